/*
 * Robolectric tests of RingListActivity in two modes. Without a name extra it shows four rank
 * lists; with a name it shows one paged column list. They check that a single play mark is shared
 * across all the lists, that a rank row can download, set the ringtone and open the web page, and
 * that the column list grows on a load-more.
 */
package com.app.audiolist

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.ui.ring.dialog.CompositeListener
import app.util.data.KvStore
import app.web.core.web.WebActivity
import com.app.audiolist.RingTestKit.choose
import com.app.audiolist.RingTestKit.confirm
import com.app.audiolist.RingTestKit.dialog
import com.app.audiolist.RingTestKit.requests
import com.app.audiolist.RingTestKit.rowView
import com.app.audiolist.RingTestKit.rows
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.Catalogue
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class RingListActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
    }

    @Before fun audio() = RingTestKit.audio()

    private fun RingListActivity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun tap(list: RecyclerView, i: Int) = rowView(list, i, R.id.iv_ring_play).performClick()
    private fun marked(list: RecyclerView, i: Int) = rowView(list, i, R.id.iv_ring_play).isSelected

    /** The four ranks: 最热榜 from 1006, 飙升榜 from 1001, 最新榜 from 1016, 人气榜 from 1011. */
    private fun ranks(): RingListActivity {
        val r = Robolectric.buildActivity(RingListActivity::class.java).setup().get()
        // The four row counts are compared as one list in id order, so the wait ends only when
        // every rank has loaded.
        idleUntil { listOf(12, 20, 12, 12) == listOf(R.id.rv_rank_hot, R.id.rv_rank_hdy, R.id.rv_rank_new, R.id.rv_rank_lx).map { rows(r.list(it)) } }
        return r
    }

    @Test
    fun ranksPlayOneRowAcrossTheFourLists() {
        val r = ranks()
        // A List destructures into its first elements through component functions, which gives the
        // four lists in the same id order.
        val (hot, hdy, new, lx) = listOf(R.id.rv_rank_hot, R.id.rv_rank_hdy, R.id.rv_rank_new, R.id.rv_rank_lx).map { r.list(it) }
        // The first hot row's title checks the rank content before any tapping.
        assertEquals("雨后", (rowView(hot, 0, R.id.tv_ring_title) as TextView).text.toString())
        tap(hot, 0)
        assertTrue(r.triggerIsPlaying() && marked(hot, 0))
        tap(hdy, 0)
        assertTrue(marked(hdy, 0) && !marked(hot, 0))
        // The hdy row took over playback, so this tap on hot row 0 starts it instead of pausing
        // it, even though it has the same row number.
        tap(hot, 0)
        assertTrue("the hot row plays, not the hdy one pauses", r.triggerIsPlaying() && marked(hot, 0) && !marked(hdy, 0))
        // Only a tap on the row that is currently playing pauses it.
        tap(hot, 0)
        assertFalse(r.triggerIsPlaying() || marked(hot, 0))
        // The same one-mark rule holds for a row other than 0 and across the new and lx lists.
        tap(new, 1)
        tap(lx, 1)
        assertTrue(marked(lx, 1) && !marked(new, 1))
    }

    @Test
    fun rankRowDownloadsSetsAndOpensTheColourRingPage() {
        // Write-settings is allowed from the start, so choosing the ringtone sets it directly,
        // with no permission dialog.
        RingTestKit.allowWriteSettings(true)
        val r = ranks()
        val lx = r.list(R.id.rv_rank_lx)
        // Row 3 of the lx list is downloaded first, and the overlay is hidden once the download
        // toast appears.
        rowView(lx, 3, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_download)
        idleUntil { ShadowToast.getTextOfLatestToast() == "下载成功" }
        assertEquals(View.GONE, r.findViewById<View>(R.id.ll_download).visibility)
        rowView(lx, 3, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_ringtone)
        // With no permission prompt, the CompositeListener dialog is up and the system ringtone is
        // already set right after the choice.
        assertTrue(dialog() is CompositeListener && dialog().isShowing)
        assertTrue(Settings.System.getString(r.contentResolver, Settings.System.RINGTONE) != null)
        confirm()
        assertEquals(app.net.network.CompositeListener.ringtonePath(Catalogue.audioUrl("1014")), KvStore.getString("CallShowRing"))
        rowView(lx, 3, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_third)
        val page = shadowOf(r).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        // The web page's url ends in this row's wno query.
        assertTrue(page.getStringExtra("url")!!.endsWith("?wno=1014"))
    }

    @Test
    fun hotSongsShowTheirColumnPagedAndPlay() {
        // The name extra switches the activity to the single column list.
        val intent = Intent(RuntimeEnvironment.getApplication(), RingListActivity::class.java).putExtra("name", "时下流行歌曲")
        val r = Robolectric.buildActivity(RingListActivity::class.java, intent).setup().get()
        val list = r.list(R.id.rcv_video)
        idleUntil { rows(list) == 20 }
        // The last column request carries the id expected for the given name.
        assertEquals("324832", requests("/p/q_colres").last().query["id"])
        RingTestKit.later()
        assertTrue(r.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        // Twenty rows grow to twenty-three after the triggered load-more, so the next page
        // appended three rows.
        idleUntil { rows(list) == 23 }
        tap(list, 5)
        // Play toggles here as well, with checkPlaying and the button's selected state changing
        // together.
        assertTrue(r.checkPlaying() && marked(list, 5))
        tap(list, 5)
        assertFalse(r.checkPlaying() || marked(list, 5))
        // The set button on a column row offers the same download, which finishes with the same
        // toast.
        rowView(list, 5, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_download)
        idleUntil { ShadowToast.getTextOfLatestToast() == "下载成功" }
    }
}
