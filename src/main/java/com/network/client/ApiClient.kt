/*
 * Stores FileEntry records in one SQLite table and reads them back. create() hands out an
 * ApiClient over a shared open helper, which is rebuilt when the App context changes.
 * recordService() wraps that helper in RecordService. Each of its suspend calls moves to the IO
 * dispatcher and converts between rows and FileEntry through values and read. A record's nested
 * entries travel as JSON text in children_json and images_json, which this code stores and returns
 * as plain strings.
 */
package com.network.client

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.data.entity.FileEntry
import com.base.app.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The local record store: one SQLite table of [FileEntry] rows. */
class ApiClient private constructor(private val helper: SQLiteOpenHelper) {

    /**
     * Each call makes a new RecordService, but all of them share this client's helper and so the
     * same database.
     */
    fun recordService(): RecordService = RecordService(helper)

    class RecordService(private val helper: SQLiteOpenHelper) {

        /** Stores the record's fields under its id. */
        suspend fun updateFeedback(entry: FileEntry) = io {
            // The count of changed rows is dropped; an id with no row changes nothing and raises
            // no error.
            helper.writableDatabase.update(TABLE, values(entry), "id = ?", arrayOf(entry.id.toString()))
            Unit
        }

        suspend fun feedbackList(): List<FileEntry> = io {
            // Rows come back in ascending id order, that is, in insertion order; use closes the
            // cursor even if reading fails.
            helper.readableDatabase.query(TABLE, null, null, null, null, null, "id").use { c ->
                generateSequence { if (c.moveToNext()) read(c) else null }.toList()
            }
        }

        /** Inserts the record and returns its new id. */
        suspend fun insertFeedback(entry: FileEntry): Long = io {
            // The new row id is written back into entry.id as an Int, so later updates and deletes
            // of the same object find its row.
            helper.writableDatabase.insert(TABLE, null, values(entry)).also { entry.id = it.toInt() }
        }

        /** Deletes the record with the entry's id. */
        suspend fun deleteFeedback(entry: FileEntry) = io {
            helper.writableDatabase.delete(TABLE, "id = ?", arrayOf(entry.id.toString()))
            Unit
        }

        /** The record with this id; a missing id gives null. */
        suspend fun feedbackById(id: Int): FileEntry? = io {
            helper.readableDatabase.query(TABLE, null, "id = ?", arrayOf(id.toString()), null, null, null).use { c ->
                if (c.moveToFirst()) read(c) else null
            }
        }

        // Keeps every database call off the caller's thread, so these methods can be called from
        // the main thread.
        private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

        // id is left out, so insert lets AUTOINCREMENT assign it and update never changes a row's
        // key.
        private fun values(e: FileEntry) = ContentValues().apply {
            put("name", e.name); put("type", e.type); put("level", e.level); put("folder", e.isFolder)
            put("children_json", e.childrenJson); put("images_json", e.imagesJson); put("content", e.content)
            put("time", e.time); put("status", e.status)
        }

        private fun read(c: Cursor) = FileEntry().apply {
            id = c.getInt(c.getColumnIndexOrThrow("id"))
            name = c.getString(c.getColumnIndexOrThrow("name"))
            type = c.getInt(c.getColumnIndexOrThrow("type"))
            level = c.getInt(c.getColumnIndexOrThrow("level"))
            // put stores the Boolean as 1 or 0, so any nonzero value reads back as a folder.
            isFolder = c.getInt(c.getColumnIndexOrThrow("folder")) != 0
            childrenJson = c.getString(c.getColumnIndexOrThrow("children_json"))
            imagesJson = c.getString(c.getColumnIndexOrThrow("images_json"))
            content = c.getString(c.getColumnIndexOrThrow("content"))
            time = c.getLong(c.getColumnIndexOrThrow("time"))
            status = c.getInt(c.getColumnIndexOrThrow("status"))
        }
    }

    private class Db(val app: Context = App.getContext()) : SQLiteOpenHelper(app, "records.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER, " +
                "level INTEGER, folder INTEGER, children_json TEXT, images_json TEXT, content TEXT, time INTEGER, status INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    companion object {
        private const val TABLE = "file_entry"

        /** The app's one record database; a new App (each test starts one) gets its own, the old one is closed. */
        private var db: Db? = null

        /**
         * Keeps two threads from each building a helper and leaving one unclosed.
         */
        @Synchronized
        fun create(): ApiClient {
            // The close inside also runs before the assignment, so it closes the old helper; on
            // the first call db is null, null !== context holds, and a new Db is made.
            if (db?.app !== App.getContext()) db = Db().also { db?.close() }
            return ApiClient(db!!)
        }
    }
}
