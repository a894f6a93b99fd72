/*
 * Searches stored file records by keyword and lets the user open, share, rename or delete the
 * matches. searchFiles asks the view model for the full record list through a new photoList
 * LiveData. onSearchResult keeps that raw list in allItems and flattens matching entries from up
 * to three levels into fileItems, which the adapter shows. Rename and delete write back through
 * the view model: a top-level entry is saved directly, while a nested entry is changed inside a
 * freshly parsed copy of its top-level parent's childrenJson, and then that parent is saved.
 * Outcomes come back as tag strings on statusMessage, which onDeleteResult and onRenameResult
 * match against the tags the calls passed in.
 */
package com.valvono.search

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararo.dialog.LoadingDialog
import app.data.entity.FileEntry
import com.valvono.search.base.BaseTranslateActivity
import com.calsadex.hjjuy.photochoose.PhotoDetailActivity
import com.document.adapter.DocumentListAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veldato.files.IdentifyViewModel
import com.photo.bean.Photo
import com.mh.wallpapers.caixin.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.share.util.ShareUtils
import app.util.data.KvStore as SpUtils
import app.net.network.StatusBarUtils
import app.net.network.ToastUtils
import app.dialog.common.ConfirmDialog
import app.widget.dialog.InputDialog
import kotlinx.android.synthetic.main.activity_file_search.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * Search screen over stored file records. Records nest up to three levels: top-level records,
 * their children inside childrenJson, and grandchildren inside a child's childrenJson.
 */
class FileSearchActivity : BaseTranslateActivity<IdentifyViewModel>(),
    OnRefreshListener {
    /**
     * The search term, from the "keyword" intent extra or the search field. While it is null or
     * empty, searchFiles runs no query.
     */
    private var keyword: String? = null
    private var renameDialog: InputDialog? = null
    private var deleteDialog: ConfirmDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private val adapter by lazy { DocumentListAdapter(this) }
    /**
     * The flattened matches from the last search, in display order. Click and selection handlers
     * index it by adapter position, and delete removes entries from it directly.
     */
    private var fileItems: MutableList<FileEntry> = mutableListOf()
    /**
     * The raw top-level records from the last query. Nested rename, delete and parent lookup parse
     * the childrenJson of these objects and write the changed JSON back into them.
     */
    private var allItems: List<FileEntry> = mutableListOf()
    override fun createViewModel(): IdentifyViewModel {
        return getViewModel(IdentifyViewModel::class)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Stores both flags as true in SpUtils each time this screen is set up.
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirst2", true)
        // Without the extra, keyword stays null, so nothing is searched until the user submits
        // text.
        intent?.let {
            keyword = it.getStringExtra("keyword")
        }

        sry_content.setEnableLoadMore(true)

        // Pull-to-refresh calls onRefresh on this activity.
        sry_content.setOnRefreshListener(this)

        StatusBarUtils.setStatusBarPadding(this, ly_search)
        iv_back.setOnClickListener {
            onCloseClick()
        }
        // tv_cancle and tv_cancel are different views: the first closes the screen, and the second
        // only leaves selection mode.
        tv_cancle.setOnClickListener {
            onBackClick()
        }
        tv_cancel.setOnClickListener {
            onCancelClick()
        }
        tv_all_selector.setOnClickListener {
            onSelectAllClick()
        }
        // The search action is consumed (true) even when the text is blank, so only the toast
        // follows. Other editor actions return false and keep their default handling.
        et_search_content.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (v.text.toString().trim().isNotEmpty()) {
                    // The typed text becomes the keyword, so onResume, pull-to-refresh and the
                    // refresh after a rename or delete search it again.
                    keyword = v.text.toString().trim()
                    searchFiles()
                } else {
                    ToastUtils.show("搜索内容不能为空")
                }
                true
            } else {
                false
            }
        }
        tv_share.setOnClickListener {
            onShareClick()
        }
        tv_delete.setOnClickListener {
            onDeleteClick()
        }
        tv_rename.setOnClickListener {
            onRenameClick()
        }
        rv_document.adapter = adapter
        //空白布局
        val loadEmptyNodataView =
            LayoutInflater.from(this).inflate(R.layout.duod_layout_empty, null)
        // The adapter shows this layout whenever its data is empty, for example when a keyword
        // matches nothing.
        adapter.setEmptyView(loadEmptyNodataView)
        //adapter item点击事件
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_select) {
                // After the toggle, only selected entries that are not folders are counted.
                // Example: two selected files give 2, which hides rename, while a selected folder
                // plus one file gives 1, which keeps it shown.
                adapter.toggleSelection(position)
                var checkedCount = 0
                fileItems.forEach { item ->
                    if (item.isSelected && !item.isFolder) {
                        checkedCount += 1
                    }
                }
                tv_rename.visibility = if (checkedCount >= 2) View.GONE else View.VISIBLE
                // With no counted selection, both the bottom action bar and the top bar are
                // hidden, even if only folders are selected.
                if (checkedCount == 0) {
                    ly_buttom_action.visibility = View.GONE
                    ly_top_file.visibility = View.GONE
                } else {
                    ly_buttom_action.visibility = View.VISIBLE
                    ly_top_file.visibility = View.VISIBLE
                }
            }
        }

        // A plain tap opens the entry's images instead of toggling its selection.
        adapter.setOnItemClickListener { adapter, v, position ->
            onItemClick(adapter, v, position)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_file_search
    }

    /**
     * initData and initListener do nothing; all setup happens in initView.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun initData() {
    }

    override fun initListener() {
    }

    /**
     * Runs the search each time the screen returns to the foreground, so the list is rebuilt from
     * the store whenever a keyword is set.
     */
    override fun onResume() {
        super.onResume()
        searchFiles()
    }

    /**
     * The refresh indicator is closed right away, not when the query answers. Any selection bars
     * are hidden as well.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        searchFiles()
        sry_content.finishRefresh()
        ly_buttom_action.visibility = View.GONE
        ly_top_file.visibility = View.GONE
    }

    private fun onCloseClick() {
        finish()
    }

    private fun onBackClick() {
        finish()
    }

    /**
     * Leaves selection mode and hides both bars without changing the list.
     */
    private fun onCancelClick() {
        ly_top_file.visibility = View.GONE
        ly_buttom_action.visibility = View.GONE
        adapter.setSelectMode(false)
    }

    /**
     * Enters selection mode, then counts the selected non-folder entries already flagged in
     * fileItems. Rename is hidden only when that count is above one; this method does not show it
     * again.
     */
    private fun onSelectAllClick() {
        adapter.setSelectMode(true)
        var count = 0
        for (item in fileItems) {
            if (item.isSelected && !item.isFolder) {
                count++
            }
        }
        if (count > 1) {
            tv_rename.visibility = View.GONE
        }
    }

    /**
     * Collects one File per path from the imagesJson array of every selected entry. Unlike the
     * selection count, isFolder is not checked here. Example: selected entries holding 2 and 3
     * paths share 5 files.
     */
    private fun onShareClick() {
        val files = ArrayList<File>()
        if (fileItems.size > 0) {
            for (item in fileItems) {
                if (item.isSelected && !item.imagesJson.isNullOrEmpty()) {
                    val paths: List<String> = Gson().fromJson(
                        item.imagesJson,
                        object : TypeToken<List<String>>() {}.type
                    )
                    for (path in paths) {
                        files.add(File(path))
                    }
                }
            }
        }
        // Afterwards selection mode ends and both bars are hidden, whatever the share does.
        ShareUtils.shareFiles(this, files)
        adapter.setSelectMode(false)
        ly_buttom_action.visibility = View.GONE
        ly_top_file.visibility = View.GONE
    }

    /**
     * Each selected entry with non-empty imagesJson is passed by its position in fileItems. The
     * tag is the one showRenameDialog checks before leaving selection mode and the one
     * onRenameResult matches.
     */
    private fun onRenameClick() {
        if (fileItems.size > 0) {
            for (index in fileItems.indices) {
                if (fileItems[index].isSelected && !fileItems[index].imagesJson.isNullOrEmpty()) {
                    showRenameDialog(index, "renmae_search_fifle")
                }
            }
        }
    }

    private fun onDeleteClick() {
        // The confirm dialog is built once and reused; its title and content are set again after
        // each show.
        if (deleteDialog == null) {
            deleteDialog = ConfirmDialog(
                this,
                "\u6e29\u99a8\u63d0\u793a",
                "\u786e\u5b9a\u5220\u9664\u8be5\u6587\u4ef6\u5417\uff1f",
                true
            )
        }
        // A new confirm listener is attached on every tap, so it reads the selection as it stands
        // when the user confirms.
        deleteDialog!!.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                // The loading dialog shows only when some entry is deleted, whose result closes it.
                if (fileItems.any { it.isSelected && !it.imagesJson.isNullOrEmpty() }) {
                    showLoading()
                    // Walks from the end so removeAt(i) shifts only entries already visited.
                    // Example: with positions 1 and 3 selected, 3 is removed first and 1 still
                    // points at the same entry.
                    for (i in fileItems.size - 1 downTo 0) {
                        if (fileItems[i].isSelected && !fileItems[i].imagesJson.isNullOrEmpty()) {
                            if (i == fileItems.size - 1) {
                                showLoading()
                            }
                            // Level 0 records are deleted directly. Nested entries are removed
                            // from a parsed copy of the parent's childrenJson, and then the whole
                            // parent record is updated.
                            if (fileItems[i].level == 0) {
                                // A level-0 entry is the stored record itself, so it is deleted
                                // directly under the tag that onDeleteResult matches.
                                viewModel.deleteFile(fileItems[i], "search_deleta_fifle")
                                fileItems.removeAt(i)
                            } else if (fileItems[i].level == 1) {
                                val gson = Gson()
                                val type = object : TypeToken<List<FileEntry>>() {}.type
                                var deleted = false
                                // remove the entry from the child list of its top-level record
                                for (parent in allItems) {
                                    if (parent.isFolder && !parent.childrenJson.isNullOrEmpty()) {
                                        // A new list is parsed for each parent, so removing from
                                        // it changes nothing until the JSON is written back into
                                        // parent.childrenJson.
                                        val children: MutableList<FileEntry> =
                                            gson.fromJson(parent.childrenJson, type)
                                        if (children.size > 0) {
                                            for (j in children.size - 1 downTo 0) {
                                                // Logs both list sizes and both indices on each
                                                // inner step.
                                                Log.v(
                                                    "\u6d4b\u8bd5",
                                                    "childDatas : " + children.size + "  d :" + j +
                                                            "-----datas:" + fileItems.size + "  i" + i
                                                )
                                                // break leaves only this parent's loop. Later
                                                // parents are still scanned, and each parent that
                                                // holds the same id is updated as well.
                                                if (children[j].id == fileItems[i].id) {
                                                    children.removeAt(j)
                                                    parent.childrenJson = gson.toJson(children)
                                                    viewModel.updateFile(parent, "search_udapte_fifle")
                                                    deleted = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                // The entry leaves the list only if some parent held it; otherwise
                                // it stays shown, and as nothing is stored for it the wait closes.
                                if (deleted) {
                                    fileItems.removeAt(i)
                                } else {
                                    loadingDialog?.dismiss()
                                }
                            } else if (fileItems[i].level == 2) {
                                val gson = Gson()
                                val type = object : TypeToken<List<FileEntry>>() {}.type
                                var deleted = false
                                // remove the entry from the nested list two levels below its top-level record
                                for (parent in allItems) {
                                    if (parent.isFolder && !parent.childrenJson.isNullOrEmpty()) {
                                        val children: MutableList<FileEntry> =
                                            gson.fromJson(parent.childrenJson, type)
                                        if (children.size > 0) {
                                            for (child in children) {
                                                if (child.isFolder && !child.childrenJson.isNullOrEmpty()) {
                                                    // The grandchild list is parsed from the child's
                                                    // JSON, so the removal must be serialized twice:
                                                    // first into the child, then, through the children
                                                    // list that holds that child, into the parent.
                                                    val grandChildren: MutableList<FileEntry> =
                                                        gson.fromJson(child.childrenJson, type)
                                                    for (k in grandChildren.size - 1 downTo 0) {
                                                        if (grandChildren[k].id == fileItems[i].id) {
                                                            grandChildren.removeAt(k)
                                                            child.childrenJson = gson.toJson(grandChildren)
                                                            parent.childrenJson = gson.toJson(children)
                                                            viewModel.updateFile(parent, "search_udapte_fifle")
                                                            deleted = true
                                                            // As at level 1, break exits only the grandchild
                                                            // loop. Later children and parents are still scanned
                                                            // for the same id.
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (deleted) {
                                    fileItems.removeAt(i)
                                } else {
                                    loadingDialog?.dismiss()
                                }
                            }
                            // Completion arrives through statusMessage; onDeleteResult acts on the
                            // delete and update tags.
                            viewModel.statusMessage.observe(this@FileSearchActivity) {
                                onDeleteResult(it)
                            }
                        }
                    }
                }
            }
        })
        // The title and content are applied after show, so a reused dialog always shows these
        // texts.
        deleteDialog!!.show()
        deleteDialog!!.setContent("\u786e\u5b9a\u5220\u9664\u8be5\u6587\u4ef6\u5417\uff1f")
        deleteDialog!!.setTitleText("\u6e29\u99a8\u63d0\u793a")
    }

    /**
     * Ignores null. For the delete or update tag, it marks "isrefresh" in SpUtils and redraws the
     * list that the delete loop already trimmed. Any non-null message hides both bars and closes
     * the loading dialog.
     */
    private fun onDeleteResult(s: String?) {
        if (s != null) {
            if (s == "search_deleta_fifle" || s == "search_udapte_fifle") {
                SpUtils.put("isrefresh", true)
                adapter.notifyDataSetChanged()
            }
            ly_top_file.visibility = View.GONE
            ly_buttom_action.visibility = View.GONE
            loadingDialog?.dismiss()
        }
    }

    /**
     * Types 3 and 6 open PhotoPreviewActivity. Every other type opens PhotoDetailActivity with the
     * id of the top-level record that holds the entry. An entry without images opens nothing, but
     * selection is still cleared.
     */
    private fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = fileItems[position]
        if (item.type != 3 && item.type != 6) {
            if (!item.imagesJson.isNullOrEmpty()) {
                val list = ArrayList<String>()
                val paths: List<String> = Gson().fromJson(
                    item.imagesJson,
                    object : TypeToken<List<String>>() {}.type
                )
                for (path in paths) {
                    list.add(path)
                }
                // Photo carries the path list, the label from getType, the name, the content, and
                // the entry's own level and id.
                val photo = Photo(list, getType(item.type), item.name, item.content, item.level, item.id)
                // Stays 0 when no top-level record contains a nested entry. Example: a level-1
                // entry with id 42 inside the record with id 7 sends 7.
                var id = 0
                if (item.level == 0) {
                    id = item.id
                } else if (item.level == 1) {
                    val gson = Gson()
                    val type = object : TypeToken<List<FileEntry>>() {}.type
                    // find the top-level record that contains this entry
                    for (parent in allItems) {
                        if (parent.isFolder && !parent.childrenJson.isNullOrEmpty()) {
                            val children: List<FileEntry> = gson.fromJson(parent.childrenJson, type)
                            if (children.size > 0) {
                                for (j in children.size - 1 downTo 0) {
                                    if (children[j].id == item.id) {
                                        // break exits only the inner loop, so later records are
                                        // still scanned. If several hold the id, the last one
                                        // found wins.
                                        id = parent.id
                                        break
                                    }
                                }
                            }
                        }
                    }
                } else if (item.level == 2) {
                    val gson = Gson()
                    val type = object : TypeToken<List<FileEntry>>() {}.type
                    // find the top-level record that contains this entry two levels below
                    for (parent in allItems) {
                        if (parent.isFolder && !parent.childrenJson.isNullOrEmpty()) {
                            val children: List<FileEntry> = gson.fromJson(parent.childrenJson, type)
                            if (children.size > 0) {
                                for (child in children) {
                                    if (child.isFolder && !child.childrenJson.isNullOrEmpty()) {
                                        val grandChildren: List<FileEntry> =
                                            gson.fromJson(child.childrenJson, type)
                                        for (k in grandChildren.size - 1 downTo 0) {
                                            if (grandChildren[k].id == item.id) {
                                                // The same applies here: only the grandchild loop is
                                                // left, and a later match overwrites id.
                                                id = parent.id
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                startActivity(
                    Intent(this, PhotoDetailActivity::class.java)
                        .putExtra("id", id)
                        .putExtra("photos", photo)
                )
            }
        } else {
            if (!item.imagesJson.isNullOrEmpty()) {
                val list = ArrayList<String>()
                val paths: List<String> = Gson().fromJson(
                    item.imagesJson,
                    object : TypeToken<List<String>>() {}.type
                )
                for (path in paths) {
                    list.add(path)
                }
                // Level is passed as 0 here whatever the entry's real level.
                val photo = Photo(list, getType(item.type), item.name, item.content, 0, item.id)
                startActivity(Intent(this, PhotoPreviewActivity::class.java).putExtra("photos", photo))
            }
        }
        adapter.setSelectMode(false)
        ly_buttom_action.visibility = View.GONE
        ly_top_file.visibility = View.GONE
    }

    /**
     * The loading dialog is created once and shown again on each call.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, 1)
        }
        loadingDialog!!.show(supportFragmentManager)
    }

    /**
     * position indexes fileItems, and tag is handed on to updateFile so the matching result can be
     * recognised.
     */
    fun showRenameDialog(position: Int, tag: String) {
        if (renameDialog == null) {
            // Created once with the first name; updateContent below sets the title and text for
            // each later position.
            renameDialog = InputDialog(this, "\u91cd\u547d\u540d", text = fileItems[position].name)
        }
        renameDialog!!.setOnConfirmListener(object : InputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                if (tag == "renmae_search_fifle") {
                    ly_top_file.visibility = View.GONE
                    ly_buttom_action.visibility = View.GONE
                    adapter.setSelectMode(false)
                }
                // The level and position are read when the user confirms, against fileItems as it
                // is at that moment.
                val level = fileItems[position].level
                var changedItem: FileEntry? = null
                // Only a level-0 entry is changed in place. It is the stored record, so it is
                // saved as is.
                if (level == 0) {
                    fileItems[position].name = content
                    fileItems[position].time = System.currentTimeMillis()
                    changedItem = fileItems[position]
                } else if (fileItems[position].level == 1) {
                    val gson = Gson()
                    val type = object : TypeToken<List<FileEntry>>() {}.type
                    for (parent in allItems) {
                        if (parent.isFolder && !parent.childrenJson.isNullOrEmpty()) {
                            val children: List<FileEntry> = gson.fromJson(parent.childrenJson, type)
                            if (children.size > 0) {
                                for (j in children.size - 1 downTo 0) {
                                    if (children[j].id == fileItems[position].id) {
                                        // These children are a fresh parse, so the rename reaches
                                        // only the parent's rewritten childrenJson. The nested
                                        // entry shown in fileItems keeps its old name until the
                                        // search is run again.
                                        children[j].name = content
                                        children[j].time = System.currentTimeMillis()
                                        parent.childrenJson = gson.toJson(children)
                                        changedItem = parent
                                        break
                                    }
                                }
                            }
                        }
                    }
                } else if (fileItems[position].level == 2) {
                    val gson = Gson()
                    val type = object : TypeToken<List<FileEntry>>() {}.type
                    for (parent in allItems) {
                        if (parent.isFolder && !parent.childrenJson.isNullOrEmpty()) {
                            val children: List<FileEntry> = gson.fromJson(parent.childrenJson, type)
                            if (children.size > 0) {
                                for (child in children) {
                                    if (child.isFolder && !child.childrenJson.isNullOrEmpty()) {
                                        val grandChildren: List<FileEntry> =
                                            gson.fromJson(child.childrenJson, type)
                                        for (k in grandChildren.size - 1 downTo 0) {
                                            if (grandChildren[k].id == fileItems[position].id) {
                                                grandChildren[k].name = content
                                                grandChildren[k].time = System.currentTimeMillis()
                                                child.childrenJson = gson.toJson(grandChildren)
                                                // The grandchild change reaches storage only by
                                                // re-serializing the child first and then the
                                                // children list into the top-level parent.
                                                parent.childrenJson = gson.toJson(children)
                                                changedItem = parent
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // changedItem stays null when no record holds the id, or when the level is not 0,
                // 1 or 2. In that case nothing is saved and no result is awaited.
                if (changedItem != null) {
                    viewModel.updateFile(changedItem, tag)
                    viewModel.statusMessage.observe(this@FileSearchActivity) {
                        onRenameResult(position, it)
                    }
                }
            }
        })
        renameDialog!!.show()
        // After show, the dialog's title and text are set from the entry at this position, so
        // reuse does not keep an earlier name.
        renameDialog!!.updateContent("\u91cd\u547d\u540d", text = fileItems[position].name)
    }

    /**
     * The default reads the keyword field at call time. A null or empty keyword runs no query.
     * Each search observes a fresh photoList, so it gets only its own result, once: observers of
     * earlier searches stay on the old instance and no earlier result reaches the new one.
     */
    private fun searchFiles(keyword: String? = this.keyword) {
        if (!keyword.isNullOrEmpty()) {
            viewModel.photoList = MutableLiveData()
            // Observing after the query starts still gets the result, because a LiveData hands its
            // latest value to a new active observer.
            viewModel.queryFileList()
            viewModel.photoList.observe(this) {
                // The keyword is captured for this search, so the result is filtered by the term
                // that was searched.
                onSearchResult(keyword, it)
            }
        }
    }

    /**
     * Matching is a case-sensitive substring test on name: "inv" matches "invoice" but not
     * "Invoice". An entry with children is never added itself; its children are scanned instead.
     * Grandchildren are added on a name match whatever their isFolder, and nothing deeper is read.
     */
    private fun onSearchResult(keywords: String, list: List<FileEntry>?) {
        // A null list leaves the previous results and allItems in place.
        if (list != null) {
            allItems = list
            // fileItems is replaced by a new list on each result, not cleared, before being given
            // to the adapter.
            fileItems = ArrayList()
            if (list.size > 0) {
                val gson = Gson()
                for (item in list) {
                    // A folder is not added even when its own name matches; only its childrenJson
                    // is scanned.
                    if (!item.isFolder && item.name.contains(keywords)) {
                        fileItems.add(item)
                    } else {
                        // An entry with no children whose name does not match also lands here; an
                        // empty or null childrenJson adds nothing.
                        item.childrenJson?.takeIf { it.isNotEmpty() }?.let { childJson ->
                            val items: MutableList<FileEntry> =
                                gson.fromJson<MutableList<FileEntry>>(
                                    childJson,
                                    object : TypeToken<MutableList<FileEntry>>() {}.type
                                )
                            for (child in items) {
                                if (!child.isFolder && child.name.contains(keywords)) {
                                    fileItems.add(child)
                                }else{
                                    child.childrenJson?.takeIf { it.isNotEmpty() }?.let { grandChildJson ->
                                        val grandChildren: MutableList<FileEntry> =
                                            gson.fromJson<MutableList<FileEntry>>(
                                                grandChildJson,
                                                object : TypeToken<MutableList<FileEntry>>() {}.type
                                            )
                                        for (grandChild in grandChildren) {
                                            if (grandChild.name.contains(keywords)) {
                                                fileItems.add(grandChild)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The refresh indicator is closed here only when the query returned records.
                sry_content.finishRefresh()
            }
            // An empty result still replaces the data, so the adapter shows its empty view.
            adapter.setNewData(fileItems)
        }
    }

    /**
     * For the rename tag, it sets "isrefresh" in SpUtils and reruns the search, which rebuilds
     * fileItems and picks up names changed inside parent JSON. It also redraws the renamed row.
     */
    private fun onRenameResult(position: Int, s: String?) {
        if (s != null && (s == "renmae_search_fifle" || s == "renmae_search_fifle")) {
            SpUtils.put("isrefresh", true)
            searchFiles()
            adapter.notifyItemChanged(position)
        }
    }

    companion object {
        /**
         * Maps type codes 1 to 10 to their labels, and any other code, including 0 or a negative
         * value, to the default label. onItemClick passes the result as the Photo's type label.
         */
        fun getType(type: Int): String {
            return when (type) {
                1 -> "\u7535\u5b50\u8bc1\u4ef6"
                2 -> "\u6587\u5b57\u63d0\u53d6"
                3 -> "\u7ea2\u9152\u8bc6\u522b"
                4 -> "\u4e8c\u7ef4\u7801\u626b\u63cf"
                5 -> "\u683c\u5f0f\u8f6c\u6362"
                6 -> "\u62cd\u7167\u7ffb\u8bd1"
                7 -> "\u8f66\u8f86\u5408\u683c\u8bc1\u8bc6\u522b"
                8 -> "\u5730\u6807\u8bc6\u522b"
                9 -> "\u8f66\u578b\u8bc6\u522b"
                10 -> "\u5370\u7ae0\u8bc6\u522b"
                else -> "\u6587\u6863\u626b\u63cf"
            }
        }
    }
}
