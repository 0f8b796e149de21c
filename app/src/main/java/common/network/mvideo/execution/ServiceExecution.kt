/*
 * Runs an MVideoRequest by binding to MVideoClientService and talking to it through Messengers.
 * execute binds with BIND_AUTO_CREATE, and onServiceConnected then sends one WHAT_REQUEST message.
 * That message carries a parcelable copy of the request and the flags, with replyTo set to
 * receiver. The receiver handles the reply on the main thread: a response becomes
 * callback.onResponse, and anything else becomes callback.onFailure. The binding stays open until
 * that first reply arrives.
 */
package common.network.mvideo.execution

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import common.network.core.OkHttpClientManager
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import common.network.mvideo.service.MVideoClientService
import common.network.mvideo.service.MVideoRequestParcelable
import org.json.JSONObject

/**
 * MVideoRequest的Service方式执行器
 */
internal class ServiceExecution(
        private val request: MVideoRequest,
        private val callback: MVideoCallback,
        private val flags: Int) : IExecution, ServiceConnection {
    companion object {
        val LOGGER = MVideoClient.LOGGER?.derive("Execution")
    }

    private val context by lazy { OkHttpClientManager.globalConfig.context }
    /**
     * Bound to the main looper, so callback methods always run on the main thread. Every message,
     * including one with an unknown what code, unbinds the service after it is handled.
     */
    private val receiver = Messenger(Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        log("receive message [${msg.what}]")
        try {
            when (msg.what) {
                MVideoClientService.WHAT_RESPONSE -> {
                    // A missing JSON string throws here, and the catch below reports it as a
                    // failure.
                    val json = msg.data.getString(MVideoClientService.KEY_JSON) ?: throw IllegalArgumentException()
                    callback.onResponse(JSONObject(json))
                }
                MVideoClientService.WHAT_FAILURE -> {
                    // A null or non-Exception value fails this cast, and the catch then reports
                    // the cast error instead.
                    val e = msg.data.getSerializable(MVideoClientService.KEY_EXCEPTION) as Exception
                    fail(e)
                }
            }
        } catch (e: Exception) {
            fail(e)
        }
        // Unbinding after the first reply ends this execution's connection, so later messages are
        // not expected.
        context.unbindService(this)
        true
    }))

    override fun execute() {
        context.bindService(Intent(context, MVideoClientService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    override fun fail(e: Exception?) {
        callback.onFailure(e)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        log("onServiceConnected")
        val messenger = Messenger(service)
        val msg = Message.obtain()
        msg.what = MVideoClientService.WHAT_REQUEST
        // replyTo is how the service knows where to send the result for this particular execution.
        msg.replyTo = receiver
        msg.data.putParcelable(MVideoClientService.KEY_REQUEST, MVideoRequestParcelable(request))
        msg.data.putInt(MVideoClientService.KEY_FLAGS, flags)
        messenger.send(msg)
        msg.recycle()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        log("onServiceDisconnected")
    }

    private fun log(msg: String) {
        LOGGER?.i("[${Thread.currentThread().name}]$msg")
    }
}
