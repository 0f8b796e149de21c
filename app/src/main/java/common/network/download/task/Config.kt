/*
 * Keeps a download's resume data: file length, start time, run count and the piece list. It saves
 * them as JSON in a sibling file named after the target file plus ".json". read() loads the data
 * only when the stored name and url match the task, write() saves only when pieces exist, and
 * complete() deletes the file. An empty piece list marks a download that is not split into ranges.
 */
package common.network.download.task

import android.text.TextUtils

import common.network.download.Task

import java.io.File
import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Config internal constructor(val task: Task, file: File) {
    var startTime: Long = 0
    var procCount: Int = 0
    var fileLength: Int = 0
    private val configFile: File = getConfigFile(file)
    var pieces: Array<Piece> = arrayOf()
        private set

    val isPiecesSupported: Boolean get() = pieces.isNotEmpty()

    fun initialize(fileLength: Int, pieces: Array<Piece>) {
        this.fileLength = fileLength
        this.pieces = pieces
    }

    fun completePiece(piece: Piece) {
        piece.isCompleted = true
    }

    fun failPiece(piece: Piece) {
        piece.isFailed = true
    }

    fun read(): Boolean {
        try {
            val json = JSONObject(configFile.readText())
            val url = json.getString("url")
            if (!TextUtils.equals(json.getString("name"), task.name)
                || !TextUtils.equals(url, task.url)
            ) return false
            fileLength = json.getInt("fileLength")
            startTime = json.getLong("startTime")
            // Each successful read counts one more run, so a file saved with procCount 2 loads as
            // 3.
            procCount = json.getInt("procCount") + 1
            val ps = json.getJSONArray("pieces")
            this.pieces = Array(ps.length()) {
                Piece.fromConfig(ps.getJSONObject(it))
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    @Throws(IOException::class)
    fun write() {
        if (!isPiecesSupported) return
        try {
            val json = JSONObject()
            json.put("name", task.name)
            json.put("url", task.url)
            json.put("startTime", startTime)
            json.put("procCount", procCount)
            json.put("fileLength", fileLength)
            val pieces = JSONArray()
            // Each piece is stored at its own index, so the array order survives a round trip
            // through read().
            for (i in this.pieces.indices) {
                pieces.put(i, this.pieces[i].toConfig())
            }
            json.put("pieces", pieces)
            configFile.writeText(json.toString())
        } catch (e: JSONException) {
            // JSON errors leave this method only as IOException.
            throw IOException(e)
        }
    }

    fun complete() {
        configFile.delete()
    }

    companion object {
        @JvmStatic
        fun getConfigFile(targetFile: File): File {
            // For example, "/dl/a.apk" gives "/dl/a.apk.json".
            return File(targetFile.absolutePath + ".json")
        }
    }
}
