// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.share.ShareStorage;

import java.util.List;

public interface ShareModelCallback {
    void onReceiveShareModels(List<ShareStorage.StorageModel> models);
}
