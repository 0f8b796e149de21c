/*
 * Three quality levels, each with a fixed int: NORMAL is 0, BAD is 1 and NONE is 2.
 */
package common.network.profiler

/**
 * 网络质量等级，toIntValue是公共参数network_state的值
 */
enum class NetworkLevel(private val value: Int) {
    NORMAL(0),
    BAD(1),
    NONE(2);

    fun toIntValue(): Int = value
}
