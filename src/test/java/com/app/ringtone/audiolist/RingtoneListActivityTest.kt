/*
 * Drives the RingtoneListActivity of this package, which is opened with only a column name. The
 * activity looks up the column by that name, then pages its ringtones. open() waits for any rows
 * at all, because columns differ in size. The tests check the lookup and paging, stopping a row
 * while it prepares, refreshing while a row plays, and the options dialog that downloads or sets a
 * ringtone. RingTestKit from the other package supplies rows, dialogs, permission and server
 * traffic.
 */
package com.app.ringtone.audiolist

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callshow.ui.ring.dialog.CompositeListener
import app.net.network.CompositeListener.ringtonePath
import app.util.data.KvStore
import com.app.audiolist.RingTestKit
import com.app.audiolist.RingTestKit.choose
import com.app.audiolist.RingTestKit.dialog
import com.app.audiolist.RingTestKit.requests
import com.app.audiolist.RingTestKit.rowView
import com.app.audiolist.RingTestKit.rows
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import core.ring.helper.setting.dialog.Frame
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import standin.Catalogue
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class RingtoneListActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
    }

    @Before fun audio() = RingTestKit.audio()

    private lateinit var screen: ActivityController<RingtoneListActivity>

    /**
     * Only the name extra is passed, so the activity must find the column's ids by itself.
     */
    private fun open(name: String): RingtoneListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), RingtoneListActivity::class.java).putExtra("name", name)
        screen = Robolectric.buildActivity(RingtoneListActivity::class.java, intent).setup()
        val b = screen.get()
        idleUntil { rows(b.list) > 0 }
        return b
    }

    private val RingtoneListActivity.list get() = findViewById<RecyclerView>(R.id.rcv_video)

    @Test
    fun findsTheColumnByNameAndPagesIt() {
        val b = open("时下流行歌曲")
        assertEquals("时下流行歌曲", b.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(20, rows(b.list))
        // The name is first resolved through the sub-column request with id 324821. The list is
        // then loaded with the id 324832 that the lookup returned.
        assertEquals("324821", requests("/p/q_col_sub").last().query["id"])
        assertEquals("324832", requests("/p/q_colres").last().query["id"])
        RingTestKit.later()
        assertTrue(b.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        // This column holds 23 ringtones: a full page of 20 plus 3 loaded with px 1.
        idleUntil { rows(b.list) == 23 }
        assertEquals("1", requests("/p/q_colres").last().query["px"])
    }

    /** A row tapped again while its tone prepares stays silent; a refresh to a shorter list while a row plays, then leaving. */
    @Test
    fun stopWhilePreparingAndRefreshWhilePlaying() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val b = open("时下流行歌曲")
        val player = b.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(b) as MediaPlayer
        val refresh = b.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val play = { i: Int -> b.list.scrollToPosition(i); rowView(b.list, i, R.id.iv_ring_play) }
        // Two taps on row 0 before the player has prepared must leave it silent. 10 ms later the
        // player is still not playing.
        play(0).performClick(); play(0).performClick(); RingTestKit.later(10)
        assertFalse(player.isPlaying)
        RingTestKit.later(); refresh.autoLoadMore(); idleUntil { rows(b.list) == 23 }
        // Row 21 exists only on the second page.
        play(21).performClick(); idleUntil { player.isPlaying }
        // The refresh drops the list to 20 rows, so the playing row 21 vanishes. The activity must
        // then still release the player on destroy, leaving it in END.
        RingTestKit.later(); refresh.autoRefresh(); RingTestKit.later(); idleUntil { rows(b.list) == 20 }
        screen.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun optionsDownloadAndSetTheRingtone() {
        RingTestKit.allowWriteSettings(true)
        val b = open("近期热门BGM")
        // Tapping the row itself opens the options dialog (rowView returns the whole row when the
        // id is 0).
        rowView(b.list, 0, 0).performClick()
        assertTrue(dialog() is Frame)
        choose(R.id.tv_set_ring_ringtone)
        idleUntil { dialog() is CompositeListener }
        val ring = Settings.System.getString(b.contentResolver, Settings.System.RINGTONE)
        // Row 0 of this column is ringtone 1001. The system ringtone must hold exactly the bytes
        // of its downloaded file.
        val path = ringtonePath(Catalogue.audioUrl("1001"))
        assertTrue(b.contentResolver.openInputStream(Uri.parse(ring))!!.use { it.readBytes() }.contentEquals(java.io.File(path).readBytes()))
        // Confirming the success dialog stores the file path under CallShowRing.
        RingTestKit.confirm()
        assertEquals(path, KvStore.getString("CallShowRing"))
    }

    @Test
    fun setRingButtonOpensTheOptionsAndSetsBeforeTheSuccessDialog() {
        RingTestKit.allowWriteSettings(true)
        val b = open("近期热门BGM")
        // Here the set button of row 2 opens the same options dialog.
        rowView(b.list, 2, R.id.tv_ring_set).performClick()
        assertTrue(dialog() is Frame)
        // In this package the third option sets the ringtone, for row 2's ringtone 1003.
        choose(R.id.tv_set_ring_third)
        idleUntil { dialog() is CompositeListener }
        val ring = Uri.parse(Settings.System.getString(b.contentResolver, Settings.System.RINGTONE))
        val path = ringtonePath(Catalogue.audioUrl("1003"))
        assertTrue(b.contentResolver.openInputStream(ring)!!.use { it.readBytes() }.contentEquals(java.io.File(path).readBytes()))
    }

    @Test
    fun downloadShowsTheOverlayThenToastsDoneOrAlreadyThere() {
        val b = open("近期热门BGM")
        // Row 3's own download button starts the download at once, without the options dialog. Row
        // 3 is ringtone 1004.
        rowView(b.list, 3, R.id.iv_ring_download).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "下载成功" }
        assertEquals("100%", b.findViewById<TextView>(R.id.tv_load_percent).text.toString())
        assertEquals(View.GONE, b.findViewById<View>(R.id.ll_download).visibility)
        // A second download through the options dialog finds the file, toasts that it is already
        // downloaded, and fetches nothing more.
        val fetched = requests("/audio/1004.wav").size
        rowView(b.list, 3, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_download)
        assertEquals("已下载", ShadowToast.getTextOfLatestToast())
        assertEquals(fetched, requests("/audio/1004.wav").size)
    }
}
