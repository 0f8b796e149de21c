package common.network.download

/**
 * 下载任务：name是下载目录中的文件名，也是任务的键
 *
 * @param lifetime 1表示已完成的文件可直接复用
 */
class Task @JvmOverloads constructor(
    val url: String,
    val name: String,
    val lifetime: Int = 0
)
