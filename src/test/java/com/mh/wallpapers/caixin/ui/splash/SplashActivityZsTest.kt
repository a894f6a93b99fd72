/*
 * Tests the launch screen's agreement flow, with StandInServer started for the class. Keys are
 * given as nykey.* system properties and cleared after each test. Accepting copies them into
 * KvStore under other names; rejecting stores nothing and finishes the screen. Once agreement is
 * given, or was stored earlier, the splash opens MainActivity about two seconds later, which the
 * tests check by moving the main looper's clock.
 */
package com.mh.wallpapers.caixin.ui.splash

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import app.config.agreement.AgreementStore
import app.util.data.KvStore
import com.app.main.MainActivity
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
        /**
         * On accept the zijie.* values land in huoshan_*, baidu.* in baidu_* and callshow.key in
         * callshow_key, as checked in the first test.
         */
        private val keys = mapOf("zijie.ak" to "za", "zijie.sk" to "zs", "baidu.ak" to "ba", "baidu.sk" to "bs",
            "callshow.key" to "ck")
    }

    /**
     * Clearing after each test keeps one test's keys from reaching the next.
     */
    @After fun clearKeys() = keys.keys.forEach { System.clearProperty("nykey.$it") }

    private fun launch() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Only a dialog still showing counts, so one dismissed earlier is not mistaken for the
     * agreement.
     */
    private fun agreement(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** About two seconds on (starting the activity moves the clock a few ms), the splash opens the main screen. */
    private fun opensMainAfterTwoSeconds(splash: SplashActivityZs) {
        // At 1950 ms nothing has started; 50 ms more passes two seconds and MainActivity is
        // started with tag "splash" and FLAG_ACTIVITY_CLEAR_TOP while the splash finishes.
        idleFor(1950)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        idleFor(50)
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("splash", intent.getStringExtra("tag"))
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchAcceptStoresInitialisesFetchesAndOpensTheWallpaperTab() {
        keys.forEach { (k, v) -> System.setProperty("nykey.$k", v) }
        val splash = launch()
        val dialog = agreement()!!
        // The config is fetched while the dialog is up; once detailed_list_agreement is stored,
        // the server has seen getConfig.json and both agreement addresses are stored, but no key
        // yet.
        idleUntil { KvStore.getString("detailed_list_agreement").isNotEmpty() }
        assertTrue(StandInServer.received.any { it.path.endsWith("/protocol/config/getConfig.json") })
        assertEquals("https://h5.agreement-host.example/protocol/privacy.html", KvStore.getString("privacy_agreement"))
        assertEquals("https://h5.agreement-host.example/protocol/user.html", KvStore.getString("user_agreement"))
        assertFalse(KvStore.contains("callshow_key"))

        // Accept dismisses the dialog, records agreement and copies the five keys.
        dialog.findViewById<View>(R.id.tv_agreement_accept).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(AgreementStore.isAgreed())
        assertEquals(listOf("za", "zs", "ba", "bs", "ck"),
            listOf("huoshan_ak", "huoshan_sk", "baidu_ak", "baidu_sk", "callshow_key").map { KvStore.getString(it) })
        opensMainAfterTwoSeconds(splash)
    }

    @Test
    fun rejectClosesAndStoresNothing() {
        keys.forEach { (k, v) -> System.setProperty("nykey.$k", v) }
        val splash = launch()
        agreement()!!.findViewById<View>(R.id.tv_agreement_reject).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(KvStore.contains("agreement_agreed"))
        assertFalse(KvStore.contains("callshow_key") || KvStore.contains("baidu_ak") || KvStore.contains("huoshan_ak"))
        // Three seconds on, past the two-second delay, a rejected splash still starts nothing.
        idleFor(3000)
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }

    @Test
    fun secondLaunchSkipsTheDialogAndBackIsIgnored() {
        // With agreement already stored no dialog appears, and a back press does not finish the
        // screen.
        AgreementStore.setAgreed(true)
        val splash = launch()
        assertNull(agreement())
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(splash.isFinishing)
        opensMainAfterTwoSeconds(splash)
    }
}
