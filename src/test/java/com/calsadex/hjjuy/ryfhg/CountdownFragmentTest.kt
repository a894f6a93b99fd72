/*
 * Exercises CountdownFragment in a bare FragmentActivity, with events either stored directly
 * through FlagListener.save or created through EventEditActivity. Events stored before start show
 * at once. Events stored later need back(), which pauses and resumes the host so the tab reloads.
 * Dates are relative to the current day, so checks compare against ymd instead of fixed text. The
 * headline countdown is read back as seconds and moved on by idling the main looper.
 */
package com.calsadex.hjjuy.ryfhg

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.module.common.countdown.data.FlagListener
import app.module.common.countdown.dialog.DeleteDialog
import com.calsadex.hjjuy.ryfhg.tuuuy.CountdownEvent
import com.mh.wallpapers.caixin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class CountdownFragmentTest {
    /**
     * Kept as a controller so back() can pause and resume the same activity.
     */
    private lateinit var host: ActivityController<FragmentActivity>
    private val act get() = host.get()

    /** The tab in a plain FragmentActivity. */
    private fun start() {
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, CountdownFragment()).commitNow()
        // Runs posted main-looper work so the list and headline are filled before any check.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Back on the tab (after the editor). */
    private fun back() { host.pause().resume(); idle() }

    /**
     * A new Calendar at the current time moved by offset days. Negative offsets give past days.
     */
    private fun day(offset: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, offset) }

    private fun stored(title: String, offset: Int) = day(offset).let {
        // Month is stored 1-based, hence +1 on Calendar's 0-based MONTH. Each event is created
        // with id 0 before being saved.
        CountdownEvent(0, title, it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH]).also(FlagListener::save)
    }

    /**
     * Builds year.month.day with a 1-based month and no zero padding, matching the dates the tab
     * shows.
     */
    private fun ymd(offset: Int) = day(offset).let { "${it[Calendar.YEAR]}.${it[Calendar.MONTH] + 1}.${it[Calendar.DAY_OF_MONTH]}" }

    private fun <T : View> v(id: Int) = act.findViewById<T>(id)
    private val rv get() = v<RecyclerView>(R.id.rv_countdown)
    /**
     * Only rows that are laid out have a view holder. For any other position the !! throws.
     */
    private fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
    private fun rowTitles() = (0 until rv.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.tv_event_title).text.toString() }
    private fun click(i: Int, id: Int) { row(i).findViewById<View>(id).performClick(); idle() }

    /** Seconds shown by the headline's countdown ("D天 HH:MM:SS"). */
    private fun shownSeconds(): Long {
        val n = Regex("\\d+").findAll(v<TextView>(R.id.tv_countdown_time).text).map { it.value.toLong() }.toList()
        // The four numbers are days, hours, minutes and seconds. For example, "1天 02:03:04" gives
        // ((1*24+2)*60+3)*60+4 = 93784.
        return ((n[0] * 24 + n[1]) * 60 + n[2]) * 60 + n[3]
    }

    /** Starts the editor the tab asked for, sets title (and day), saves. */
    private fun edit(title: String, offset: Int? = null): CountdownEvent {
        // The tab must have started EventEditActivity, and the editor is then built from that same
        // intent.
        val intent = shadowOf(act).nextStartedActivity
        assertEquals(EventEditActivity::class.java.name, intent.component!!.className)
        val ed = Robolectric.buildActivity(EventEditActivity::class.java, intent).setup().get()
        ed.findViewById<EditText>(R.id.et_event_title).setText(title)
        // DatePicker takes a 0-based month like Calendar, so Calendar's fields pass straight
        // through.
        offset?.let { day(it).run { ed.findViewById<DatePicker>(R.id.dp_event_date).updateDate(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH)) } }
        ed.findViewById<View>(R.id.tv_event_save).performClick()
        assertTrue(ed.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(ed).resultCode)
        // The returned event is read from the extra the tab put in the editor's starting intent,
        // not from the editor's result.
        return intent.getSerializableExtra(EventEditActivity.EXTRA_EVENT) as CountdownEvent
    }

    @Test
    fun listsEventsAndCountsDownToTheNearestAhead() {
        start()
        // With nothing stored, the empty view shows and the countdown panel is hidden.
        assertEquals(View.VISIBLE, v<View>(R.id.ll_empty).visibility)
        assertEquals(View.GONE, v<View>(R.id.ll_countdown).visibility)

        stored("past", -3)
        back()
        // With only a past event stored, ll_countdown_empty becomes visible.
        assertEquals(View.VISIBLE, v<View>(R.id.ll_countdown_empty).visibility)
        stored("far", 10); stored("today", 0); stored("near", 2)
        back()
        assertEquals(View.GONE, v<View>(R.id.ll_empty).visibility)
        assertEquals(View.GONE, v<View>(R.id.ll_countdown_empty).visibility)
        // Rows keep storage order. The headline date is the event two days ahead, so neither the
        // past event nor today's is the headline.
        assertEquals(listOf("past", "far", "today", "near"), rowTitles())
        val date = v<TextView>(R.id.tv_countdown_date).text.toString()
        assertTrue(date, date.startsWith(ymd(2) + "  星期"))
        val s = shownSeconds()
        // From any time today to a day two days ahead is 86,400 to 172,800 seconds. The range
        // below is that widened by 3,600 on each side.
        assertTrue("$s", s in 82_800..176_400) // one to two days (a DST hour either way)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three seconds of looper time must lower the shown count by exactly three.
        assertEquals(s - 3, shownSeconds())
    }

    @Test
    fun addOpensTheEditorAndTheTabShowsTheNewEvent() {
        start()
        // iv_add opens the editor, and edit then names the event and sets its date five days
        // ahead.
        v<View>(R.id.iv_add).performClick(); idle()
        edit("trip", 5)
        back()
        assertEquals(listOf("trip"), rowTitles())
        assertEquals(ymd(5), row(0).findViewById<TextView>(R.id.tv_event_date).text.toString())
        assertTrue(v<TextView>(R.id.tv_countdown_date).text.startsWith(ymd(5)))
    }

    @Test
    fun detailEditsTheStoredEvent() {
        val e = stored("exam", 3)
        start()
        click(0, R.id.iv_detail)
        // The editor is given the stored event, so the saved one keeps its id. Storage then holds
        // only the renamed event, with no second copy.
        assertEquals(e.id, edit("final exam").id)
        assertEquals(listOf("final exam"), FlagListener.getEvents().map { it.mTitle })
        assertEquals(e.id, FlagListener.getEvents()[0].id)
        back()
        assertEquals(listOf("final exam"), rowTitles())
    }

    @Test
    fun deleteAsksFirstAndRemovesOnConfirm() {
        stored("a", 1); stored("b", 2)
        start()
        click(0, R.id.iv_delete)
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DeleteDialog && dialog.isShowing)
        // Cancelling the DeleteDialog leaves both stored events in place.
        dialog.findViewById<View>(R.id.tv_dialog_cancel).performClick(); idle()
        assertEquals(2, FlagListener.getEvents().size)

        click(0, R.id.iv_delete)
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_dialog_confirm).performClick(); idle()
        // Confirming removes the first row's event from storage and from the list.
        assertEquals(listOf("b"), FlagListener.getEvents().map { it.mTitle })
        assertEquals(listOf("b"), rowTitles())
    }

    @Test
    fun doneMarksTheEventAndTheRowShowsIt() {
        stored("run", 4)
        start()
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.tv_event_done).visibility)
        // iv_done stores mDone and rebinds the row, so tv_event_done shows and iv_done hides.
        click(0, R.id.iv_done)
        assertTrue(FlagListener.getEvents()[0].mDone)
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.tv_event_done).visibility)
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.iv_done).visibility)
    }

    /** Many events on few days: the headline sort must keep the comparator's contract (64 rows, seed 11 broke it). */
    @Test
    fun manyEventsOnTheSameDaysSort() {
        // The fixed seed makes the 64 day offsets, each from 1 to 4, repeat on every run.
        val r = Random(11)
        repeat(64) { stored("e$it", 1 + r.nextInt(4)) }
        start()
        assertEquals(64, rv.adapter!!.itemCount)
        // The headline must fall one day ahead, the smallest offset these draws can give.
        assertTrue(v<TextView>(R.id.tv_countdown_date).text.startsWith(ymd(1)))
    }
}
