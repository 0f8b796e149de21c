/*
 * Serves the other end of the Messenger exchange used by ServiceExecution, and the keys and what
 * codes in the companion are shared by both sides. onBind hands out a Messenger whose handler
 * takes each request message and reads the request parcelable and flags. It passes them to
 * MVideoClient.getInstance().call. The callback replies to the message's replyTo with
 * WHAT_RESPONSE carrying the JSON text, or WHAT_FAILURE carrying the exception as a Serializable.
 */
package common.network.mvideo.service

import android.app.Service
import android.content.Intent
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import org.json.JSONObject

/**
 * MVideoClient的代理服务
 */
internal class MVideoClientService : Service() {
    companion object {
        const val KEY_REQUEST = "request"
        const val KEY_FLAGS = "flags"
        const val KEY_JSON = "json"
        const val KEY_EXCEPTION = "exception"
        const val WHAT_REQUEST = 0
        const val WHAT_RESPONSE = 1
        const val WHAT_FAILURE = -1
        val LOGGER = MVideoClient.LOGGER?.derive("Service")
    }

    /**
     * Created without an explicit looper, so it uses the looper of the thread that constructs the
     * service. A message without replyTo or without a request is silently ignored, but it is still
     * reported as handled.
     */
    private val handler = Handler(Handler.Callback { msg ->
        val replyTo = msg.replyTo
        if (replyTo != null) {
            // The Bundle needs the app's class loader to unmarshal MVideoRequestParcelable;
            // without it, getParcelable can fail to find the class.
            msg.data.classLoader = MVideoRequestParcelable::class.java.classLoader
            msg.data.getParcelable<MVideoRequestParcelable>(KEY_REQUEST).let {
                if (it != null) {
                    // The flags are read from the same Bundle and passed through unchanged to
                    // call.
                    MVideoClient.getInstance().call(
                            it,
                            object : MVideoCallback {
                                override fun onResponse(json: JSONObject?) {
                                    // A DeadObjectException means the client side is gone, so the
                                    // reply is dropped silently.
                                    try {
                                        val msg = Message.obtain()
                                        msg.what = WHAT_RESPONSE
                                        // A null JSON is sent as a null string, which
                                        // ServiceExecution turns into a failure.
                                        msg.data.putString(KEY_JSON, json?.toString())
                                        replyTo.send(msg)
                                        msg.recycle()
                                    } catch (e: DeadObjectException) {
                                    }
                                }

                                override fun onFailure(exception: Exception?) {
                                    try {
                                        val msg = Message.obtain()
                                        msg.what = WHAT_FAILURE
                                        msg.data.putSerializable(KEY_EXCEPTION, exception)
                                        replyTo.send(msg)
                                        msg.recycle()
                                    } catch (e: DeadObjectException) {
                                    }
                                }
                            }, msg.data.getInt(KEY_FLAGS))
                }
            }
        }
        true
    })

    private val messenger by lazy { Messenger(handler) }

    override fun onBind(intent: Intent?): IBinder? {
        return messenger.binder
    }
}
