/*
 * Checks how the edit screen gets its picture from the "type" extra: type 1 asks
 * ComicCameraActivity of the camera2 package for a result, type 23 starts an ACTION_PICK request,
 * and a cancelled result closes the screen. Each test reads the request with
 * nextStartedActivityForResult and answers it through receiveResult, then waits for iv_photo to
 * get a drawable. picture() writes a fresh 8x8 PNG into the cache directory for the replies.
 */
package com.welbeno.camera.ui.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.welbeno.camera2.ComicCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoEditActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * isCameraToGallery is false for every type; each test reads the request for a picture right
     * after setup(), so the screen has started it by then.
     */
    private fun open(type: Int) = Robolectric.buildActivity(PhotoEditActivity::class.java,
        Intent(app, PhotoEditActivity::class.java).putExtra("type", type).putExtra("isCameraToGallery", false)
    ).setup().get()

    private fun picture() = File(app.cacheDir, "picture.png").apply {
        // use closes the stream after writing, so the file is complete before its path is handed
        // over.
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun portraitFeatureTakesThePictureWithTheSecondCameraAndShowsIt() {
        val activity = open(1)
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ComicCameraActivity::class.java.name, asked.intent.component!!.className)
        assertEquals(1, asked.intent.getIntExtra("type", 0))
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(asked.intent.getBooleanExtra("isTake", true))
        // The camera reply carries a file path under "imageUri", while the album reply at 488 uses
        // the Intent's data Uri.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", picture().path))
        val photo = activity.findViewById<ImageView>(R.id.iv_photo)
        // The image is shown after the result is handled, so the test waits for the drawable and
        // ends once it appears.
        idleUntil { photo.drawable != null }
    }

    @Test
    fun otherFeaturePicksFromTheAlbumAndShowsIt() {
        val activity = open(23)
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, asked.intent.action)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
        val photo = activity.findViewById<ImageView>(R.id.iv_photo)
        idleUntil { photo.drawable != null }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun noPictureClosesTheScreen() {
        // Only the cancel is checked here: a RESULT_CANCELED with no data finishes the screen.
        val activity = open(10)
        val asked = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }
}
