/*
 * Drives HAHAWS over picture pages passed in a Photo extra through rotate, crop, copy, retake and
 * delete. The pictures come from insertPictures as 120×160 JPEGs, so rotation and cropping show in
 * the decoded size. photo and displayPhoto follow each edit, while originalPhoto keeps the paths
 * the activity started with. click moves the main looper 100 ms on so the work a click posts runs
 * before the checks.
 */
package com.calsadex.hjjuy.yugjjh

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.mh.wallpapers.caixin.R
import com.photo.bean.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HAHAWSTest {
    private fun start(vararg pages: String): HAHAWS {
        // The fourth argument is the text the copy button puts on the clipboard.
        val photo = Photo(pages.toMutableList(), "文字提取", "t", "识别的文字", 0, 0)
        val intent = Intent(RuntimeEnvironment.getApplication(), HAHAWS::class.java).putExtra("photos", photo)
        return Robolectric.buildActivity(HAHAWS::class.java, intent).setup().get()
    }

    private fun HAHAWS.click(id: Int) {
        findViewById<View>(id).performClick()
        // Moving the looper 100 ms on runs the work the click posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun HAHAWS.counter() = findViewById<TextView>(R.id.tv_photo_number).text.toString()

    /**
     * Decodes the whole file and returns width to height. This throws if the path is not a
     * decodable image.
     */
    private fun size(path: String) = BitmapFactory.decodeFile(path).let { it.width to it.height }

    @Test
    fun rotateThenCropTheShownPage() {
        val (a, b) = insertPictures("a.jpg", "b.jpg")
        val activity = start(a, b)
        assertEquals("1/2", activity.counter())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_two).visibility)

        activity.click(R.id.tv_rotate)
        val rotated = activity.photo!!.pages!![0]
        assertNotEquals(a, rotated)
        // A 120×160 page rotated once decodes as 160×120 and is written to a new path.
        assertEquals(160 to 120, size(rotated))
        assertEquals(rotated, activity.displayPhoto!!.pages!![0])

        activity.click(R.id.tv_crop)
        // The first crop tap shows the overlay, and the second applies it to the page.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.overlay_view).visibility)
        activity.click(R.id.tv_crop)
        val cropped = activity.photo!!.pages!![0]
        val (w, h) = size(cropped)
        // The crop must shrink both sides but keep at least half: width 60 to 159 of 160, height
        // 45 to 119 of 120.
        assertTrue("cropped to $w x $h", w in 60 until 160 && h in 45 until 120)
        assertEquals(listOf(cropped, b), activity.displayPhoto!!.pages)
        // Only the edited first page changes in displayPhoto, and originalPhoto still holds both
        // starting paths.
        assertEquals(listOf(a, b), activity.originalPhoto!!.pages)
    }

    @Test
    fun copyRetakeAndRemove() {
        val (a, b, c) = insertPictures("a.jpg", "b.jpg", "c.jpg")
        val activity = start(a, b)
        activity.click(R.id.tv_copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("识别的文字", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // Moving to the second page without animation makes the retake apply to b.
        activity.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(1, false)
        activity.click(R.id.tv_retake)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(600, request.requestCode)
        assertEquals(PhotoAlbumActivity::class.java.name, request.intent.component!!.className)
        // A retake asks the picker for one picture under request 600. Result code 701 with c then
        // replaces b in place, and the counter stays on the second page.
        assertEquals(1, request.intent.getIntExtra("isSelectorqNumber", 0))
        shadowOf(activity).receiveResult(request.intent, 701, Intent().putExtra("photos", Photo(mutableListOf(c), "", "", "", 0, 0)))
        assertEquals(listOf(a, c), activity.photo!!.pages)
        assertEquals("2/2", activity.counter())

        activity.click(R.id.tv_delete)
        assertEquals("1/1", activity.counter())
        assertEquals(listOf(a), activity.displayPhoto!!.pages)
        // Deleting the only remaining page finishes the activity.
        activity.click(R.id.tv_delete)
        assertTrue(activity.isFinishing)
    }
}
