// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
// Share login offers the account another app of the same maker is logged in with; no such app is
// here, so the list is empty unless a test adds a model through AccountStore.addShareModel.
package com.baidu.sapi2.share;

public class ShareStorage {

    public static class StorageModel {
        /** Avatar URL of the shared account. */
        public String url;
        public String displayname;
        /** Name of the app the account is shared from. */
        public String app;
    }
}
