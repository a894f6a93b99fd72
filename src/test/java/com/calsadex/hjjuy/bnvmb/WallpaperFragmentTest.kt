/*
 * Hosts WallpaperFragment in a plain AppCompatActivity and checks its category strip, its
 * two-column picture grid, the offline panel and its retry, and the screens its taps open. show()
 * sets the network state before adding the fragment, because the fragment decides between the grid
 * and the offline panel when it is first shown. selected() lists the indices of the fragment's
 * items whose isSelected is true. grid() returns the adapter's current data, so tests can tell a
 * reload from a kept list by identity.
 */
package com.calsadex.hjjuy.bnvmb

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.web.core.web.WebActivity
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.valvono.search.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class WallpaperFragmentTest {
    companion object {
        @JvmStatic @BeforeClass fun server() = StandInServer.start()
    }

    /**
     * A field, so each test gets its own host activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Wi-Fi when [online], else a network with no transport. */
    private fun network(online: Boolean) {
        // Sets the capabilities of the current active network: Wi-Fi when online, no transport at
        // all when offline.
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun show(online: Boolean): WallpaperFragment {
        network(online)
        val fragment = WallpaperFragment()
        // commitNow creates the view at once; idling the looper then runs work the fragment posted
        // while starting.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(activity.mainLooper).idle()
        return fragment
    }

    private fun WallpaperFragment.find(id: Int): View = requireView().findViewById(id)
    private fun RecyclerView.item(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView
    private fun WallpaperFragment.grid() = wallpaperAdapter!!.data
    /**
     * Compared with true because isSelected is nullable, and null counts as not selected.
     */
    private fun WallpaperFragment.selected() = items.indices.filter { items[it].isSelected == true }

    @Test
    fun showsCategoriesAndTheSelectedCategorysPictures() {
        val f = show(online = true)
        assertNotNull(f.find(R.id.rl_wallpaper_top))
        val strip = f.find(R.id.rcv_sub) as RecyclerView
        val grid = f.find(R.id.rcv_video) as RecyclerView
        // Six categories, a grid of two columns, the first category selected, and the grid holding
        // exactly that category's picture URLs.
        assertEquals(6, strip.adapter!!.itemCount)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf(0), f.selected())
        assertEquals(f.items[0].urls, f.grid())
        // The first picture comes from the image host.
        val picture = grid.item(0).findViewById<ImageView>(R.id.iv_wallpaper)
        idleUntil { picture.drawable != null }
        // The first grid picture is requested from the image host at its exact path.
        assertTrue(StandInServer.received.any { it.host == "static.example" && it.path == "/sgldx/cscz/141.jpg" })

        // Selecting category 2 moves the selection and replaces the grid data with that category's
        // URLs.
        strip.item(2).performClick()
        shadowOf(activity.mainLooper).idle()
        assertEquals(listOf(2), f.selected())
        assertEquals(f.items[2].urls, f.grid())
        val shown = f.grid()
        // Tapping the selected category again keeps the same list instance, so the grid is not
        // reloaded.
        strip.item(2).performClick()
        shadowOf(activity.mainLooper).idle()
        assertEquals(listOf(2), f.selected())
        assertSame(shown, f.grid())
    }

    @Test
    fun offlinePanelAndRetry() {
        val f = show(online = false)
        assertEquals(View.VISIBLE, f.find(R.id.ll_no_network).visibility)
        assertEquals(View.GONE, f.find(R.id.ll_rec).visibility)
        f.find(R.id.tv_try_again).performClick()
        shadowOf(activity.mainLooper).idle()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        // Offline, the retry only toasts and the grid stays empty.
        assertEquals(0, f.grid().size)

        // After going online, a retry past the throttle hides the panel and loads the first
        // category.
        network(online = true)
        Thread.sleep(2100) // the retry button's click throttle (2 s, real time)
        f.find(R.id.tv_try_again).performClick()
        shadowOf(activity.mainLooper).idle()
        assertEquals(View.GONE, f.find(R.id.ll_no_network).visibility)
        assertEquals(View.VISIBLE, f.find(R.id.ll_rec).visibility)
        assertEquals(f.items[0].urls, f.grid())
    }

    @Test
    fun tappingAPictureOpensTheSettingScreen() {
        val f = show(online = true)
        (f.find(R.id.rcv_video) as RecyclerView).item(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperSettingActivity::class.java.name, started.component!!.className)
        assertEquals(f.items[0].urls!![1], started.getStringExtra(WallpaperSettingActivity.EXTRA_URL))
    }

    @Test
    fun settingsIconOpensSettings() {
        val f = show(online = true)
        f.find(R.id.tv_setting).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, started.component!!.className)
        // The settings screen is started with no extras at all.
        assertNull(started.extras)
    }

    @Test
    fun footerOpensTheRecordQueryPage() {
        val f = show(online = true)
        // The grid's footer view opens WebActivity with the record-query page and its title.
        f.wallpaperAdapter!!.footerLayout!!.findViewById<View>(R.id.ll_home_beian).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, started.component!!.className)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", started.getStringExtra(WebActivity.EXTRA_URL))
        assertEquals("备案", started.getStringExtra(WebActivity.EXTRA_TITLE))
    }
}
