/*
 * Checks the settings screen's rows: the two agreement rows start WebActivity with the URL stored
 * in KvStore under their key plus a fixed title, and the feedback row starts FeedbackActivity.
 * Each click is read back through the shadow's nextStartedActivity, which also takes the intent
 * off the queue, so each check sees only the start its own click made.
 */
package com.valvono.search

import android.view.View
import app.util.data.KvStore
import app.web.core.web.WebActivity
import com.mh.wallpapers.caixin.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun agreementRowsOpenTheStoredPages() {
        // Both URLs are stored before the activity is built, so the screen finds them whether it
        // reads them at creation or on click.
        KvStore.put("user_agreement", "https://h5.agreement-host.example/protocol/user.html")
        KvStore.put("privacy_agreement", "https://h5.agreement-host.example/protocol/privacy.html")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        for ((row, url, title) in listOf(
            Triple(R.id.ll_user_agreement, "user.html", "用户协议"),
            Triple(R.id.ll_privacy_agreement, "privacy.html", "隐私政策"))) {
            activity.findViewById<View>(row).performClick()
            // Robolectric returns null here when the click started nothing, and the component
            // access on the next line then throws.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(WebActivity::class.java.name, started.component!!.className)
            assertEquals("https://h5.agreement-host.example/protocol/$url", started.getStringExtra(WebActivity.EXTRA_URL))
            assertEquals(title, started.getStringExtra(WebActivity.EXTRA_TITLE))
        }
        // The feedback row opens the feedback screen.
        activity.findViewById<View>(R.id.ll_feedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
