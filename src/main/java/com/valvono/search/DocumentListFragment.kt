package com.valvono.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.FileEntry
import app.dialog.common.ConfirmDialog
import app.net.network.ToastUtils
import app.widget.dialog.InputDialog
import com.calsadex.hjjuy.photochoose.FileManagerActivity
import com.document.adapter.DocumentListAdapter
import com.google.gson.Gson
import com.mh.wallpapers.caixin.R
import com.quararo.dialog.FileActionDialog
import com.quararo.dialog.LoadingDialog
import com.quararo.dialog.SaveFolderDialog
import com.quararo.dialog.SortDialog
import com.veldato.files.IdentifyViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Collections

/**
 * The saved records in three levels: the top-level records (level 0), the entries of an open
 * folder, kept in its childrenJson (level 1), and those of an open sub-folder (level 2). A row
 * opens or drills down; checked rows are shared, renamed, moved or deleted; a folder row's "more"
 * sheet renames, moves or deletes that folder. Every change is stored through the view model, as
 * the top-level record that holds it.
 */
class DocumentListFragment : Fragment() {

    val viewModel: IdentifyViewModel by lazy { getViewModel<IdentifyViewModel>() }
    val adapter: DocumentListAdapter by lazy { DocumentListAdapter(requireActivity()) }

    /** The top-level records, the open folder's entries and the open sub-folder's entries. */
    var allItems: MutableList<FileEntry> = mutableListOf()
    var folderItems: MutableList<FileEntry> = mutableListOf()
        private set
    private var childItems: MutableList<FileEntry> = mutableListOf()

    /** The rows shown: the list of the open level. */
    val currentItems: MutableList<FileEntry>
        get() = when (folderLevel) {
            0 -> allItems
            1 -> folderItems
            else -> childItems
        }

    var folderLevel = 0
    /** The open folder's index in allItems, and the open sub-folder's in folderItems. */
    var currentPosition = 0
    private var subFolderIndex = 0

    /** A folder's action sheet, and the wait shown while an action is stored. */
    var moreDialog: FileActionDialog? = null
    var loadingDialog: LoadingDialog? = null
    var pickerDialog: SortDialog? = null
    /** Whether the sort dialog checks its default order when it shows (the first time). */
    var checkDefaultSort = true
    /** The order (SortOptionListener): 0/1 name A-Z/Z-A, 2/3 created first/last, 4/5 changed first/last. */
    var loadMode = 3
    var needReload = false

    private val gson = Gson()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_document_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rv_document)
        list.adapter = adapter
        adapter.setEmptyView(layoutInflater.inflate(R.layout.duod_layout_empty, list, false))
        adapter.setOnItemClickListener { _, _, position -> SelectItemAction(this, position)() }
        adapter.setOnItemChildClickListener { _, v, position ->
            if (v.id == R.id.iv_select) {
                adapter.toggleSelection(position)
                showSelection()
            } else if (v.id == R.id.iv_more) {
                showMore(position)
            }
        }
        click(R.id.iv_search) { ShowSearchAction(this)() }
        click(R.id.tv_search_cancel) { showSelection() }
        // the search key opens the search screen with the typed word
        view.findViewById<EditText>(R.id.et_search_content).setOnEditorActionListener { v, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            startActivity(Intent(requireContext(), FileSearchActivity::class.java).putExtra("keyword", v.text.toString().trim()))
            true
        }
        click(R.id.iv_sort) { ShowSortDialogAction(this)() }
        click(R.id.iv_add_fold) { openFolderDialog(1) }
        click(R.id.tv_back_level) { backLevel() }
        click(R.id.tv_cancel) { adapter.setSelectMode(false); showSelection() }
        click(R.id.tv_all_selector) { adapter.setSelectMode(true); showSelection() }
        click(R.id.tv_share) { ShowFileListAction(this)() }
        click(R.id.tv_rename) { RenameSelectedAction(this)() }
        click(R.id.tv_move) { openFolderDialog(2) }
        click(R.id.tv_delete) {
            confirm(R.string.records_delete_message, object : ConfirmDialog.Callback {
                override fun onConfirmed() = deleteSelected()
            })
        }
        // the folder dialog may have made folders or moved rows: the list is read again once it closes
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is SaveFolderDialog) load()
            }
        }, false)
        viewModel.photoList.observe(viewLifecycleOwner) { onRecords(it) }
        refreshTopBar()
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun click(id: Int, block: () -> Unit) = requireView().findViewById<View>(id).setOnClickListener { block() }

    private fun load() {
        viewModel.queryFileList()
    }

    /** New records from the store: the open folder and sub-folder are found again in them. */
    private fun onRecords(records: List<FileEntry>) {
        val top = allItems.getOrNull(currentPosition)
        val sub = folderItems.getOrNull(subFolderIndex)
        allItems = records.toMutableList()
        sort(allItems)
        if (folderLevel > 0) {
            currentPosition = allItems.indexOfFirst { it.id == top?.id }
            if (currentPosition < 0) {
                folderLevel = 0
                currentPosition = 0
            } else {
                folderItems = children(allItems[currentPosition])
                sort(folderItems)
                subFolderIndex = folderItems.indexOfFirst { sub != null && same(it, sub) }
                if (subFolderIndex < 0) {
                    subFolderIndex = 0
                    if (folderLevel == 2) folderLevel = 1
                } else if (folderLevel == 2) {
                    childItems = children(folderItems[subFolderIndex])
                }
            }
        }
        refreshTopBar()
        showSelection()
    }

    fun setFolderItems(items: MutableList<FileEntry>) {
        folderItems = items
    }

    fun setChildItems(items: MutableList<FileEntry>) {
        childItems = items
    }

    fun setSubFolderIndex(index: Int) {
        subFolderIndex = index
    }

    fun getTypeName(type: Int): String = FileSearchActivity.getType(type)

    /** Shows the open level: its path as title, the way back, and its rows in the chosen order. */
    fun refreshTopBar() {
        val v = view ?: return
        v.findViewById<View>(R.id.tv_back_level).visibility = if (folderLevel > 0) View.VISIBLE else View.GONE
        v.findViewById<View>(R.id.iv_add_fold).visibility = if (folderLevel < 2) View.VISIBLE else View.GONE
        v.findViewById<TextView>(R.id.tv_doc_title).text = when (folderLevel) {
            0 -> getString(R.string.records_all)
            1 -> allItems[currentPosition].name
            else -> allItems[currentPosition].name + " > " + folderItems[subFolderIndex].name
        }
        sort(currentItems)
        adapter.setData(currentItems)
    }

    private fun sort(items: MutableList<FileEntry>) {
        when (loadMode) {
            0 -> items.sortWith(ItemComparator())
            1 -> items.sortWith(Collections.reverseOrder(ItemComparator()))
            2 -> items.sortBy { it.id }
            3 -> items.sortByDescending { it.id }
            4 -> items.sortWith(ItemNameComparator())
            5 -> items.sortWith(Collections.reverseOrder(ItemNameComparator()))
        }
    }

    /** The selection bars show while a row is checked (rename for one row only), the top bar otherwise. */
    fun showSelection() {
        val v = view ?: return
        val count = currentItems.count { it.isSelected }
        v.findViewById<View>(R.id.ly_top).visibility = if (count > 0) View.GONE else View.VISIBLE
        v.findViewById<View>(R.id.ly_search).visibility = View.GONE
        v.findViewById<View>(R.id.ly_top_file).visibility = if (count > 0) View.VISIBLE else View.GONE
        v.findViewById<View>(R.id.ly_buttom_action).visibility = if (count > 0) View.VISIBLE else View.GONE
        v.findViewById<View>(R.id.tv_rename).visibility = if (count == 1) View.VISIBLE else View.GONE
        v.findViewById<TextView>(R.id.tv_select_count).text = getString(R.string.records_selected, count)
    }

    private fun backLevel() {
        if (folderLevel == 0) return
        adapter.setSelectMode(false)
        folderLevel--
        refreshTopBar()
        showSelection()
    }

    /** Shows the wait while an action is stored. */
    fun showLoading() {
        val dialog = loadingDialog ?: LoadingDialog(requireContext()).also { loadingDialog = it }
        dialog.show(childFragmentManager)
    }

    private fun confirm(message: Int, callback: ConfirmDialog.Callback) {
        val dialog = ConfirmDialog(requireContext(), getString(R.string.records_delete_title), getString(message))
        dialog.setOnConfirmListener(callback)
        dialog.show()
    }

    /** A folder row's sheet: its name and entry count; rename, move or delete it. */
    private fun showMore(position: Int) {
        val item = currentItems[position]
        val sheet = FileActionDialog(requireContext(), item.name ?: "", gson.toJson(children(item)))
        sheet.setOnActionListener(object : FileActionDialog.OnFileActionListener {
            override fun onActionSelected(actionId: Int) {
                when (actionId) {
                    0 -> {
                        sheet.dismiss()
                        renameItem(position, "renmae_fold")
                    }
                    1 -> {
                        sheet.dismiss()
                        adapter.setSelectMode(false)
                        item.isSelected = true
                        showSelection()
                        openFolderDialog(2)
                    }
                    2 -> confirm(R.string.records_delete_folder, FoldConfirmAction(this@DocumentListFragment, position, adapter))
                }
            }
        })
        moreDialog = sheet
        sheet.showDialog(childFragmentManager, "moreDialog")
    }

    /** The folder dialog: type 1 makes folders, type 2 moves the checked rows to the folder chosen. */
    private fun openFolderDialog(type: Int) {
        val host = activity as? FileManagerActivity ?: return
        val dialog = SaveFolderDialog(host, host.viewModel, type)
        dialog.listener = object : SaveFolderDialog.OnFolderSaveListener {
            override fun onSaveConfirmed(
                id: Int, topFolders: MutableList<FileEntry>?, mode: Int, selectedIndex: Int,
                selectedChildIndex: Int, allChildDatas: MutableList<FileEntry>?, filteredChildDatas: MutableList<FileEntry>?
            ) = moveSelected(id, mode, selectedChildIndex)
        }
        dialog.showDialog(childFragmentManager, "folderDialog")
    }

    fun renameItem(index: Int, tag: String) {
        val item = currentItems[index]
        val dialog = InputDialog(requireActivity(), getString(R.string.records_rename), item.name ?: "")
        dialog.setOnConfirmListener(object : InputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                if (content.isEmpty()) {
                    ToastUtils.show(getString(R.string.records_name_empty))
                    return
                }
                item.name = content
                item.time = System.currentTimeMillis()
                val record = writeLevel(item)
                storeAll(tag, listOf { t -> viewModel.updateFile(record, t) })
            }
        })
        dialog.show()
    }

    private fun deleteSelected() {
        val gone = currentItems.filter { it.isSelected }
        if (folderLevel == 0) {
            storeAll("complate_delete_file", gone.map<FileEntry, (String) -> Unit> { e -> { t -> viewModel.deleteFile(e, t) } })
        } else {
            currentItems.removeAll(gone)
            val record = writeLevel(null)
            storeAll("complate_udapte_file", listOf { t -> viewModel.updateFile(record, t) })
        }
    }

    /**
     * Moves the checked rows into the folder that the folder dialog reports: mode 0 the top level,
     * 1 the top folder [topId], 2 its sub-folder [childIndex] (among its folders).
     */
    private fun moveSelected(topId: Int, mode: Int, childIndex: Int) {
        val moving = currentItems.filter { it.isSelected }
        if (moving.isEmpty() || (mode == 0 && folderLevel == 0)) return
        val dest = allItems.firstOrNull { it.id == topId }
        // the sub-folder is told apart before any JSON is written again
        val sub = if (mode == 2) dest?.let { children(it).filter { c -> c.isFolder }.getOrNull(childIndex) } else null
        moving.forEach { relevel(it, mode) }
        val calls = ArrayList<(String) -> Unit>()
        val source = if (folderLevel == 0) {
            moving.forEach { e -> calls.add { t -> viewModel.deleteFile(e, t) } }
            null
        } else {
            currentItems.removeAll(moving)
            writeLevel(null)
        }
        if (mode == 0) {
            moving.forEach { e -> calls.add { t -> viewModel.insertFile(e, t) } }
        } else {
            val entries = children(dest!!)
            if (mode == 1) {
                entries.addAll(moving)
            } else {
                val target = entries.first { same(it, sub!!) }
                target.childrenJson = gson.toJson(children(target) + moving)
            }
            dest.childrenJson = gson.toJson(entries)
        }
        listOfNotNull(source, dest).distinct().forEach { e -> calls.add { t -> viewModel.updateFile(e, t) } }
        storeAll("complate_move_file", calls)
    }

    /** Writes the open level back into the top-level record that holds it; level 0 stores [entry] itself. */
    private fun writeLevel(entry: FileEntry?): FileEntry {
        if (folderLevel == 0) return entry!!
        if (folderLevel == 2) folderItems[subFolderIndex].childrenJson = gson.toJson(childItems)
        return allItems[currentPosition].also { it.childrenJson = gson.toJson(folderItems) }
    }

    /** Runs the store calls under [tag], each answering on its own status; reads the list again when all have. */
    private fun storeAll(tag: String, calls: List<(String) -> Unit>) {
        if (calls.isEmpty()) return load()
        showLoading()
        var left = calls.size
        for (call in calls) {
            call(tag)
            viewModel.statusMessage.observe(viewLifecycleOwner) {
                if (it == tag && --left == 0) {
                    loadingDialog?.dismiss()
                    load()
                }
            }
        }
    }

    private fun children(entry: FileEntry): MutableList<FileEntry> =
        if (entry.childrenJson.isNullOrEmpty()) ArrayList() else gson.fromJson(entry.childrenJson, FolderTypeToken().type)

    private fun same(a: FileEntry, b: FileEntry) = a.id == b.id && a.name == b.name && a.time == b.time

    private fun relevel(entry: FileEntry, level: Int) {
        entry.level = level
        if (entry.isFolder && !entry.childrenJson.isNullOrEmpty()) {
            entry.childrenJson = gson.toJson(children(entry).onEach { relevel(it, level + 1) })
        }
    }
}
