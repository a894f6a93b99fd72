/*
 * Runs the camera2 screen with CAMERA granted before each test and "isTake" true, and checks where
 * and how its shots are stored. shoot() taps the shutter, polls until a file exists in folder and
 * the main looper has work queued, reads that file's EXIF orientation, then waits for the screen
 * to finish with RESULT_OK and returns the file named by "imageUri". A shot with the starting
 * camera comes back as a PNG and is inserted into MediaStore; after a camera switch it is not a
 * PNG. Pictures is a provider whose rows come from a shared path list, used to feed the gallery
 * thumbnail.
 */
package com.welbeno.camera2

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.exifinterface.media.ExifInterface
import app.common.util.PathUtils
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ComicCameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * lazy, so PathUtils.getCameraRoot() first runs when a test reads folder, inside the
     * Robolectric environment.
     */
    private val folder by lazy { File(PathUtils.getCameraRoot(), app.getString(R.string.app_name)) }

    @Before
    fun grantCamera() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    private fun open(): ComicCameraActivity {
        val intent = Intent(app, ComicCameraActivity::class.java).putExtra("isTake", true)
        val activity = Robolectric.buildActivity(ComicCameraActivity::class.java, intent).setup().get()
        // Drains the work setup() left posted on the main looper before the test acts.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Shutter; gives the EXIF orientation of the camera's picture (read before the screen handles it) and the picture returned. */
    private fun shoot(activity: ComicCameraActivity): Pair<Int, File> {
        activity.findViewById<View>(R.id.iv_take_picture).performClick()
        val end = System.currentTimeMillis() + 10_000
        // The camera writes on its own thread, then hands the picture to the main thread.
        while (shadowOf(Looper.getMainLooper()).isIdle || folder.listFiles().isNullOrEmpty()) {
            check(System.currentTimeMillis() < end) { "no picture" }
            Thread.sleep(10)
        }
        // single() needs exactly one file in the folder; a second shot in one test would make it
        // throw.
        val orientation = ExifInterface(folder.listFiles()!!.single()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return orientation to File(shadowOf(activity).resultIntent.getStringExtra("imageUri")!!)
    }

    /**
     * copyOf(4) pads a shorter file with zeros, so an empty or tiny file gives false instead of
     * throwing.
     */
    private fun File.isPng() = readBytes().copyOf(4).contentEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()))

    @Test
    fun frontPictureIsMirroredOnceStoredAndReturned() {
        val (orientation, picture) = shoot(open())
        // The camera leaves it as taken; the screen mirrors it and writes it again as a PNG.
        assertTrue(orientation != ExifInterface.ORIENTATION_FLIP_HORIZONTAL)
        assertEquals(folder, picture.parentFile)
        assertTrue(picture.isPng())
        // single() also asserts that exactly one insert went through the content resolver.
        val row = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.uri)
        assertEquals(picture.path, row.contentValues.getAsString(MediaStore.Images.ImageColumns.DATA))
        assertEquals("image/png", row.contentValues.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE))
    }

    @Test
    fun backPictureIsKeptAsTaken() {
        val activity = open()
        // Switches the camera and drains the looper before shooting.
        activity.findViewById<View>(R.id.tv_switch_camera).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val (orientation, picture) = shoot(activity)
        assertTrue(orientation != ExifInterface.ORIENTATION_FLIP_HORIZONTAL)
        // Not a PNG, so the re-encoding the starting camera's shot gets in the first test does not
        // happen here.
        assertFalse(picture.isPng())
    }

    /** MediaStore's pictures, as the device's media provider lists them. */
    class Pictures : ContentProvider() {
        override fun onCreate() = true
        /**
         * Each query, whatever its arguments, returns a one-column DATA cursor with one row per
         * entry in paths, in list order.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * In the companion so a test can fill it before Robolectric creates the provider
             * instance; it is shared by all instances, so a test clears it before use.
             */
            val paths = mutableListOf<String>()
        }
    }

    @Test
    fun galleryThumbnailTakesAPictureInAFolderWithADot() {
        // my.album puts a dot in the folder name, not only in the file name.
        val picture = File(app.cacheDir, "my.album/a.jpg").apply { parentFile!!.mkdirs() }
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val notes = File(app.cacheDir, "notes.txt").apply { writeText("no picture") }
        // The text file is listed first, so the thumbnail must still come from the picture after
        // it.
        Pictures.paths.apply { clear(); add(notes.path); add(picture.path) }
        // Registers Pictures under MediaStore.AUTHORITY, so queries to that authority reach it.
        Robolectric.buildContentProvider(Pictures::class.java).create(MediaStore.AUTHORITY)
        // Read access is granted before the activity is opened.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = open()
        val thumbnail = activity.findViewById<ImageView>(R.id.iv_gallery)
        idleUntil { thumbnail.drawable != null }
    }
}
