/*
 * Receives the first share model found, or null when there is none.
 */
package com.baidu.rm.pass

import com.baidu.sapi2.share.ShareStorage.StorageModel

interface IShareModelCallback {

    fun onDefaultShareModel(shareModel: StorageModel?)

}
