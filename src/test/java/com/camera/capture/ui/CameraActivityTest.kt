/*
 * Drives CameraActivity under Robolectric through card choice, flash and grid toggles, capture
 * limits, mode switches, the album picker round trip and the tools-tab entry. Every test grants
 * the camera permission and waits until imageCapture exists before touching flash or shutter.
 * Tests that expect pages back also set a calling activity, so the screen finishes with result
 * code 701 and a Photo under "photos". The picker is requested with code 700 and answered through
 * receiveResult. The count label, read as "taken/limit", is the state the tests wait on, because
 * captures report back through the main looper.
 */
package com.camera.capture.ui

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calsadex.hjjuy.photochoose.HomeFragment
import com.calsadex.hjjuy.yugjjh.HAHAWS
import com.calsadex.hjjuy.yugjjh.PhotoAlbumActivity
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.photo.bean.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    /**
     * Grants CAMERA before setup so the activity sees it at start, then idles the main looper
     * until imageCapture is non-null, the point after which flash mode and the shutter are used.
     */
    private fun start(intent: Intent): CameraActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get().also { idleUntil { it.imageCapture != null } }
    }

    /** Started for a result: the pages come back to the caller. */
    private fun start(contentType: Int): CameraActivity =
        start(Intent(RuntimeEnvironment.getApplication(), CameraActivity::class.java).putExtra("contentType", contentType))
            .also { shadowOf(it).setCallingActivity(ComponentName("caller", "Caller")) }

    private fun CameraActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The label reads "taken/limit", for example "2/20" after two shots with contentType 2.
     */
    private fun CameraActivity.count() = findViewById<TextView>(R.id.tv_photo_count).text.toString()

    /**
     * Waits for the screen to finish, requires result code 701, and returns the Photo extra; the
     * !! fails the test when no pages came back.
     */
    private fun CameraActivity.photos(): Photo {
        idleUntil { isFinishing }
        assertEquals(701, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent.getParcelableExtra("photos")!!
    }

    @Test
    fun cardTypeFlashGridAndModes() {
        // contentType 1 shows a list of 9 card types; position 1 is the one whose back label
        // mentions the ID card.
        val activity = start(1)
        val cards = activity.findViewById<RecyclerView>(R.id.rv_card_type)
        assertEquals(9, cards.adapter!!.itemCount)
        // The view holder exists only because setup has laid the list out; the tap shows the card
        // frame and marks entry 1 selected in the adapter's data.
        cards.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ly_camera).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.tv_card_back).text.contains("身份证"))
        assertTrue(activity.cardTypeAdapter.data[1].selected)

        // Flash starts off, so the first tap sets FLASH_MODE_ON and the second sets it back to
        // FLASH_MODE_OFF.
        activity.click(R.id.iv_cameta_light)
        assertEquals(ImageCapture.FLASH_MODE_ON, activity.imageCapture!!.flashMode)
        activity.click(R.id.iv_cameta_light)
        assertEquals(ImageCapture.FLASH_MODE_OFF, activity.imageCapture!!.flashMode)

        val grid = activity.findViewById<ImageView>(R.id.iv_cameta_gril)
        // The grid button toggles gridview between VISIBLE and GONE and swaps its own icon between
        // two drawable resources on each tap.
        activity.click(R.id.iv_cameta_gril)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gridview).visibility)
        assertEquals(0x7f0c001c, shadowOf(grid.drawable).createdFromResId)
        activity.click(R.id.iv_cameta_gril)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gridview).visibility)
        assertEquals(0x7f0c001d, shadowOf(grid.drawable).createdFromResId)

        // The ID card allows two pictures; a third asks nothing of the camera.
        activity.click(R.id.take_photo_button)
        activity.click(R.id.take_photo_button)
        // Both shots finish asynchronously, so the wait is on the label reaching the ID card's
        // limit of 2.
        idleUntil { activity.count() == "2/2" }
        activity.click(R.id.take_photo_button)
        // At the limit the shutter shows a dialog instead of capturing.
        assertTrue(ShadowDialog.getShownDialogs().isNotEmpty())

        // Mode 3 drops the card frame after the confirm that clears the pictures.
        activity.click(R.id.rb_take_more)
        // Switching modes with pictures taken asks first; confirming clears them, and mode 3 hides
        // both the count and the card frame.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_photo_count).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ly_camera).visibility)

        // Mode 1 hands the first picture on.
        activity.click(R.id.rb_take_one)
        // In single-shot mode one capture finishes the screen at once with a one-path result.
        activity.click(R.id.take_photo_button)
        assertEquals(1, activity.photos().images!!.size)
    }

    @Test
    fun picturesAndPickerPagesAreHandedOn() {
        // contentType 2 allows 20 pictures.
        val activity = start(2)
        activity.click(R.id.take_photo_button)
        activity.click(R.id.take_photo_button)
        idleUntil { activity.count() == "2/20" }

        // The album button starts PhotoAlbumActivity for result 700 and passes the same
        // contentType on.
        activity.click(R.id.album_button)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PhotoAlbumActivity::class.java.name, request.intent.component!!.className)
        assertEquals(700, request.requestCode)
        assertEquals(2, request.intent.getIntExtra("contentType", -1))
        val picked = Photo(mutableListOf("/picked.jpg"), "", "", "", 0, 0)
        // A 701 result adds the picked path after the two taken pictures, so the count moves from
        // 2/20 to 3/20.
        shadowOf(activity).receiveResult(request.intent, 701, Intent().putExtra("photos", picked))
        assertEquals("3/20", activity.count())

        activity.click(R.id.tv_submit)
        // Submit returns the pages in order: the two captured files, each non-empty on disk, then
        // the picked path at index 2.
        val pages = activity.photos().images!!
        assertEquals(3, pages.size)
        assertEquals("/picked.jpg", pages[2])
        assertTrue(pages.take(2).all { java.io.File(it).length() > 0 })
    }

    @Test
    fun aCancelledModeSwitchKeepsModeAndPictures() {
        val activity = start(2)
        activity.click(R.id.take_photo_button)
        activity.click(R.id.take_photo_button)
        idleUntil { activity.count() == "2/20" }
        activity.click(R.id.rb_take_one)
        // Cancelling the confirm leaves the count at 2/20 and rb_take_many still checked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_cancel).performClick()
        assertEquals("2/20", activity.count())
        assertTrue(activity.findViewById<RadioButton>(R.id.rb_take_many).isChecked)
    }

    @Test
    fun thePickerGetsTheRoomLeft() {
        // The ID card takes two pictures: with one taken, the picker is handed room for one, and one is kept.
        val activity = start(1)
        activity.findViewById<RecyclerView>(R.id.rv_card_type).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.click(R.id.take_photo_button)
        idleUntil { activity.count() == "1/2" }
        activity.click(R.id.album_button)
        val request = shadowOf(activity).nextStartedActivityForResult
        // The picker is told it is picking again (isagin non-zero) and given room left: limit 2
        // minus 1 taken gives isSelectorqNumber 1.
        assertTrue(request.intent.getIntExtra("isagin", 0) != 0)
        assertEquals(1, request.intent.getIntExtra("isSelectorqNumber", 0))
        val picked = Photo(mutableListOf("/a.jpg", "/b.jpg", "/c.jpg"), "", "", "", 0, 0)
        // Of the three paths returned only one fits, so the count stops at 2/2.
        shadowOf(activity).receiveResult(request.intent, 701, Intent().putExtra("photos", picked))
        assertEquals("2/2", activity.count())
    }

    @Test
    fun aTileCapturesOnePictureForThePageEditor() {
        // The tools tab's landmark tile (8) waits for no result: one picture, no mode choice, then the page editor.
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        home.findViewById<View>(R.id.im_dbsb).performClick()
        val activity = start(shadowOf(home).nextStartedActivity)
        // From this entry the mode group is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rg_camera_mode).visibility)
        activity.click(R.id.take_photo_button)
        // One shot finishes the screen and starts HAHAWS with contentType 8 instead of returning a
        // result.
        idleUntil { activity.isFinishing }
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(HAHAWS::class.java.name, editor.component!!.className)
        assertEquals(8, editor.getIntExtra("contentType", 0))
        // HAHAWS built from that intent shows the single page as "1/1".
        val pages = Robolectric.buildActivity(HAHAWS::class.java, editor).setup().get()
        assertEquals("1/1", pages.findViewById<TextView>(R.id.tv_photo_number).text.toString())
    }
}
