package app.module.common.countdown.data

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.base.app.App
import com.calsadex.hjjuy.ryfhg.tuuuy.CountdownEvent

/** The countdown events: one local SQLite table. */
object FlagListener {
    private const val TABLE = "countdown_event"

    /** All events in the order they were stored. */
    fun getEvents(): MutableList<CountdownEvent> = db { d ->
        d.query(TABLE, null, null, null, null, null, "id").use { c ->
            generateSequence { if (c.moveToNext()) read(c) else null }.toMutableList()
        }
    }

    /** Inserts a new event (id 0, which then gets its id) or updates the stored one. */
    fun save(event: CountdownEvent) = db { d ->
        if (event.id == 0) event.id = d.insert(TABLE, null, values(event)).toInt()
        else d.update(TABLE, values(event), "id = ?", arrayOf(event.id.toString()))
    }

    fun delete(event: CountdownEvent) = db { d ->
        d.delete(TABLE, "id = ?", arrayOf(event.id.toString()))
    }

    fun markDone(event: CountdownEvent) = db { d ->
        event.mDone = true
        d.update(TABLE, ContentValues().apply { put("done", 1) }, "id = ?", arrayOf(event.id.toString()))
    }

    private fun <T> db(block: (SQLiteDatabase) -> T): T = Db().use { block(it.writableDatabase) }

    private fun values(e: CountdownEvent) = ContentValues().apply {
        put("title", e.mTitle); put("year", e.mYear); put("month", e.mMonth); put("day", e.mDay)
        put("done", if (e.mDone) 1 else 0)
    }

    private fun read(c: Cursor) = CountdownEvent(
        c.getInt(c.getColumnIndexOrThrow("id")),
        c.getString(c.getColumnIndexOrThrow("title")) ?: "",
        c.getInt(c.getColumnIndexOrThrow("year")),
        c.getInt(c.getColumnIndexOrThrow("month")),
        c.getInt(c.getColumnIndexOrThrow("day")),
        c.getInt(c.getColumnIndexOrThrow("done")) != 0
    )

    private class Db : SQLiteOpenHelper(App.getContext(), "countdown.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, year INTEGER, " +
                "month INTEGER, day INTEGER, done INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
