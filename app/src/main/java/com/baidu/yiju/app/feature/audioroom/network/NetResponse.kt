package com.baidu.yiju.app.feature.audioroom.network

/**
 * 网络请求结果：失败时 netErrorCode 为负数并带异常信息，成功时带 HTTP 状态码和响应文本
 */
class NetResponse {
    var netErrorCode: Int = 0
    var exception: String? = null
    var responseCode: Int = 0
    var decodedResponseStr: String? = null
}
