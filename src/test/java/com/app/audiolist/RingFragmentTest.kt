/*
 * Robolectric tests of RingFragment hosted in a bare FragmentActivity, run against StandInServer,
 * which is started once for the class, with RingTestKit.audio() called before each test. Each test
 * opens the tab and waits until both lists are filled. It then clicks rows' play and set buttons
 * and checks the play marks, the started activities and their name extras, the requests sent to
 * /p/q_colres, the toasts, the system ringtone and the path stored in KvStore.
 */
package com.app.audiolist

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.callshow.ui.ring.dialog.CompositeListener
import app.util.data.KvStore
import app.web.core.web.WebActivity
import com.app.audiolist.RingTestKit.allowWriteSettings
import com.app.audiolist.RingTestKit.choose
import com.app.audiolist.RingTestKit.confirm
import com.app.audiolist.RingTestKit.dialog
import com.app.audiolist.RingTestKit.requests
import com.app.audiolist.RingTestKit.rowView
import com.app.audiolist.RingTestKit.rows
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.Catalogue
import standin.StandInServer
import com.app.ringtone.audiolist.RingtoneListActivity as ColumnList

@RunWith(RobolectricTestRunner::class)
class RingFragmentTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
    }

    @Before fun audio() = RingTestKit.audio()

    private lateinit var a: FragmentActivity
    private lateinit var f: RingFragment
    /**
     * These are looked up through requireView on each access, so they throw if used before open()
     * has attached the fragment.
     */
    private val hot get() = f.requireView().findViewById<RecyclerView>(R.id.rv_ring_hot)
    private val subject get() = f.requireView().findViewById<RecyclerView>(R.id.rv_ring_subject)

    /** The tab, hosted as the main screen hosts it: 时下流行歌曲 (from 1004) and 近期热门BGM (1001-1009). */
    private fun open() {
        a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        f = RingFragment()
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        // Ten hot rows and nine subject rows mean both loads have finished; the tests read rows
        // only after this wait.
        idleUntil { rows(hot) == 10 && rows(subject) == 9 }
    }

    /**
     * Clicks row i's play button. marked reads that same button's selected state, which serves as
     * the row's play mark.
     */
    private fun tap(list: RecyclerView, i: Int) = rowView(list, i, R.id.iv_ring_play).performClick()
    private fun marked(list: RecyclerView, i: Int) = rowView(list, i, R.id.iv_ring_play).isSelected

    @Test
    fun listsPlayOneRowAtATime() {
        open()
        // The last two column requests are the tab's two loads, which can arrive in either order,
        // hence the set comparison.
        assertEquals(setOf("324832", "324831"), requests("/p/q_colres").takeLast(2).map { it.query["id"] }.toSet())
        tap(hot, 0)
        assertTrue(f.isPlayingNow() && marked(hot, 0))
        tap(subject, 1)
        // Playing a row in the other list moves the mark, so at most one row across both lists is
        // marked.
        assertTrue(marked(subject, 1) && !marked(hot, 0))
        tap(subject, 1)
        // A second tap on the playing row pauses it and clears its mark.
        assertFalse(f.isPlayingNow() || marked(subject, 1))
    }

    @Test
    fun theSameRowNumberOfTheOtherListPlaysRatherThanPauses() {
        open()
        tap(hot, 0)
        tap(subject, 0)
        // Hot row 0 is no longer the playing row once the subject row has taken over, so this tap
        // starts it again instead of pausing it.
        tap(hot, 0)
        assertTrue(f.isPlayingNow() && marked(hot, 0) && !marked(subject, 0))
    }

    @Test
    fun entriesOpenTheirScreensWithTheirName() {
        open()
        val ids = listOf(R.id.tv_ring_hot_more, R.id.tv_ring_song_list, R.id.tv_ring_subject_more, R.id.tv_ring_bgm,
            R.id.tv_ring_rank, R.id.tv_ring_search, R.id.iv_ring_history)
        val opened = ids.map { id ->
            f.requireView().findViewById<View>(id).performClick()
            // Each click starts one activity. Its class is paired with its name extra, which is
            // null where no name is passed.
            shadowOf(a).nextStartedActivity.let { it.component!!.className to it.getStringExtra("name") }
        }
        val list = RingListActivity::class.java.name
        val column = ColumnList::class.java.name
        val search = SearchActivity::class.java.name
        // The subject "more" entry and the BGM entry both open the column list under the same
        // name.
        assertEquals(listOf(list to "时下流行歌曲", column to "抖音收藏热歌", column to "近期热门BGM", column to "近期热门BGM",
            list to null, search to null, search to null), opened)
        f.requireView().findViewById<View>(R.id.tv_ring_song_list).performClick()
        // The column screen is built from the intent the click started. Its eleven rows and the id
        // in its request show what it loaded from that intent.
        val b = Robolectric.buildActivity(ColumnList::class.java, shadowOf(a).nextStartedActivity).setup().get()
        idleUntil { rows(b.findViewById(R.id.rcv_video)) == 11 }
        assertEquals("324833", requests("/p/q_colres").last().query["id"])
    }

    @Test
    fun setRingDialogDownloadsWithTheOverlayAndOpensTheColourRingPage() {
        open()
        // The first download of hot row 1 is awaited until its toast appears, and it leaves the
        // percentage at 100% with the overlay hidden.
        rowView(hot, 1, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_download)
        idleUntil { ShadowToast.getTextOfLatestToast() == "下载成功" }
        assertEquals("100%", f.requireView().findViewById<TextView>(R.id.tv_load_percent).text.toString())
        assertEquals(View.GONE, f.requireView().findViewById<View>(R.id.ll_download).visibility)
        rowView(hot, 1, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_download)
        // The repeated download choice shows its toast without any waiting.
        assertEquals("已下载", ShadowToast.getTextOfLatestToast())
        rowView(hot, 1, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_third)
        val page = shadowOf(a).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        // The third choice opens WebActivity with a url that ends in the row's wno query.
        assertTrue(page.getStringExtra("url")!!.endsWith("?wno=1005"))
    }

    @Test
    fun settingAsksForThePermissionAfterTheDownloadThenSets() {
        // Write-settings is refused first, so choosing the ringtone has to go through the
        // permission dialog.
        allowWriteSettings(false)
        open()
        rowView(hot, 2, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_ringtone)
        idleUntil { dialog().isShowing && dialog().findViewById<TextView>(R.id.tv_dialog_title).text == "权限申请" }
        confirm()
        // Confirming asks for ACTION_MANAGE_WRITE_SETTINGS for a result. The test then grants the
        // permission and delivers RESULT_OK, which lets the setting continue.
        val asked = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.action)
        allowWriteSettings(true)
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null)
        // Once the result arrives, the system ringtone is already set and a CompositeListener
        // dialog is showing. Confirming that dialog stores the path under CallShowRing.
        assertTrue(dialog() is CompositeListener && dialog().isShowing)
        assertTrue(Settings.System.getString(a.contentResolver, Settings.System.RINGTONE) != null)
        confirm()
        // The expected path is derived with ringtonePath from the catalogue's audio url, so the
        // test does not spell the path out.
        val path = app.net.network.CompositeListener.ringtonePath(Catalogue.audioUrl("1006"))
        assertEquals(path, KvStore.getString("CallShowRing"))
    }
}
