/*
 * Callback through which loaded user data (an IndexUserEntity) is handed back.
 */
package com.baidu.yiju.app.feature.index;

import com.baidu.yiju.app.feature.index.entity.IndexUserEntity;

public interface IUserInfoDataCallback {

    void onDataLoad(IndexUserEntity userEntity);
}
