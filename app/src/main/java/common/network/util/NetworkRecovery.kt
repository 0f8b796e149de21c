/*
 * Holds only a listener interface with one no-argument method.
 */
package common.network.util

/**
 * 网络恢复
 */
object NetworkRecovery {

    interface OnNetworkReadyListener {
        fun onNetworkReady()
    }
}
