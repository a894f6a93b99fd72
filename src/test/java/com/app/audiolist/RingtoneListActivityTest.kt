/*
 * Drives RingtoneListActivity under Robolectric against StandInServer for the rank opened with
 * subid 324822. The tests cover paging and refresh, the offline panel, play and pause of a row,
 * the download overlay, setting the ringtone with and without the write-settings permission, and
 * the web page option. open() builds the screen and waits until the first 20 rows are bound, and
 * it keeps the controller in screen so tests can drive the lifecycle later. Rows, dialogs and
 * server traffic are reached through RingTestKit. The media player is read from the activity's
 * private mediaPlayer field, so its state can be checked against the selected flag of a row's play
 * button.
 */
package com.app.audiolist

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.callshow.ui.ring.dialog.CompositeListener
import app.net.network.AdCloseDialog
import app.net.network.CenteredDialog
import app.util.data.KvStore
import app.web.core.web.WebActivity
import com.app.audiolist.RingTestKit.allowWriteSettings
import com.app.audiolist.RingTestKit.choose
import com.app.audiolist.RingTestKit.confirm
import com.app.audiolist.RingTestKit.dialog
import com.app.audiolist.RingTestKit.later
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import standin.Catalogue
import standin.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RingtoneListActivityTest {
    companion object {
        /**
         * The server is started once for the class, before any activity in these tests sends its
         * first request.
         */
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
    }

    /**
     * Runs before every test, so each test starts with half-second clips that prepare at once. A
     * test that needs longer clips sets its own provider after this runs.
     */
    @Before fun audio() = RingTestKit.audio()

    /**
     * Set only by open(). It is lateinit, so reading it before open() throws.
     */
    private lateinit var screen: ActivityController<RingtoneListActivity>

    /** The 飙升榜 rank: 25 ringtones from 1001. */
    private fun open(): RingtoneListActivity {
        // The subid and name extras pick the rank. Its 25 ringtones arrive as a first page of 20,
        // which is why open() waits for exactly 20 rows.
        val intent = Intent(RuntimeEnvironment.getApplication(), RingtoneListActivity::class.java)
            .putExtra("subid", "324822").putExtra("name", "飙升榜")
        screen = Robolectric.buildActivity(RingtoneListActivity::class.java, intent).setup()
        val a = screen.get()
        idleUntil { rows(a.list) == 20 }
        return a
    }

    private val RingtoneListActivity.list get() = findViewById<RecyclerView>(R.id.rcv_video)
    /**
     * Reflection on the private field mediaPlayer, which throws if the field is renamed. Tests
     * read it once and keep the instance across clicks and refreshes, so they assume the activity
     * keeps one player for its whole life.
     */
    private val RingtoneListActivity.player get() = javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(this) as MediaPlayer
    /**
     * Ringtone 1001 is row 0 of the rank. path is the file that ringtonePath derives from its URL,
     * and the download and ringtone tests compare bytes and sizes against that file.
     */
    private val url = Catalogue.audioUrl("1001")
    private val path get() = app.net.network.CompositeListener.ringtonePath(url)

    @Test
    fun pagesTheRankAndRefreshes() {
        val a = open()
        // The top bar's background must have been created from this exact drawable resource id.
        assertEquals(0x7f0c0003, shadowOf(a.findViewById<View>(R.id.rl_classify_top).background).createdFromResId)
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Lets the refresh layout's animation run out first, so autoLoadMore can start a load and
        // report true.
        later()
        assertTrue(refresh.autoLoadMore())
        // 20 rows plus the remaining 5 of the rank's 25 gives 25 rows.
        idleUntil { rows(a.list) == 25 }
        later()
        // The second page held only 5 rows, fewer than 20, so the activity ends loading more and a
        // further autoLoadMore starts nothing.
        assertFalse("fewer than 20 ends loading more", refresh.autoLoadMore())
        assertTrue(refresh.autoRefresh())
        later()
        // A refresh reloads from page 0, so the list shrinks back from 25 to 20 rows.
        idleUntil { rows(a.list) == 20 }
        // The px values of the last three list requests trace the pages: 0 when opened, 1 for
        // load-more, and 0 again for the refresh.
        assertEquals(listOf("0", "1", "0"), requests("/p/q_colres").takeLast(3).map { it.query["px"] })
    }

    @Test
    fun offlineShowsThePanelAndRetryToasts() {
        // With no active network the activity shows its no-network panel instead of loading. It is
        // built without extras because no list request is expected.
        RingTestKit.offline()
        val a = Robolectric.buildActivity(RingtoneListActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_no_network).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.refreshLayout).visibility)
        // Retrying while still offline only shows the connection toast; the panel stays.
        a.findViewById<View>(R.id.tv_try_again).performClick()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun playTogglesTheRow() {
        val a = open()
        val player = a.player
        // The first tap sets row 0's URL as the data source and starts playback once prepared. The
        // play button is fetched again after each click so each assertion reads the view bound at
        // that moment.
        rowView(a.list, 0, R.id.iv_ring_play).performClick()
        idleUntil { player.isPlaying }
        assertEquals(DataSource.toDataSource(url), shadowOf(player).dataSource)
        assertTrue(rowView(a.list, 0, R.id.iv_ring_play).isSelected)
        // A second tap on the same row pauses the player rather than restarting it, and clears the
        // button's selected state.
        rowView(a.list, 0, R.id.iv_ring_play).performClick()
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).state)
        assertFalse(rowView(a.list, 0, R.id.iv_ring_play).isSelected)
    }

    /** Refreshes while a row plays: to a shorter list, then pausing; the row of the old list tapped again; leaving releases the player. */
    @Test
    fun refreshWhilePlayingForgetsTheRowAndLeavingReleasesThePlayer() {
        // A minute-long clip, so playback cannot complete during the 1.5 s waits of later() and
        // leave the player idle on its own.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val a = open()
        val player = a.player
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Scrolls first because rowView finds the row through findViewHolderForAdapterPosition,
        // which returns null for a row that is not laid out.
        val play = { i: Int -> a.list.scrollToPosition(i); rowView(a.list, i, R.id.iv_ring_play) }
        later(); refresh.autoLoadMore(); idleUntil { rows(a.list) == 25 }
        // Row 22 exists only after load-more, since rows 20 to 24 come from the second page.
        play(22).performClick(); idleUntil { player.isPlaying }
        // The refresh cuts the list back to 20 rows, so the playing row 22 no longer exists. The
        // activity must cope with its playing index pointing past the end of the list.
        later(); refresh.autoRefresh(); later(); idleUntil { rows(a.list) == 20 }
        // Pausing and resuming after that refresh must not touch the vanished row.
        screen.pause().resume()
        play(3).performClick(); idleUntil { player.isPlaying }
        // A refresh while row 3 plays clears its selected state, even though row 3 is still in the
        // new list.
        later(); refresh.autoRefresh(); later(); idleUntil { !play(3).isSelected }
        // Tapping row 3 again after that refresh must start it again within 10 ms, not treat the
        // tap as a pause of a row it no longer tracks.
        play(3).performClick(); later(10)
        assertTrue(player.isPlaying && play(3).isSelected)
        // Destroying the activity releases the player, which moves it to END.
        screen.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun downloadsOnceWithTheOverlay() {
        val a = open()
        // The set button opens the options dialog, and the download option is chosen in it.
        rowView(a.list, 0, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_download)
        idleUntil { ShadowToast.getTextOfLatestToast() == "下载成功" }
        // The overlay's percentage reached 100% before it was hidden.
        assertEquals("100%", a.findViewById<TextView>(R.id.tv_load_percent).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_download).visibility)
        // single() fails if the download manager holds no task for the URL or more than one, so
        // this also checks there is one task.
        val task = CenteredDialog.instance.tasks.values.single { it.url == url }
        assertEquals(AdCloseDialog.STATUS_COMPLETED, CenteredDialog.instance.database.findById(task.downloadId).downloadStatus)
        // The stored completed size must match the length of the file written at ringtonePath.
        assertEquals(File(path).length(), CenteredDialog.instance.database.findById(task.downloadId).completedSize)
        // Counts fetches of the audio file so far. The second download request must be answered
        // from the finished file with the already-downloaded toast and no new fetch.
        val fetched = requests("/audio/1001.wav").size
        rowView(a.list, 0, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_download)
        assertEquals("已下载", ShadowToast.getTextOfLatestToast())
        assertEquals(fetched, requests("/audio/1001.wav").size)
    }

    @Test
    fun setsTheRingtoneWithThePermission() {
        // With write-settings allowed, the ringtone is set without asking and the success dialog
        // follows.
        allowWriteSettings(true)
        val a = open()
        rowView(a.list, 0, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_ringtone)
        idleUntil { dialog() is CompositeListener }
        // The system ringtone setting holds a content URI, and the bytes behind it must match the
        // downloaded file exactly, not just its size.
        val ring = Settings.System.getString(a.contentResolver, Settings.System.RINGTONE)
        val bytes = a.contentResolver.openInputStream(Uri.parse(ring))!!.use { it.readBytes() }
        assertTrue(bytes.size > 44 && bytes.contentEquals(File(path).readBytes()))
        // Confirming the success dialog stores the file path in KvStore under CallShowRing.
        confirm()
        assertEquals(path, KvStore.getString("CallShowRing"))
    }

    @Test
    fun asksForThePermissionAndShowsTheDenial() {
        // With write-settings refused, choosing the ringtone option must first ask for the
        // permission.
        allowWriteSettings(false)
        val a = open()
        rowView(a.list, 0, R.id.tv_ring_set).performClick()
        choose(R.id.tv_set_ring_ringtone)
        // The request is an activity started for a result, which appears only after background
        // work, hence the wait.
        idleUntil { shadowOf(a).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.action)
        // Cancelling the settings screen leaves the CompositeListener dialog showing and stores no
        // ringtone path.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        assertTrue(dialog() is CompositeListener && dialog().isShowing)
        assertTrue(KvStore.getString("CallShowRing").isEmpty())
    }

    @Test
    fun colourRingOpensTheWebPage() {
        val a = open()
        rowView(a.list, 0, R.id.tv_ring_set).performClick()
        // The third option does not set anything here. It starts WebActivity with a url extra
        // ending in the row's id, 1001.
        choose(R.id.tv_set_ring_third)
        val page = shadowOf(a).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!.endsWith("?wno=1001"))
    }
}
