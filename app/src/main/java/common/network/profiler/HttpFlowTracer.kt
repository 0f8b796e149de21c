/*
 * Records per-call HTTP timing rows in a local SQLite table and counts them for the current
 * process run. callStart inserts one row keyed by session and sequence, and each later trace call
 * fills one timing column of that row by update. All writes go through one single-thread executor,
 * so a call's insert is applied before its updates as long as callStart is submitted first. The
 * two queries run on the caller's thread and filter by the session stamp.
 */
package common.network.profiler

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import common.network.core.OkHttpClientManager

import java.util.concurrent.Executors

import okhttp3.Call

import okio.Buffer

object HttpFlowTracer {

    /**
     * Opened when the object is first touched, on that thread; a new file runs Database.onCreate.
     */
    private val mDatabase: SQLiteDatabase = Database().writableDatabase

    /**
     * One worker keeps inserts and updates in submission order and off the network threads.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Rows from earlier runs keep their own stamp, so sequence numbers that restart at zero never
     * collide under the (sequence, session) key.
     */
    private val mSession: Long = System.currentTimeMillis()

    fun callStart(sequence: Int, value: Long, call: Call?) {
        executor.execute {
            val buffer = Buffer()
            // The body is written from a rebuilt request; with no call or no body the buffer stays
            // empty and an empty blob is stored.
            call?.request()?.newBuilder()?.build()?.body()?.writeTo(buffer)
            val values = ContentValues(5)
            values.put(Database.COLUMN_SESSION, mSession)
            values.put(Database.COLUMN_SEQUENCE, sequence)
            values.put(Database.COLUMN_CALL_START, value)
            values.put(Database.COLUMN_REQUEST_URL, call?.request()?.url()?.toString())
            values.put(Database.COLUMN_REQUEST_BODY, buffer.readByteArray())
            mDatabase.insert(Database.TABLE_HTTP_TRACER, null, values)
        }
    }

    fun trace(sequence: Int, event: String, value: Long) {
        executor.execute {
            val values = ContentValues(1)
            // The event string is used as the column name, so it must match a timing column in
            // SQL_CREATE_HTTP_TRACER.
            values.put(event, value)
            // If no row matches, for example because callStart never ran for this sequence,
            // nothing changes.
            mDatabase.update(
                Database.TABLE_HTTP_TRACER,
                values,
                "session = ? AND sequence = ?",
                arrayOf(mSession.toString(), sequence.toString())
            )
        }
    }

    // '66656564' is the hex form of "feed": counts requests whose body starts with it
    fun queryFeedCallCount(): Int {
        // Runs on the caller's thread, so writes still queued on the executor are not counted yet.
        mDatabase.rawQuery(
            "SELECT * FROM flow WHERE session = ? AND HEX(request_body) LIKE '66656564%'",
            arrayOf(mSession.toString())
        ).use { cursor ->
            return cursor.count
        }
    }

    fun queryRunningFeedCallCount(): Int {
        // A row counts as running while neither callEnd nor callFailed has been filled in.
        mDatabase.rawQuery(
            "SELECT * FROM flow WHERE session = ? AND HEX(request_body) like '66656564%' AND callEnd IS NULL AND callFailed IS NULL",
            arrayOf(mSession.toString())
        ).use { cursor ->
            return cursor.count
        }
    }

    private class Database : SQLiteOpenHelper(
        OkHttpClientManager.globalConfig.context,
        NAME,
        null,
        VERSION
    ) {

        override fun onCreate(db: SQLiteDatabase?) {
            db?.execSQL(SQL_CREATE_HTTP_TRACER)
        }

        /**
         * Only called when VERSION rises; while it stays at 1, the schema from onCreate is kept as
         * is.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) = Unit

        companion object {

            const val VERSION = 1

            const val NAME = "http-tracer.db"

            const val TABLE_HTTP_TRACER = "flow"

            const val COLUMN_SESSION = "session"

            const val COLUMN_SEQUENCE = "sequence"

            const val COLUMN_CALL_START = "callStart"

            const val COLUMN_REQUEST_URL = "request_url"

            const val COLUMN_REQUEST_BODY = "request_body"

            const val SQL_CREATE_HTTP_TRACER =
                "CREATE TABLE flow(" +
                        "session INTEGER NOT NULL," +
                        "sequence INTEGER NOT NULL," +
                        "callStart INTEGER," +
                        "dnsStart INTEGER," +
                        "dnsEnd INTEGER," +
                        "connectStart INTEGER," +
                        "secureConnectStart INTEGER," +
                        "secureConnectEnd INTEGER," +
                        "connectEnd INTEGER," +
                        "connectFailed INTEGER," +
                        "connectionAcquired INTEGER," +
                        "requestHeadersStart INTEGER," +
                        "requestHeadersEnd INTEGER," +
                        "requestBodyStart INTEGER," +
                        "requestBodyEnd INTEGER," +
                        "responseHeadersStart INTEGER," +
                        "responseHeadersEnd INTEGER," +
                        "responseBodyStart INTEGER," +
                        "responseBodyEnd INTEGER," +
                        "connectionReleased INTEGER," +
                        "callEnd INTEGER," +
                        "callFailed INTEGER," +
                        "request_url TEXT," + "request_body BLOB," + "response_body BLOB," +
                        "PRIMARY KEY(sequence, session))"
        }
    }
}
