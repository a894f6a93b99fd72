/*
 * Drives the feedback screen under Robolectric against the server that StandInServer.start()
 * brings up once for the class, and checks what reaches Backend.feedback(). Each test gets a fresh
 * activity, types into its EditText fields and clicks views by id. Sending happens off the main
 * thread, so tests note the size of the feedback list before a click and read only the entries
 * added after it. The tests cover the full body sent, the validation toasts that stop a send, the
 * length counter and the contact dialog's copy action.
 */
package com.valvono.search

import android.content.ClipboardManager
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.JsonParser
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.Backend
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity,
     * already taken through create, start, resume and visible by setup().
     */
    private val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun type(id: Int, s: String) = activity.findViewById<EditText>(id).setText(s)
    private fun click(id: Int) = activity.findViewById<TextView>(id).performClick()

    /** Submits, lets the main looper run a little, and gives the feedback bodies that arrived meanwhile. */
    private fun submit(): List<String> {
        // Backend.feedback() keeps what earlier submits and tests sent, so only entries past this
        // count belong to this click.
        val before = Backend.feedback().size
        click(R.id.tv_commit)
        // The sleep gives the background request time to reach the server, and idling the main
        // looper then runs what it posted back; the returned list holds only what arrived within
        // that time.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        return Backend.feedback().drop(before)
    }

    @Test
    fun typedFeedbackArrivesWithEveryFieldAndTheScreenCloses() {
        assertEquals("意见反馈", text(R.id.tv_title))
        click(R.id.rb_gz)
        // Text colours of the four buttons in this fixed order, so the expected list puts chosen
        // third, where rb_gz sits.
        val colours = listOf(R.id.rb_jy, R.id.rb_ts, R.id.rb_gz, R.id.rb_qt).map { activity.findViewById<TextView>(it).currentTextColor }
        val chosen = ContextCompat.getColor(activity, R.color.all_bg)
        val other = ContextCompat.getColor(activity, R.color.all_bg_jy)
        assertEquals(listOf(other, other, chosen, other), colours)
        type(R.id.et_idea, "  crashes at start ")
        // The typed text is 2 spaces + 16 characters + 1 space = 19, yet the counter shows 16, so
        // it counts the trimmed text, the same text sent as content at 65 and counted in the toast
        // at 68.
        assertEquals("16/200", text(R.id.tv_number))
        type(R.id.et_phone, "13812345678")
        val before = Backend.feedback().size
        click(R.id.tv_commit)
        // Waits for the screen to close rather than sleeping a fixed time, closing being what this
        // test expects after a good send.
        idleUntil { activity.isFinishing }
        // single() fails if no body or more than one arrived, so a duplicate send also fails the
        // test.
        val sent = JsonParser.parseString(Backend.feedback().drop(before).single()).asJsonObject
        assertEquals("cxbz", sent["appSource"].asString)
        assertEquals("1.0", sent["appVersion"].asString)
        assertTrue(sent["deviceId"].asString.isNotEmpty())
        assertEquals("crashes at start", sent["content"].asString)
        assertEquals("13812345678", sent["contactInformation"].asString)
        // rb_gz, third in the list at 51, goes with type 3.
        assertEquals(3, sent["feedbackType"].asInt)
        assertEquals("feedback of 16 characters received", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyContentOrAWrongPhoneToastsAndSendsNothing() {
        type(R.id.et_phone, "13812345678")
        // Only spaces: after trimming the content is empty, so a valid phone does not let it
        // through.
        type(R.id.et_idea, "   ")
        assertEquals(listOf<String>(), submit())
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        type(R.id.et_idea, "slow")
        // Three rejected phones: 11 digits starting with 12, only 10 digits, and empty.
        for (phone in listOf("12812345678", "1381234567", "")) {
            type(R.id.et_phone, phone)
            assertEquals(listOf<String>(), submit())
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        }
        // None of the rejected submits closed the screen.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun counterFollowsTheContentBackToZero() {
        type(R.id.et_idea, "ab")
        assertEquals("2/200", text(R.id.tv_number))
        type(R.id.et_idea, "")
        // Clearing the field brings the counter back to 0 instead of leaving the last count.
        assertEquals("0/200", text(R.id.tv_number))
    }

    @Test
    fun contactDialogCopiesTheContact() {
        click(R.id.tv_lxkf)
        // The latest dialog Robolectric saw, which here is the one the tv_lxkf click opened.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_lxs).performClick()
        // primaryClip!! throws when nothing was copied, failing the test before the text check.
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
    }
}
