/*
 * Checks MainActivity's four bottom tabs, its press-back-twice exit and its recreation, and also
 * checks MessageDialogFragment's message text. Tab t is the t-th entry of ll, tv and iv together
 * with the t-th expected icon id. showsOnly asserts that exactly tab i has the selected layout,
 * text colour and icon, and that only its fragment is visible. Tab fragments are created only when
 * a tab is first opened, so tabs() may hold nulls. controller is a field, so each test gets a
 * fresh activity.
 */
package com.app.main

import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
        private val ll = listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four)
        private val tv = listOf(R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four)
        private val iv = listOf(R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four)
        /**
         * The expected icons are compared as raw resource ids, which are read back through
         * createdFromResId.
         */
        private val selectedIcon = listOf(0x7f0c00a4, 0x7f0c0091, 0x7f0c0095, 0x7f0c006f)
        private val normalIcon = listOf(0x7f0c00a3, 0x7f0c008a, 0x7f0c0094, 0x7f0c006e)
    }

    private val controller = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("tag", "splash"))
    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()
    private fun MainActivity.tabs(): List<Fragment?> = listOf(fragmentOne, fragmentTwo, fragmentThree, fragmentFour)
    private fun icon(d: Drawable) = shadowOf(d).createdFromResId

    /** Only tab [i] is styled selected and only its fragment is shown. */
    private fun MainActivity.showsOnly(i: Int) {
        for (t in 0..3) {
            val on = t == i
            assertEquals(on, findViewById<LinearLayout>(ll[t]).isSelected)
            // Text colours are compared as resolved colours of two fixed colour resources.
            assertEquals(getColor(if (on) 0x7f05002f else 0x7f050043), findViewById<TextView>(tv[t]).currentTextColor)
            assertEquals((if (on) selectedIcon else normalIcon)[t], icon(findViewById<ImageView>(iv[t]).drawable))
            // Tabs never opened have no fragment yet and are skipped; every fragment that exists
            // must be hidden unless it belongs to tab i.
            tabs()[t]?.let { assertEquals(on, it.isVisible) }
        }
        assertTrue(tabs()[i]!!.isVisible)
    }

    @Test
    fun eachTabShowsItsFragmentAndOnlyItIsSelected() {
        val main = controller.setup().get()
        main.showsOnly(0)
        // The order goes back to tabs 0 and 2 so that fragments already created are shown again
        // rather than added a second time.
        for (i in listOf(1, 2, 3, 0, 2)) {
            main.findViewById<LinearLayout>(ll[i]).performClick()
            idle()
            main.showsOnly(i)
        }
        // After every tab has been visited, all four fragments exist, all are held by the fragment
        // manager, and their classes are listed in tab order.
        assertTrue(main.tabs().all { it in main.supportFragmentManager.fragments })
        assertEquals(listOf("WallpaperFragment", "RingFragment", "HomeFragment", "CountdownFragment"),
            main.tabs().map { it!!.javaClass.simpleName })
    }

    @Test
    fun tappingTheSelectedTabDoesNothing() {
        val main = controller.setup().get()
        val fm = main.supportFragmentManager
        main.findViewById<LinearLayout>(R.id.ll_one).performClick()
        // executePendingTransactions returns false when nothing is queued, so tapping the tab
        // already selected queues no transaction.
        assertFalse(fm.executePendingTransactions())
        main.findViewById<LinearLayout>(R.id.ll_three).performClick()
        main.findViewById<LinearLayout>(R.id.ll_three).performClick()
        // Two taps on tab 3 queue work only once it is new; true shows a transaction was pending.
        assertTrue(fm.executePendingTransactions())
        // Only tab 0, created at start, and tab 2 have fragments; tabs 1 and 3 were never opened.
        assertEquals(listOf(true, false, true, false), main.tabs().map { it != null })
        main.showsOnly(2)
    }

    @Test
    fun backOnceToastsTwiceCloses() {
        val main = controller.setup().get()
        // The first back press only toasts; the second one finishes the activity.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun restoredMainStartsTheSplashAgainAndKeepsThePosition() {
        controller.setup().get().lastPosition = 2
        // recreate() passes through saved state, and a restored MainActivity starts the splash
        // screen with both task flags and nothing else.
        val restored = controller.recreate().get()
        val intent = shadowOf(restored).nextStartedActivity
        assertEquals(SplashActivityZs::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        // lastPosition survives recreation.
        assertEquals(2, restored.lastPosition)
    }
}

@RunWith(RobolectricTestRunner::class)
class MessageDialogFragmentTest {
    /**
     * Each call builds its own host activity, so the two calls in one test do not share a fragment
     * manager.
     */
    private fun shown(message: Int?): String {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = MessageDialogFragment().apply { messageResId = message }
        dialog.showNow(host.supportFragmentManager, "message")
        return dialog.requireView().findViewById<TextView>(R.id.tvMessage).text.toString()
    }

    @Test
    fun showsTheGivenMessageOrTheDefault() {
        assertEquals("用户协议", shown(R.string.start_user_agreement))
        // With no messageResId the fragment shows its default waiting text.
        assertEquals("请稍候…", shown(null))
    }

    @Test
    fun keepsTheGivenMessageWhenRecreated() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        MessageDialogFragment().apply { messageResId = R.string.start_user_agreement }.showNow(host.get().supportFragmentManager, "message")
        // After recreation the fragment is rebuilt by the fragment manager, found by its tag, and
        // must still show the message given before.
        val again = host.recreate().get().supportFragmentManager.findFragmentByTag("message") as MessageDialogFragment
        assertEquals("用户协议", again.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
    }
}
