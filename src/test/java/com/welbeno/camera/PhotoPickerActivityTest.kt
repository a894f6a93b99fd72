/*
 * Checks the photo picker: with pictures added through insertPictures it lists them, keeps the
 * selection to one when started with contentType 4, and returns the pick as a PhotoPickResult with
 * result code 701. NoCursor is registered under MediaStore.AUTHORITY so that the picker's query
 * gets a null cursor, and the picker must then list nothing.
 */
package com.welbeno.camera

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calsadex.hjjuy.yugjjh.insertPictures
import com.mh.wallpapers.caixin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A MediaStore whose query gives no cursor, as a platform may. */
class NoCursor : ContentProvider() {
    /**
     * Returning true lets the provider be created; every other method returns null or 0, so
     * nothing is stored or described.
     */
    override fun onCreate() = true
    /**
     * The picker's query gets null rather than an empty cursor, the case noCursorListsNothing
     * checks.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PhotoPickerActivityTest {
    @Test
    fun listsTheImagesKeepsTheLimitAndReturnsThePick() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        // Three pictures with different extensions; the final check expects adapter position 1 to
        // hold paths[1].
        val paths = insertPictures("a.jpg", "b.png", "c.bmp")
        val intent = Intent(app, PhotoPickerActivity::class.java).putExtra("contentType", 4)
        val activity = Robolectric.buildActivity(PhotoPickerActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_photo_album)
        assertEquals(3, list.adapter!!.itemCount)
        fun tap(position: Int) {
            // Idles first so pending layout and binding have run; findViewHolderForAdapterPosition
            // returns null for a position not yet laid out, and !! then fails.
            ShadowLooper.idleMainLooper()
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ck_check).performClick()
        }
        tap(1)
        // The second tap goes past the limit of one: it raises the toast and leaves the first pick
        // in place, as the count and the returned path show.
        tap(2)
        // The translation takes one picture.
        assertEquals("最多支持选择1张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片1张", activity.findViewById<TextView>(R.id.tv_selector_number).text.toString())
        activity.findViewById<View>(R.id.tv_next_step).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(701, shadowOf(activity).resultCode)
        // !! fails the test when the result carries no "photos" extra.
        val pick = shadowOf(activity).resultIntent.getParcelableExtra<PhotoPickResult>("photos")!!
        assertEquals(listOf(paths[1]), pick.paths)
    }

    @Test
    fun noCursorListsNothing() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        // Registered before the activity is built, so its query reaches NoCursor.
        Robolectric.setupContentProvider(NoCursor::class.java, MediaStore.AUTHORITY)
        val activity = Robolectric.buildActivity(PhotoPickerActivity::class.java).setup().get()
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rv_photo_album).adapter!!.itemCount)
    }
}
