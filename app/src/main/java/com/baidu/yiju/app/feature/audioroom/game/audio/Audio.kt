/*
 * Plays one sound clip through a MediaPlayer and posts every player operation to the main looper,
 * so calls from any thread return at once. The constructor takes a player from a shared pool of up
 * to ten or creates one. It loads the file from searchPaths, or from assets if no path has it,
 * then prepares synchronously and starts. Later setters queue behind that start. stop returns the
 * player to the pool or releases it, and reports the id to AudioEngineBridge.onFinish.
 */
package com.baidu.yiju.app.feature.audioroom.game.audio

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.util.Pools
import java.io.File
import org.cocos2dx.lib.Cocos2dxHelper

class Audio(
        val audioID: Int,
        val name: String,
        looping: Boolean,
        initialVolume: Float) {

    /**
     * Written inside posted blocks on the main thread but read from any thread, hence volatile. It
     * stays STATE_INITIALIZING if loading the data source fails.
     */
    @Volatile
    var state: Int = STATE_INITIALIZING
        private set

    private var _volume: Float = initialVolume

    private var mediaPlayer: MediaPlayer? = null

    var duration: Float = 0F
        private set

    /**
     * Seconds converted from the player's milliseconds. It reads 0 before the player exists or
     * after stop. Setting 1.25 seeks to 1250 ms once the post runs.
     */
    var currentTime: Float
        get() {
            return (mediaPlayer?.currentPosition ?: 0) / 1000F
        }
        set(value) {
            log("$audioID.setCurrentTime($value)")
            handler.post {
                mediaPlayer?.seekTo((value * 1000).toInt())
            }
        }

    var loop: Boolean
        get() = mediaPlayer?.isLooping ?: false
        set(value) {
            log("$audioID.setLoop($value)")
            handler.post {
                mediaPlayer?.isLooping = value
            }
        }

    /**
     * The backing field changes at once, so the getter shows the new value before the posted
     * setVolume takes effect.
     */
    var volume: Float
        get() {
            return _volume
        }
        set(value) {
            log("$audioID.setVolume($value)")
            _volume = value
            handler.post {
                mediaPlayer?.setVolume(value, value)
            }
        }

    init {
        log("$audioID.play")
        handler.post {
            mediaPlayer = mediaPlayerPool.acquire() ?: MediaPlayer()
            // A non-looping clip stops itself at the end, which frees its player and fires
            // onFinish.
            mediaPlayer?.setOnCompletionListener {
                if (!loop) {
                    stop()
                }

            }
            mediaPlayer?.setOnErrorListener { _, _, _ ->
                state = STATE_ERROR
                stop() // 返回true表示错误已处理，不再出发OnCompletionListener，需要手动处理释放资源
                true
            }

            // The first search path that holds a file of this name wins. Assets are tried only
            // when no path does.
            var mPath: String? = searchNameInSearchPaths(name)
            // Not found in the search paths, so try to find it in the assets.
            if (mPath == null) {
                try {
                    Cocos2dxHelper.getAssetManager().openFd(name).use { assetFileDescriptor ->
                        mediaPlayer?.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
                    }
                } catch (e: Exception) {
                    log("$audioID.asset", e)
                    return@post
                }
            } else {
                try {
                    mediaPlayer?.setDataSource(mPath)
                } catch (e: Exception) {
                    log("$audioID.path", e)
                    return@post
                }
            }

            try {
                mediaPlayer?.isLooping = looping
                mediaPlayer?.setVolume(initialVolume, initialVolume)
                mediaPlayer?.prepare()
                // Milliseconds to seconds, e.g. 2500 becomes 2.5.
                duration = (mediaPlayer?.duration ?: 0) / 1000F
                mediaPlayer?.start()
                state = STATE_PLAYING
            } catch (e: Exception) {
                log("$audioID.prepare_start", e)
            }
        }
    }

    fun resume() {
        log("$audioID.resume")
        handler.post {
            mediaPlayer?.start()
            state = STATE_PLAYING
        }
    }

    fun pause() {
        log("$audioID.pause")
        handler.post {
            mediaPlayer?.pause()
            state = STATE_PAUSED
        }
    }

    fun stop() {
        log("$audioID.stop")
        handler.post {
            mediaPlayer?.let {
                // SimplePool.release returns false when all ten slots are full. A pooled player is
                // reset for reuse; a player that doesn't fit is released for good.
                if (mediaPlayerPool.release(it)) {
                    it.reset()
                } else {
                    it.release()
                }
                AudioEngineBridge.onFinish(audioID)
            }
            mediaPlayer = null
            state = STATE_STOPPED
        }
    }

    companion object {
        @JvmStatic
        var searchPaths: Array<String> = arrayOf()

        private val handler = Handler(Looper.getMainLooper())

        private val mediaPlayerPool = Pools.SimplePool<MediaPlayer>(10)

        const val STATE_ERROR: Int = -1
        const val STATE_INITIALIZING = 0

        const val STATE_PLAYING = 1

        const val STATE_PAUSED = 2

        const val STATE_STOPPED = 3

        internal fun searchNameInSearchPaths(name: String): String? {
            searchPaths.forEach {
                val path = File(it, name)
                if (path.exists()) {
                    return path.absolutePath
                }
            }
            return null
        }

        internal fun log(message: String, t: Throwable? = null) {
            if (t == null) Log.i("jswrapper.AudioEngine", message)
            else Log.i("jswrapper.AudioEngine", message, t)
        }
    }
}
