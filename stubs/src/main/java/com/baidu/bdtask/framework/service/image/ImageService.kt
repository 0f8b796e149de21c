package com.baidu.bdtask.framework.service.image

/**
 * Stand-in for the task SDK's host image loader.
 */
interface ImageService {
    fun loadImageWithURL(url: String, callback: ImageLoadCallback)
}
