/*
 * Takes the CountdownEvent from the intent, or a blank one when none is given, fills the title
 * field and date picker from it, and on save writes the fields back onto that same object, passes
 * it to FlagListener.save and finishes with RESULT_OK.
 */
package com.calsadex.hjjuy.ryfhg

import android.os.Bundle
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.module.common.countdown.data.FlagListener
import com.calsadex.hjjuy.ryfhg.tuuuy.CountdownEvent
import com.mh.wallpapers.caixin.R

/** The event editor: the event's title and day; save stores it and closes. */
class EventEditActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_edit)
        // A missing extra or one of another type gives a new event with id 0 and year 0.
        val event = intent.getSerializableExtra(EXTRA_EVENT) as? CountdownEvent ?: CountdownEvent()
        val title = findViewById<EditText>(R.id.et_event_title)
        val date = findViewById<DatePicker>(R.id.dp_event_date)
        title.setText(event.mTitle)
        // A new event starts on today's date (the picker's own start).
        if (event.mYear > 0) date.updateDate(event.mYear, event.mMonth - 1, event.mDay)
        findViewById<TextView>(R.id.tv_event_save).setOnClickListener {
            event.mTitle = title.text.toString()
            event.mYear = date.year
            // DatePicker months run 0–11 while the event keeps 1–12, so a picked March (2) is
            // stored as 3.
            event.mMonth = date.month + 1
            event.mDay = date.dayOfMonth
            FlagListener.save(event)
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        const val EXTRA_EVENT = "event"
    }
}
