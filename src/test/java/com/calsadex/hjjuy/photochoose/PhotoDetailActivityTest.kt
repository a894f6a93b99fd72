/*
 * Drives PhotoDetailActivity against records stored through the search helpers. It checks the
 * picture list, deleting checked pictures, renaming, export into the media provider, adding
 * through the album picker, and renaming a third-level record inside its parent. start builds the
 * Photo extra from a stored entry and waits for the LoadingDialog to go. rename goes through the
 * edit dialog and waits until the stored data shows the new name. Gallery is registered under
 * MediaStore.AUTHORITY so the rows the export inserts can be counted.
 */
package com.calsadex.hjjuy.photochoose

import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.FileEntry
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.calsadex.hjjuy.yugjjh.PhotoAlbumActivity
import com.photo.bean.Photo
import com.quararo.dialog.LoadingDialog
import com.valvono.search.all
import com.valvono.search.children
import com.valvono.search.confirm
import com.valvono.search.doc
import com.valvono.search.folder
import com.valvono.search.picture
import com.valvono.search.pictures
import com.valvono.search.save
import com.valvono.search.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhotoDetailActivityTest {
    /**
     * Set by start, so every test must call start before tap or rename.
     */
    private lateinit var act: PhotoDetailActivity
    private fun tap(id: Int) = act.findViewById<View>(id).tap()

    /**
     * record supplies the id extra, while entry supplies the pictures, name and id inside the
     * Photo, and level is passed as the Photo's level. For a top-level record both are the same
     * entry. The nested test passes the root record and its third-level child.
     */
    private fun start(record: FileEntry, entry: FileEntry, level: Int) {
        val photo = Photo(pictures(entry).toMutableList(), "", entry.name, "", level, entry.id)
        val intent = Intent().putExtra("id", record.id).putExtra("photos", photo)
        act = Robolectric.buildActivity(PhotoDetailActivity::class.java, intent).setup().get()
        // Waiting until no LoadingDialog is among the fragments means the initial load has
        // finished before any view is read.
        idleUntil { act.supportFragmentManager.fragments.none { it is LoadingDialog } }
    }

    private fun rename(name: String) {
        tap(R.id.tv_edit)
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(alert).view as EditText).setText(name)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        // The wait ends when the first stored record either has the new name itself or holds it in
        // its children JSON, so both top-level and nested renames are covered.
        idleUntil { all()[0].run { this.name == name || childrenJson.orEmpty().contains(name) } }
    }

    @Test
    fun showsPicturesDeletesCheckedOnesRenamesAndExports() {
        // save returns the stored entries, and the first is the one record holding three pictures.
        val rec = save(doc("rec", pics = listOf("p1", "p2", "p3").map(::picture)))[0]
        start(rec, rec, 0)
        val shown = act.findViewById<RecyclerView>(R.id.ry_photo).adapter!!
        assertEquals(3, shown.itemCount)
        tap(R.id.tv_right)
        // tv_right switches to the choosing list, and checking the first item's iv_choose marks
        // one picture, which the title then counts.
        act.findViewById<RecyclerView>(R.id.ry_photo_choose).findViewHolderForAdapterPosition(0)!!.itemView.tap(R.id.iv_choose)
        assertEquals("已选择图片1张", act.findViewById<TextView>(R.id.tv_title).text)
        tap(R.id.tv_delete)
        // Deletion is asynchronous, so the test waits until the stored record holds two pictures
        // before checking the shown adapter.
        idleUntil { pictures(all()[0]).size == 2 }
        assertEquals(2, shown.itemCount)
        rename("renamed")
        idleUntil { act.findViewById<TextView>(R.id.tv_title).text == "renamed" }

        ShadowEnvironment.addExternalDir("sdcard")
        val gallery = Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        val ops = shadowOf(act.getSystemService(AppOpsManager::class.java))
        // Sets the all-files app-op for this app, so the export can be tried first without storage
        // access and then with it.
        fun allFiles(mode: Int) = ops.setMode("android:manage_external_storage", act.applicationInfo.uid, act.packageName, mode)
        // With access refused, sharing and confirming starts an activity for result, and no row
        // reaches the gallery.
        allFiles(AppOpsManager.MODE_ERRORED)
        tap(R.id.tv_share)
        confirm()
        val settings = shadowOf(act).nextStartedActivityForResult
        assertEquals(0, gallery.rows.size)
        allFiles(AppOpsManager.MODE_ALLOWED)
        // Delivering RESULT_OK after access is allowed carries the export on, and the two
        // remaining pictures give two distinct DATA paths.
        shadowOf(act).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(2, gallery.rows.map { it.getAsString(MediaStore.Images.ImageColumns.DATA) }.toSet().size)
        // with access granted the export runs at once; a gallery that gives no row does not stop it
        gallery.refuse = true
        ShadowToast.reset()
        Thread.sleep(2100)
        tap(R.id.tv_share)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun addPicturesGoesThroughTheAlbumPicker() {
        val rec = save(doc("rec", pics = listOf("p1", "p2").map(::picture)))[0]
        start(rec, rec, 0)
        tap(R.id.tv_add)
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(PhotoAlbumActivity::class.java.name, pick.intent.component!!.className)
        // The picker is started with request code 600 and a selection limit of 18 passed as
        // isSelectorqNumber.
        assertEquals(600, pick.requestCode)
        assertEquals(18, pick.intent.getIntExtra("isSelectorqNumber", 0))
        val added = Photo(mutableListOf(picture("p3")), "", "", "", 0, 0)
        // Result code 701 with a Photo holding one picture adds it, so the stored record grows
        // from two pictures to three.
        shadowOf(act).receiveResult(pick.intent, 701, Intent().putExtra("photos", added))
        idleUntil { pictures(all()[0]).size == 3 }
        assertEquals(3, act.findViewById<RecyclerView>(R.id.ry_photo).adapter!!.itemCount)
    }

    @Test
    fun aThirdLevelRecordIsSavedIntoItsOwnChild() {
        // The second argument is the id, as the final check pairs ids 20, 21 and 22 with names.
        // Only id 21 should change.
        val deep = doc("deep", 21, 2)
        val rec = save(folder("F", 0, folder("S1", 1, doc("one", 20, 2)), folder("S2", 1, deep), folder("S3", 1, doc("three", 22, 2))))[0]
        start(rec, deep, 2)
        rename("deep2")
        // Each second-level folder's children become id-name pairs. Only the middle one's child is
        // renamed, and its siblings stay as they were.
        assertEquals(listOf(listOf(20 to "one"), listOf(21 to "deep2"), listOf(22 to "three")), children(all()[0]).map { s -> children(s).map { it.id to it.name } })
    }

    /** The device's picture store */
    class Gallery : ContentProvider() {
        /**
         * Every value passed to insert is kept, in call order.
         */
        val rows = ArrayList<ContentValues>()
        var refuse = false
        override fun insert(uri: Uri, values: ContentValues?) =
            if (refuse) null else ContentUris.withAppendedId(uri, rows.apply { add(values!!) }.size.toLong())
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
