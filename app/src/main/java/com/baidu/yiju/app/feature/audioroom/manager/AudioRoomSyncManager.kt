/*
 * Turns volume reports from the voice adapter into two outputs. The first is uk-volume pairs sent
 * to the listener set through the JS bridge. The second is a set of uks above the volume
 * threshold. The set is rebuilt on the handler's thread, and room observers are notified only when
 * the set changes. attach must run before reports are handled, and detach removes both
 * registrations.
 */
package com.baidu.yiju.app.feature.audioroom.manager

import android.os.Handler
import android.text.TextUtils
import android.util.Pair
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.game.JSSDK
import com.baidu.yiju.app.feature.audioroom.game.OnVolumeChangeListener
import com.baidu.yiju.voice.AudioRoomVoiceAdapter
import java.util.Observable
import java.util.Observer

object AudioRoomSyncManager : Observer {

    private const val VOLUME_THRESHOLD = 20
    private var jssdkOnVolumeChangeListener: OnVolumeChangeListener? = null
    /**
     * Bound to the looper of the thread that first initializes this object, so the runnable below
     * runs there.
     */
    private val handler = Handler()
    /**
     * Holds uks (not RTC ids) of users louder than the threshold, and is replaced only inside the
     * posted runnable.
     */
    var mRtcidSet = HashSet<String>()

    // Maps an RTC id to the uk of the seated user, or "" when no seat matches
    fun RoomEntity.ukOf(rtcid: String): String =
            wheatList.find { it.user?.yijuUid == rtcid }?.user?.uk ?: ""

    /**
     * An id that matches no seat gets an empty uk, so its pair is dropped before forwarding.
     */
    private val onVolumeChangeListener: (Map<String, Int>) -> Unit = { volumeMap ->
        val pairs = volumeMap.map { (k, v) ->
            Pair.create(RoomEntity.get().ukOf(k), v)
        }.filter { !TextUtils.isEmpty(it?.first) }

        jssdkOnVolumeChangeListener?.onVolumeChange(pairs)


        handler.post(object : Runnable {
            override fun run() {
                val rtcidSet = HashSet<String>()
                for ((key, volume) in volumeMap) {
                    // Example with a threshold of 20: volumes {a: 35, b: 10} yield a set holding
                    // only a's uk.
                    if (volume > VOLUME_THRESHOLD) {
                        rtcidSet.add(RoomEntity.get().ukOf(key))
                    }
                }
                // Together these checks mean the sets are unequal. For example, {a} followed by
                // {a, b} notifies, but {a, b} followed by {b, a} does not.
                if (mRtcidSet.size != rtcidSet.size || !mRtcidSet.containsAll(rtcidSet) || !rtcidSet.containsAll(mRtcidSet)) {
                    mRtcidSet = rtcidSet
                    RoomEntity.get().notifyChanged(kotlin.Pair(9004, null))
                }
            }
        })
    }

    fun attach() {
        RoomEntity.get().addObserver(this)
        AudioRoomVoiceAdapter.addOnVolumeChangeListener(onVolumeChangeListener)
    }

    fun detach() {
        AudioRoomVoiceAdapter.remoteOnVolumeChangeListener(onVolumeChangeListener)
        RoomEntity.get().deleteObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) {

    }

    @JSSDK(name = "volumechange")
    fun setOnVolumeChangeListener(l: OnVolumeChangeListener?) {
        this.jssdkOnVolumeChangeListener = l
    }
}
