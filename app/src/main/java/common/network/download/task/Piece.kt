/*
 * Describes one byte range of the download with completion and failure flags. It converts that
 * range to a config JSON entry or to an HTTP Range header value.
 */
package common.network.download.task

import org.json.JSONException
import org.json.JSONObject

class Piece(val start: Int, val end: Int) {
    /**
     * For example, Piece(0) covers bytes 0 to 131071.
     */
    constructor(start: Int) : this(start, start + SIZE - 1)

    var isCompleted = false
    var isFailed = false

    private val isLast: Boolean
        get() = end == LAST_PIECE

    /**
     * Only start, end and completed are saved, so isFailed resets to false after fromConfig.
     */
    fun toConfig(): JSONObject? {
        return try {
            val obj = JSONObject()
            obj.put("start", start)
            obj.put("completed", isCompleted)
            obj.put("end", end)
            obj
        } catch (e: Exception) {
            null
        }
    }

    fun toRange(): String {
        // An end equal to LAST_PIECE leaves the range open, so Piece(262144, 0) gives
        // "bytes=262144-".
        return String.format("bytes=%s-%s", start, if (isLast) "" else end)
    }

    companion object {
        const val SIZE = 256 * 512 // 128KB
        const val LAST_PIECE = 0

        @Throws(JSONException::class)
        fun fromConfig(config: JSONObject): Piece {
            val piece = Piece(config.getInt("start"), config.getInt("end"))
            piece.isCompleted = config.getBoolean("completed")
            return piece
        }
    }
}
