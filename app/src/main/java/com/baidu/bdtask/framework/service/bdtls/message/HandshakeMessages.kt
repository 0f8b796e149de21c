/*
 * Defines the JSON messages of the BDTLS handshake and the builders and parsers that move them
 * between bytes and objects. Builders pass raw bytes through StringUtils2.base64Encode at build
 * time, so every byte field in the data classes holds encoded bytes. toJsonObject turns those into
 * strings with bytes2Str and nests child messages as JSON objects. The parsers go the other way:
 * str2Byte keeps the encoded form, and getters such as getCipherSuiteBytes and getSkrBytes decode
 * it only when asked. ClientHello and ApplicationData are only written, ServerHello and Alert are
 * only read, and Random and Extension go both ways.
 */
package com.baidu.bdtask.framework.service.bdtls.message

import android.text.TextUtils
import com.baidu.bdtask.framework.utils.DebugTrace
import com.baidu.bdtask.framework.utils.StringUtils2
import java.util.LinkedList
import org.json.JSONObject

/**
 * Messages exchanged during the BDTLS handshake, serialized as JSON.
 */
class HandshakeMessages {
    /**
     * Outgoing hello; build it with newBuilder so that each cipher suite and the random bytes are
     * already encoded.
     */
    data class ClientHello(
        private val random: Random?,
        private val cipherSuites: MutableList<ByteArray>?,
        private val extensions: MutableList<Extension>?,
        private val SKRBytes: ByteArray?
    ) :
        BdtlsMessage {
        /**
         * putOpt skips a null value, so when random is null the "Random" key is left out entirely;
         * the lists always produce an array, which is empty when a list is null.
         */
        override fun toJsonObject(): JSONObject {
            return JSONObject().apply {
                putOpt("Random", random?.toJsonObject())
                putOpt("CipherSuites", JsonArrays.toBase64Array(cipherSuites))
                putOpt("Extensions", JsonArrays.toJsonArray(extensions))
                putOpt("SKR", StringUtils2.bytes2Str(SKRBytes))
            }
        }

        /**
         * Serializes the JSON text to bytes, ready to be sent on the wire.
         */
        fun toBytes(): ByteArray {
            return StringUtils2.str2Byte(toJsonString())
        }

        fun toJsonString(): String {
            return toJsonObject().toString()
        }

        companion object FACTORY {
            @JvmStatic
            fun newBuilder(): ClientHelloBuilder {
                return ClientHelloBuilder()
            }
        }

        /**
         * Collects the hello's parts; the lists start empty and keep the order in which items were
         * added.
         */
        class ClientHelloBuilder {

            private var random: Random? = null
            /**
             * These lists are handed to ClientHello without copying, so items added after build()
             * also show up in the message already built.
             */
            private val cipherSuites: MutableList<ByteArray> = LinkedList<ByteArray>()
            private val extensions: MutableList<Extension> = LinkedList<Extension>()
            private var skrBytes: ByteArray? = null

            /**
             * Each suite is encoded as it is added, so build() does no further work on the list.
             */
            fun addCipherSuite(cipherSuite: ByteArray): ClientHelloBuilder {
                this.cipherSuites.add(StringUtils2.base64Encode(cipherSuite))
                return this
            }

            fun setRandom(random: Random): ClientHelloBuilder {
                this.random = random
                return this
            }

            fun addExtension(extension: Extension): ClientHelloBuilder {
                this.extensions.add(extension)
                return this
            }

            /**
             * skrBytes is never assigned in this builder, so build() always passes it still unset
             * to base64Encode.
             */
            fun build(): ClientHello {
                return ClientHello(
                    random, cipherSuites,
                    extensions,
                    StringUtils2.base64Encode(skrBytes)

                )
            }

        }

    }

    /**
     * Server reply, read only through parse; cipherSuiteBytes and SKRBytes hold the encoded text
     * bytes exactly as received.
     */
    data class ServerHello(
        private val random: Random?,
        private val cipherSuiteBytes: ByteArray?,
        val lifeTime: Int,
        private val SKRBytes: ByteArray?,
        val extensions: MutableList<Extension>
    ) {

        companion object FACTORY {
            @JvmStatic
            fun parse(bytes: ByteArray?): ServerHello? {
                return parse(StringUtils2.bytes2Str(bytes))
            }

            /**
             * Returns null for null or empty input and for any JSON error, which is caught and
             * logged instead of thrown.
             */
            @JvmStatic
            fun parse(s: String?): ServerHello? {
                if (s == null) {
                    return null
                }
                if (TextUtils.isEmpty(s)) {
                    return null
                }
                DebugTrace.debug("get raw data:$s")
                try {
                    val jsonObject = JSONObject(s)
                    // optString on a nested object returns its JSON text, which Random.parse
                    // parses again. A missing key gives "", Random.parse then fails, and random
                    // becomes null while the hello is still returned.
                    val random: Random? = Random.parse(jsonObject.optString("Random"))
                    val cipherSuite: String = jsonObject.optString("CipherSuite")
                    // A missing or non-numeric LifeTime becomes 0.
                    val timeSpan: Int = jsonObject.optInt("LifeTime")
                    val skr: String = jsonObject.optString("SKR")
                    val list = LinkedList<Extension>()

                    val jsonArray = jsonObject.optJSONArray("Extensions")
                    if (jsonArray != null) {
                        val size = jsonArray.length()
                        (0 until size).forEach {
                            // Each element is read back as JSON text; any element Extension.parse
                            // cannot handle returns null and is dropped. For example, with three
                            // entries and one bad one, the list ends up with two.
                            val raw: String = jsonArray.optString(it)
                            val extension = Extension.parse(raw)
                            extension?.let {
                                list.add(extension)
                            }
                        }
                    }

                    return ServerHello(
                        random,
                        StringUtils2.str2Byte(cipherSuite),
                        timeSpan,
                        StringUtils2.str2Byte(skr),
                        list
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    DebugTrace.debug("can not parse server hello:" + e.message)
                }
                return null
            }
        }

        /**
         * Decodes on each call; the stored field keeps the encoded form.
         */
        fun getCipherSuiteBytes(): ByteArray? {
            return StringUtils2.base64Decode(cipherSuiteBytes)
        }

        fun getSkrBytes(): ByteArray? {
            return StringUtils2.base64Decode(SKRBytes)
        }
    }


    /**
     * Holds the time value together with the encoded random bytes; the builder encodes the bytes.
     */
    data class Random(
        private val GMTUnixTime: Int?,
        private val randomBytes: ByteArray?
    ) :BdtlsMessage {
        companion object FACTORY{
            @JvmStatic
            fun newBuilder(): RandomBuilder {
                return RandomBuilder()
            }

            /**
             * A missing GMTUnixTime becomes 0, not null, so a parsed Random always has a time
             * value; malformed JSON returns null.
             */
            fun parse(data: String): Random? {
                try {
                    val jsonObject = JSONObject(data)
                    val gmtUnixTime: Int = jsonObject.optInt("GMTUnixTime")
                    val randomBytes: String = jsonObject.optString("RandomBytes")
                    return Random(gmtUnixTime, StringUtils2.str2Byte(randomBytes))
                } catch (e: Exception) {
                    e.printStackTrace()
                    DebugTrace.debug("parse random fail:" + e.message)
                }
                return null
            }
        }

        /**
         * A null GMTUnixTime is left out of the JSON because putOpt skips null values.
         */
        override fun toJsonObject(): JSONObject {
            return JSONObject().apply {
                putOpt("GMTUnixTime", GMTUnixTime)
                putOpt("RandomBytes", StringUtils2.bytes2Str(randomBytes))
            }
        }

        class RandomBuilder {

            private var unixTime: Int? = null
            private var randomBytes: ByteArray? = null

            fun setUnixTime(unixTime: Int?): RandomBuilder {
                this.unixTime = unixTime
                return this
            }

            fun setRandomBytes(randomBytes: ByteArray?): RandomBuilder {
                this.randomBytes = randomBytes
                return this
            }

            /**
             * setUnixTime may be skipped, and then the time stays null and is left out when
             * serialized.
             */
            fun build(): Random {
                return Random(unixTime, StringUtils2.base64Encode(randomBytes))
            }
        }
    }


    /**
     * Message that carries only the SKR field; its bytes are encoded by the builder.
     */
    data class ApplicationData(
        private val SKRBytes: ByteArray?
    ) : BdtlsMessage {

        override fun toJsonObject(): JSONObject {
            return JSONObject().apply {
                putOpt("SKR", StringUtils2.bytes2Str(SKRBytes))
            }
        }

        fun toBytes(): ByteArray {
            return StringUtils2.str2Byte(toJsonString())
        }

        fun toJsonString(): String {
            return toJsonObject().toString()
        }

        companion object FACTORY {
            @JvmStatic
            fun newBuilder(): ApplicationDataBuilder {
                return ApplicationDataBuilder()
            }
        }

        class ApplicationDataBuilder {

            private var skrBytes: ByteArray? = null

            fun setSkrBytes(SKRStr: ByteArray): ApplicationDataBuilder {
                this.skrBytes = SKRStr
                return this
            }

            /**
             * Encodes the bytes given to setSkrBytes, or passes null to base64Encode when it was
             * never called.
             */
            fun build(): ApplicationData {
                return ApplicationData(StringUtils2.base64Encode(skrBytes))
            }

        }
    }

    /**
     * A typed blob whose data is encoded on build and decoded by getData; used both in outgoing
     * ClientHello lists and in parsed ServerHello lists.
     */
    data class Extension(
        val type: Int,
        private val dataBytes: ByteArray?
    ) : BdtlsMessage {
        companion object FACTORY {
            @JvmStatic
            fun newBuilder(): ExtensionBuilder {
                return ExtensionBuilder()
            }

            /**
             * A missing Type becomes 0 and a missing Data becomes an empty string; only malformed
             * JSON returns null.
             */
            fun parse(data: String): Extension? {
                try {
                    val jsonObject = JSONObject(data)
                    val type: Int = jsonObject.optInt("Type")
                    val s = jsonObject.optString("Data")
                    return Extension(type, StringUtils2.str2Byte(s))
                } catch (e: Exception) {
                    e.printStackTrace()
                    DebugTrace.debug("parse random fail:" + e.message)
                }
                return null
            }
        }

        fun getData(): ByteArray {
            return StringUtils2.base64Decode(dataBytes)
        }

        override fun toJsonObject(): JSONObject {
            return JSONObject().apply {
                putOpt("Type", type)
                putOpt("Data", StringUtils2.bytes2Str(dataBytes))
            }
        }

        class ExtensionBuilder {
            /**
             * Stays -1 when setType is never called, so that value is sent as the Type.
             */
            private var type: Int = -1
            private var dataBytes: ByteArray? = null

            fun setType(type: Int): ExtensionBuilder {
                this.type = type
                return this
            }

            fun setDataBytes(data: ByteArray): ExtensionBuilder {
                this.dataBytes = data
                return this
            }

            fun build(): Extension {
                return Extension(type, StringUtils2.base64Encode(dataBytes))
            }

        }
    }


    /**
     * Alert from the peer: a numeric level and an encoded description.
     */
    data class Alert(
        val level: Int,
        private val description: ByteArray?
    ) : BdtlsMessage {

        override fun toJsonObject(): JSONObject {
            return JSONObject().apply {
                putOpt("Level", level)
                putOpt("Description", StringUtils2.bytes2Str(description))
            }
        }

        /**
         * Decodes the stored description and then turns the bytes into text.
         */
        fun getDescription(): String {
            return StringUtils2.bytes2Str(StringUtils2.base64Decode(description))
        }

        companion object FACTORY {
            @JvmStatic
            fun parse(desc: ByteArray?): Alert? {
                return parse(StringUtils2.bytes2Str(desc))
            }

            /**
             * Null or empty input returns null. Unlike ServerHello.parse there is no try/catch, so
             * malformed JSON throws a JSONException to the caller.
             */
            @JvmStatic
            fun parse(desc: String?): Alert? {
                if (desc == null){
                    return null
                }
                if (TextUtils.isEmpty(desc)){
                    return null
                }
                val jsonObject = JSONObject(desc)
                val level = jsonObject.optInt("Level")
                // This local shadows the desc parameter; from here on desc is the Description
                // text, or "" when that key is missing.
                val desc = jsonObject.optString("Description")
                return Alert(level,StringUtils2.str2Byte(desc))
            }
        }
    }


}
