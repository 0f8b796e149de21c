/*
 * Gives each OkHttp call its own event listener that forwards every lifecycle callback to
 * HttpFlowTracer. The factory hands each new Call a sequence number from one shared counter, and
 * that number selects the call's row. callStart creates the row with the listener's start time.
 * Each later event stores the nanoseconds elapsed since that start in the column named after the
 * event. callEnd and callFailed also mark the listener completed.
 */
package common.network.profiler

import android.util.Log

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class OkHttpEventListener private constructor(private val mSequence: Int) : EventListener() {

    /**
     * Set by callEnd or callFailed, whichever OkHttp reports.
     */
    var isCompleted = false

    /**
     * Taken when the factory builds the listener, in System.nanoTime units, so it is comparable
     * only within the same process.
     */
    private val mStart: Long = System.nanoTime()

    val sequence: Int
        get() = mSequence

    private fun trace(event: String) {
        // Stores an offset, not a timestamp: an event 2,500,000 ns after construction is written
        // as 2500000.
        HttpFlowTracer.trace(mSequence, event, System.nanoTime() - mStart)
    }

    /**
     * Stores the raw start value rather than an offset; every later column is relative to it.
     */
    override fun callStart(call: Call) = HttpFlowTracer.callStart(mSequence, mStart, call)

    override fun dnsStart(call: Call, domainName: String) = trace("dnsStart")

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) =
        trace("dnsEnd")

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        trace("connectStart")
    }

    override fun secureConnectStart(call: Call) = trace("secureConnectStart")

    override fun secureConnectEnd(call: Call, handshake: Handshake?) = trace("secureConnectEnd")

    override fun connectEnd(
        call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy,
        protocol: Protocol?
    ) {
        trace("connectEnd")
        // Logs the sequence, host and negotiated protocol when a connection is established.
        Log.i(
            TAG, String.format(
                "%3d|%s|%s",
                mSequence, call.request().url().host(), protocol!!.toString()
            )
        )
    }

    override fun connectFailed(
        call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy,
        protocol: Protocol?, ioe: IOException
    ) {
        trace("connectFailed")
    }

    override fun connectionAcquired(call: Call, connection: Connection) =
        trace("connectionAcquired")

    override fun requestHeadersStart(call: Call) = trace("requestHeadersStart")

    override fun requestHeadersEnd(call: Call, request: Request) = trace("requestHeadersEnd")

    override fun requestBodyStart(call: Call) = trace("requestBodyStart")

    override fun requestBodyEnd(call: Call, byteCount: Long) = trace("requestBodyEnd")

    override fun responseHeadersStart(call: Call) = trace("responseHeadersStart")

    override fun responseHeadersEnd(call: Call, response: Response) = trace("responseHeadersEnd")

    override fun responseBodyStart(call: Call) = trace("responseBodyStart")

    override fun responseBodyEnd(call: Call, byteCount: Long) = trace("responseBodyEnd")

    override fun connectionReleased(call: Call, connection: Connection) =
        trace("connectionReleased")

    override fun callEnd(call: Call) {
        trace("callEnd")
        isCompleted = true
    }

    override fun callFailed(call: Call, ioe: IOException) {
        trace("callFailed")
        isCompleted = true
    }

    companion object {

        const val TAG = "OkHttpEventListener"

        @JvmStatic
        val factory: Factory = object : Factory {

            private val mSequence = AtomicInteger(0)

            override fun create(call: Call): EventListener {
                // getAndIncrement hands out 0, 1, 2 and so on, one per call created through this
                // factory.
                return OkHttpEventListener(mSequence.getAndIncrement())
            }
        }
    }
}
