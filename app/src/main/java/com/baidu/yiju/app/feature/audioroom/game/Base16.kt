/*
 * Converts bytes to text and back with a 16-character alphabet, two characters per byte: the high
 * nibble indexes the first character and the low nibble the second.
 */
package com.baidu.yiju.app.feature.audioroom.game

/**
 * Base16
 */
object Base16 {
    private const val HIGH = 0xF0
    private const val LOW = 0x0F
    private const val CODE_MAP = "RMBACDEFGHIJKLNO"

    @JvmStatic
    fun encode(data: ByteArray): String =
            data
                    .joinToString("") {
                        "" + CODE_MAP[(it.toInt() and HIGH) shr 4] + CODE_MAP[(it.toInt() and LOW)]
                    }

    @JvmStatic fun decode(data: String): ByteArray = data.chunked(2).map { (CODE_MAP.indexOf(it[0]) shl 4 or CODE_MAP.indexOf(it[1])).toByte() }.toByteArray()
}
