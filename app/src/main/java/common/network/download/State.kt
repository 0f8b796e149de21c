/*
 * Where a download task stands in its lifecycle, one value at a time.
 */
package common.network.download

enum class State {
    PAUSED,
    RUNNING,
    COMPLETED,
    FAILED
}
