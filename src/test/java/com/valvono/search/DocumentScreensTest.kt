/*
 * The top-level helpers build and store FileEntry records before a screen starts, read the store
 * back and tap views. DocumentScreensTest uses them to drive FileManagerActivity and
 * FileSearchActivity through folder navigation, sorting, selection actions, folder dialogs,
 * restarts and search. Folders keep their entries as Gson JSON in childrenJson, and documents keep
 * picture paths in imagesJson. Nested changes are therefore checked by decoding the parent's JSON
 * from the store. Each tap idles the main looper, and work that posts back from other threads is
 * awaited with idleUntil.
 */
package com.valvono.search

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.FileEntry
import com.base.app.App
import com.calsadex.hjjuy.photochoose.FileManagerActivity
import com.calsadex.hjjuy.photochoose.PhotoDetailActivity
import com.google.gson.Gson
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.idleUntil
import com.network.client.ApiClient
import com.photo.bean.Photo
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Records stored before a screen starts, the store read back, and taps. */
private val store get() = ApiClient.create().recordService()
/**
 * Each doc or folder takes the next value, so creation order sets time order; the counter is
 * shared by every test in the process.
 */
private var clock = 1_000L

/**
 * Writes a one-byte file under filesDir so each document's picture exists, and returns its path.
 */
fun picture(name: String): String = File(App.getContext().filesDir, name).apply { writeBytes(byteArrayOf(1)) }.path

/**
 * Defaults are a top-level (level 0) type 2 document with one picture named after it; nested
 * documents pass an id so tests can match the id handed on.
 */
fun doc(name: String, id: Int = 0, level: Int = 0, type: Int = 2, pics: List<String> = listOf(picture("$name.jpg"))) =
    FileEntry().apply { this.id = id; this.name = name; this.level = level; this.type = type; imagesJson = Gson().toJson(pics); time = clock++ }

/**
 * Children are stored only inside the folder's childrenJson, not as records of their own.
 */
fun folder(name: String, level: Int, vararg entries: FileEntry) =
    FileEntry().apply { this.name = name; this.level = level; isFolder = true; childrenJson = Gson().toJson(entries.toList()); time = clock++ }

/**
 * runBlocking inserts each record before returning, so the screen started next reads them all.
 */
fun save(vararg entries: FileEntry) = entries.onEach { runBlocking { store.insertFeedback(it) } }

fun all(): List<FileEntry> = runBlocking { store.feedbackList() }

fun stored(name: String) = all().first { it.name == name }

fun children(e: FileEntry): List<FileEntry> = Gson().fromJson(e.childrenJson, FolderTypeToken().type)

fun pictures(e: FileEntry): List<String> = Gson().fromJson(e.imagesJson, StringListTypeToken().type)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * With id 0 the view itself is tapped, otherwise its child with that id; the main looper is idled
 * afterwards.
 */
fun View.tap(id: Int = 0) = (if (id == 0) this else findViewById<View>(id)).performClick().also { idle() }

/**
 * Only rows with a bound view holder are named; positions not laid out are dropped by mapNotNull.
 */
fun RecyclerView.names() = (0 until (adapter?.itemCount ?: 0)).mapNotNull {
    findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_name)?.text?.toString()
}

/**
 * Returns the first row whose label equals name; the !! requires every position to be bound.
 */
fun RecyclerView.row(name: String, label: Int = R.id.tv_name) = (0 until adapter!!.itemCount)
    .map { findViewHolderForAdapterPosition(it)!!.itemView }.first { it.findViewById<TextView>(label).text == name }

/**
 * Types into the latest dialog's field and confirms it.
 */
fun input(text: String) = ShadowDialog.getLatestDialog().run {
    findViewById<EditText>(R.id.et_input).setText(text)
    findViewById<View>(R.id.tv_input_confirm).tap()
}

fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).tap()

@RunWith(RobolectricTestRunner::class)
class DocumentScreensTest {
    private lateinit var act: FileManagerActivity
    private val rv get() = act.findViewById<RecyclerView>(R.id.rv_document)
    private fun rows() = rv.names()
    private fun tap(id: Int) = act.findViewById<View>(id).tap()
    // Dialogs are shown from the first fragment's child manager and found there by tag;
    // requireView fails if the dialog has no view.
    private fun dialog(tag: String) =
        (act.supportFragmentManager.fragments[0].childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    private fun start(vararg records: app.data.entity.FileEntry) {
        save(*records)
        act = Robolectric.buildActivity(FileManagerActivity::class.java).setup().get()
        // The wait ends at the first rows drawn, which come after the store is read.
        idleUntil { rows().isNotEmpty() }
    }

    @Test
    fun foldersDrillDownAndRecordsOpen() {
        start(folder("A", 0, folder("B", 1, doc("deep", 12, 2)), doc("inner", 11, 1)), doc("top"), doc("wine", type = 3))
        // The top level lists newest first: wine was made last and A, built after its children,
        // earliest.
        assertEquals(listOf("wine", "top", "A"), rows())
        rv.row("A").tap()
        assertEquals(listOf("inner", "B"), rows())
        rv.row("B").tap()
        rv.row("deep").tap()
        val detail = shadowOf(act).nextStartedActivity
        assertEquals(PhotoDetailActivity::class.java.name, detail.component!!.className)
        // Opening a nested document passes the top-level folder's stored id as "id" and the
        // document's own id, 12, in the Photo.
        assertEquals(stored("A").id to 12, detail.getIntExtra("id", 0) to detail.getParcelableExtra<Photo>("photos")!!.id)
        tap(R.id.tv_back_level)
        tap(R.id.tv_back_level)
        // Two back steps return to the top, where a type 3 record opens PhotoPreviewActivity
        // instead of the detail screen.
        rv.row("wine").tap()
        assertEquals(PhotoPreviewActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun sortDialogReordersTheList() {
        start(doc("b"), doc("c"), doc("a").apply { time = 9_000 })
        // a's time of 9000 makes it newest, so the default order is a, c, b.
        assertEquals("acb", rows().joinToString(""))
        // With times b < c < a, A–Z gives abc, Z–A cba, both ascending time options bca, and
        // descending update time acb again.
        for ((option, order) in listOf(R.id.rb_sort_a to "abc", R.id.rb_sort_z to "cba", R.id.rv_sort_creat_u to "bca",
            R.id.rv_sort_update_u to "bca", R.id.rv_sort_update to "acb")) {
            tap(R.id.iv_sort)
            dialog("sortDialog").tap(option)
            assertEquals(order, rows().joinToString(""))
        }
    }

    @Test
    fun checkedRowsAreSharedRenamedAndDeletedAtEachLevel() {
        start(folder("F", 0, doc("in", 7, 1)), doc("x"), doc("y"))
        // FileProvider keeps the roots of the first app it served (another test's data dir)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        rv.row("x").tap(R.id.iv_select)
        tap(R.id.tv_share)
        // Share starts a chooser whose wrapped send intent carries one stream Uri for the single
        // checked row.
        val send = shadowOf(act).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(1, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
        rv.row("x").tap(R.id.iv_select)
        tap(R.id.tv_rename)
        input("x2")
        idleUntil { rows().contains("x2") }
        // Delete goes through the confirm dialog; afterwards the store holds only F and the
        // renamed x2.
        rv.row("y").tap(R.id.iv_select)
        tap(R.id.tv_delete)
        confirm()
        idleUntil { !rows().contains("y") }
        assertEquals(setOf("F", "x2"), all().map { it.name }.toSet())
        // Inside F a deletion empties F's childrenJson rather than removing a stored record.
        rv.row("F").tap()
        rv.row("in").tap(R.id.iv_select)
        tap(R.id.tv_delete)
        confirm()
        idleUntil { children(stored("F")).isEmpty() }
    }

    @Test
    fun folderDialogMakesFoldersAndMovesIntoTheChosenOne() {
        start(folder("F", 0, doc("kept", 7, 1)), doc("x"))
        tap(R.id.iv_add_fold)
        val d = dialog("folderDialog")
        val list = d.findViewById<RecyclerView>(R.id.ry_save_index)
        d.tap(R.id.tv_new_create)
        // An empty folder name is refused with a toast.
        input("")
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100)
        d.tap(R.id.tv_new_create)
        input("G")
        idleUntil { list.adapter!!.itemCount == 2 }
        // After G is created at the top, entering F makes the next new folder S a child of F,
        // after kept.
        list.row("F", R.id.tv_folder_name).tap()
        Thread.sleep(2100)
        d.tap(R.id.tv_new_create)
        input("S")
        idleUntil { children(stored("F")).size == 2 }
        assertEquals(listOf("kept", "S"), children(stored("F")).map { it.name })
        // Going back lists the two top-level folders again.
        d.tap(R.id.tv_back_level)
        assertEquals(2, list.adapter!!.itemCount)
        // the empty folder G gets only its own new folder, none of F's entries
        list.row("G", R.id.tv_folder_name).tap()
        Thread.sleep(2100)
        d.tap(R.id.tv_new_create)
        input("T")
        idleUntil { !stored("G").childrenJson.isNullOrEmpty() }
        assertEquals(listOf("T"), children(stored("G")).map { it.name })
        d.tap(R.id.iv_close)
        idleUntil { rows().contains("G") }
        rv.row("x").tap(R.id.iv_select)
        // Move opens the same folder dialog; choosing F then S and saving puts x inside S at level
        // 2 and removes it from the top list.
        tap(R.id.tv_move)
        val move = dialog("folderDialog")
        move.findViewById<RecyclerView>(R.id.ry_save_index).row("F", R.id.tv_folder_name).tap()
        move.findViewById<RecyclerView>(R.id.ry_save_index).row("S", R.id.tv_folder_name).tap()
        move.tap(R.id.tv_save)
        idleUntil { !rows().contains("x") }
        assertEquals(listOf("x" to 2), children(children(stored("F"))[1]).map { it.name to it.level })
    }

    @Test
    fun dialogsShowingComeBackAfterARestart() {
        // Three dialogs are opened and the activity is recreated; each is found again by tag, the
        // sheet keeps F and its count "2项", and the folder list reloads its one folder.
        save(folder("F", 0, doc("a", 7, 1), doc("b", 8, 1)))
        val screen = Robolectric.buildActivity(FileManagerActivity::class.java).setup()
        act = screen.get()
        idleUntil { rows().isNotEmpty() }
        rv.row("F").tap(R.id.iv_more)
        tap(R.id.iv_sort)
        tap(R.id.iv_add_fold)
        act = screen.recreate().get()
        dialog("sortDialog")
        assertEquals("F" to "2项", dialog("moreDialog").run { findViewById<TextView>(R.id.tv_title).text.toString() to findViewById<TextView>(R.id.tv_size).text.toString() })
        idleUntil { dialog("folderDialog").findViewById<RecyclerView>(R.id.ry_save_index).adapter?.itemCount == 1 }
    }

    @Test
    fun searchKeyOpensTheSearchScreenWithTheWord() {
        start(doc("memo1"), doc("other"))
        // The search key starts FileSearchActivity with the typed word, built here from that
        // intent.
        tap(R.id.iv_search)
        act.findViewById<EditText>(R.id.et_search_content).run { setText("memo"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val search = Robolectric.buildActivity(FileSearchActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        val hits = search.findViewById<RecyclerView>(R.id.rv_document)
        idleUntil { hits.names() == listOf("memo1") }
        // a search draws its own result once, and no earlier search draws it again
        save(doc("memo2"))
        var drawn = 0
        // The observer counts full redraws from the second search on; memo2 was stored in between,
        // and only one redraw may happen.
        hits.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { drawn++ } })
        search.findViewById<EditText>(R.id.et_search_content).run { setText("memo"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        idleUntil { hits.names().size == 2 }
        assertEquals(1, drawn)
    }

    @Test
    fun folderSheetShowsTheCountAndDeletesTheFolder() {
        // E's empty childrenJson counts as "0项"; F's two children give "2项".
        start(folder("E", 0).apply { childrenJson = "" }, folder("F", 0, doc("a", 7, 1), doc("b", 8, 1)), doc("x"))
        rv.row("E").tap(R.id.iv_more)
        // the sheet shows at its layout's width
        dialog("moreDialog").run { assertEquals("0项" to layoutParams.width, findViewById<TextView>(R.id.tv_size).text.toString() to width) }
        dialog("moreDialog").tap(R.id.tv_cancel)
        rv.row("F").tap(R.id.iv_more)
        assertEquals("2项", dialog("moreDialog").findViewById<TextView>(R.id.tv_size).text.toString())
        // Deleting from the sheet, after the confirm, removes F with its children and leaves E and
        // x in the store.
        dialog("moreDialog").tap(R.id.tv_delete)
        confirm()
        idleUntil { !rows().contains("F") }
        assertEquals(listOf("E", "x"), all().map { it.name })
    }

    @Test
    fun findsRenamesDeletesAndOpensHitsAtEveryLevel() {
        // The search reaches every level: memo1 at the top, memo2 in F and memo3 in S.
        save(folder("F", 0, folder("S", 1, doc("memo3", 9, 2)), doc("memo2", 8, 1)), doc("memo1"), doc("other"))
        val act = Robolectric.buildActivity(FileSearchActivity::class.java, Intent().putExtra("keyword", "memo")).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.rv_document)
        idleUntil { rv.names().size == 3 }
        assertEquals(setOf("memo1", "memo2", "memo3"), rv.names().toSet())

        // A blank word shows a toast and starts no search.
        act.findViewById<EditText>(R.id.et_search_content).run { setText(" "); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())

        rv.row("memo3").tap(R.id.iv_select)
        act.findViewById<View>(R.id.tv_rename).tap()
        input("memo3b")
        idleUntil { rv.names().contains("memo3b") }
        // Renaming a nested hit rewrites it inside S, F's first child.
        assertEquals("memo3b", children(children(stored("F"))[0])[0].name)

        rv.row("memo2").tap(R.id.iv_select)
        act.findViewById<View>(R.id.tv_delete).tap()
        confirm()
        // Deleting memo2 leaves F with only S.
        idleUntil { children(stored("F")).size == 1 }

        rv.row("memo3b").tap()
        val detail = shadowOf(act).nextStartedActivity
        // Opening the deep hit passes the top-level folder's stored id and the document's own id,
        // 9.
        assertEquals(stored("F").id to 9, detail.getIntExtra("id", 0) to detail.getParcelableExtra<Photo>("photos")!!.id)
    }
}
