/*
 * Shows a dialog where the user picks a destination folder up to two levels deep, then passes that
 * choice to a listener. observeFolders puts a fresh LiveData on the host's view model, starts a
 * query and keeps only the folder entries as topFolders for FolderListAdapter. Item clicks move
 * mode from 0 to 1 to 2: mode 1 decodes the chosen top folder's children JSON into allChildDatas
 * and its folders into childDatas, and mode 2 decodes the chosen subfolder's JSON into
 * filteredChildDatas. The back button steps mode down one level, the create button adds a folder
 * at the current level, and save hands the indexes and lists to OnFolderSaveListener. Every
 * handler reads and writes the same mode, index and list fields.
 */
package com.quararo.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.FileEntry
import app.net.network.ClickHelper
import app.net.network.ToastUtils as ToastUtil
import app.widget.dialog.InputDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calsadex.hjjuy.photochoose.FileManagerActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mh.wallpapers.caixin.R
import com.veldato.files.IdentifyViewModel

class SaveFolderDialog() : BaseDialogFragment() {
    constructor(mContext: Context, mViewModel: IdentifyViewModel, type: Int = 0) : this() {
        // Only type goes into the arguments, defaulting to 0. The type getter reads it back
        // through requireArguments, which throws if a dialog made with the no-argument constructor
        // was never given arguments.
        arguments = bundleOf("type" to type)
    }

    /**
     * The host screen and its view model come from the activity, the type from the arguments, so a
     * dialog that the framework makes again after a restart has them too.
     */
    val mContext: Context get() = requireActivity()
    /**
     * The cast throws ClassCastException unless the host activity is a FileManagerActivity.
     * observeFolders and the create handler check for that type before they use the view model.
     */
    val mViewModel: IdentifyViewModel get() = (mContext as FileManagerActivity).viewModel
    val type: Int get() = requireArguments().getInt("type")

    /**
     * Navigation level. 0 lists topFolders, 1 lists the subfolders of topFolders[selectedIndex],
     * and 2 means a subfolder is chosen and the list is hidden.
     */
    private var mode: Int = 0
    var listener: OnFolderSaveListener? = null
    private lateinit var adapter: FolderListAdapter
    private var allFolders: List<FileEntry>? = null
    /**
     * Holds only folder entries. observeFolders appends to it, so it has to be emptied before each
     * reload, or the same folders would appear twice.
     */
    private var topFolders: MutableList<FileEntry> = mutableListOf<FileEntry>()
    private var childDatas: MutableList<FileEntry> = mutableListOf<FileEntry>()
    /**
     * Every entry decoded from the selected top folder's children JSON, documents and folders
     * alike. childDatas holds only its folders, so a position in childDatas need not match a
     * position in this list.
     */
    private var allChildDatas: MutableList<FileEntry> = mutableListOf<FileEntry>()
    /**
     * Every entry decoded from the chosen subfolder's children JSON, handed to the listener on
     * save.
     */
    private var filteredChildDatas: MutableList<FileEntry> = mutableListOf<FileEntry>()
    /**
     * Index into topFolders, set in mode 0. It stays 0 until a click, so saving straight from the
     * top list passes the first folder.
     */
    private var selectedIndex: Int = 0
    /**
     * Index into childDatas, set by the click that enters mode 2.
     */
    private var selectedChildIndex: Int = 0
    /**
     * Created on first use and reused for every later insert or update.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogNoDim)
    }

    interface OnFolderSaveListener {
        fun onSaveConfirmed(
            id: Int,
            topFolders: MutableList<FileEntry>?,
            mode: Int,
            selectedIndex: Int,
            selectedChildIndex: Int,
            allChildDatas: MutableList<FileEntry>?,
            filteredChildDatas: MutableList<FileEntry>?
        )
    }

    private fun observeFolders() {
        if (mContext is FileManagerActivity) {
            // photoList is replaced before the query and observed after it. This observer is
            // attached only to the new LiveData, and each call of this method attaches one more.
            mViewModel.photoList = MutableLiveData<List<FileEntry>>()
            mViewModel.queryFileList()
            mViewModel.photoList.observe(this, Observer { folders: List<FileEntry>? ->
                if (folders != null) {
                    allFolders = folders
                    // 分离出所有文件夹
                    for (entry in folders) {
                        // Non-folder entries are dropped. With entries [doc, folderA, folderB],
                        // topFolders becomes [folderA, folderB].
                        if (entry.isFolder()) {
                            topFolders.add(entry)
                        }
                    }
                    adapter.setNewData(topFolders)
                    // The adapter is attached to the RecyclerView only when there is at least one
                    // folder. With none, the list and empty views stay as the layout sets them.
                    if (topFolders.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE

                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).adapter = adapter
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_folder_select
    }

    private fun initViews() {
        // Both lists are emptied before loading, because observeFolders appends to topFolders.
        topFolders = mutableListOf<FileEntry>()
        childDatas = mutableListOf<FileEntry>()
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { v: View? -> this@SaveFolderDialog.dismiss() }
        // The adapter has to exist before observeFolders, since the observer calls setNewData on
        // it.
        adapter = FolderListAdapter(mContext)
        observeFolders()
        if (type == 2) {
            requireView().findViewById<TextView>(R.id.tv_title).text = "移动至所有文档"
        }
        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_new_create), object : ClickHelper.OnClickCallback {
            override fun onClick() {
                val inputDialog = InputDialog(mContext as Activity?, "新建文件夹", "新建文件夹")
                inputDialog.setFolderListener(object : InputDialog.FlagListener {
                    @SuppressLint("SuspiciousIndentation")
                    override fun onFolderNameConfirmed(content: String) {
                        // Only a zero-length name is rejected. A name made of spaces passes this
                        // check.
                        if (content.isEmpty()) {
                            ToastUtil.show("文件夹名称不能为空")
                            return
                        }
                        if (mContext is FileManagerActivity) {
                            // Mode 0 stores a new top-level folder. Mode 1 adds the folder inside
                            // the selected top folder's JSON. Mode 2 does nothing here, and the
                            // create button is disabled in that mode.
                            if (mode == 0) {
                                val f = FileEntry()
                                f.setFolder(true)
                                f.setName(content)
                                f.setTime(System.currentTimeMillis())
                                f.setType(0)
                                // An empty children JSON is what onItemClick treats as a folder
                                // with no children.
                                f.setChildrenJson("")
                                showLoading()
                                mViewModel.insertFile(f, "dialog_insert")
                                // statusMessage can carry other tags, so the handler acts only on
                                // the tag passed to insertFile.
                                mViewModel.statusMessage.observe(
                                    this@SaveFolderDialog
                                ) { message: String? ->
                                    if (message == "dialog_insert") {
                                        // topFolders is reset before reloading because
                                        // observeFolders appends to it.
                                        topFolders = mutableListOf<FileEntry>()
                                        observeFolders()
                                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                                        loadingDialog?.dismiss()
                                    }
                                }
                            } else if (mode == 1) {
                                val f = FileEntry()
                                f.setFolder(true)
                                f.setName(content)
                                f.setTime(System.currentTimeMillis())
                                f.setType(1)

                                // The folder goes into childDatas so the list shows it, and into
                                // allChildDatas so it is written to JSON. If the folder held 2
                                // documents and 1 subfolder, allChildDatas grows to 4 entries and
                                // childDatas to 2.
                                childDatas.add(f)
                                allChildDatas.add(f)
                                val gson = Gson()
                                val json = gson.toJson(allChildDatas)
                                // The selected top folder's children JSON is rebuilt from
                                // allChildDatas (its documents and folders), which now includes the
                                // new folder. The folder is then written back with the "dialog_update" tag.
                                topFolders[selectedIndex].setChildrenJson(json)
                                showLoading()
                                mViewModel.updateFile(topFolders[selectedIndex], "dialog_update")
                                mViewModel.statusMessage.observe(
                                    this@SaveFolderDialog
                                ) { message: String? ->
                                    if (message == "dialog_update") {
                                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                                        // Redraws the list that holds the new subfolder once the
                                        // update is reported with its tag.
                                        adapter.notifyDataSetChanged()
                                        loadingDialog?.dismiss()
                                    }
                                }
                            }
                        }
                    }
                })
                inputDialog.show()
            }
        })
        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_save), object : ClickHelper.OnClickCallback {
            override fun onClick() {
                // When type is 1 the listener is never called, but the dialog is dismissed for
                // every type. With no top folders nothing is reported, since
                // topFolders[selectedIndex] would be out of range.
                if (type != 1) {
                    if (topFolders.size >= 1) {
                        listener?.onSaveConfirmed(
                            topFolders[selectedIndex].getId(),
                            topFolders,
                            mode,
                            selectedIndex,
                            selectedChildIndex,
                            allChildDatas,
                            filteredChildDatas
                        )
                    }
                }
                this@SaveFolderDialog.dismiss()
            }
        })
        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_back_level), object : ClickHelper.OnClickCallback {
            override fun onClick() {
                // The mode 1 branch sets mode to 0 before the mode 2 check runs, and the mode 2
                // branch sets it to 1 only after the mode 1 check. Each click therefore climbs
                // exactly one level.
                if (mode == 1) {
                    requireView().findViewById<TextView>(R.id.tv_new_create).setEnabled(true)
                    requireView().findViewById<TextView>(R.id.tv_title).text = "文档保存至'所有文档'"
                    requireView().findViewById<TextView>(R.id.tv_title_tip).text = ""
                    requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.GONE
                    // The top list is shown again only if it has entries. Otherwise the empty view
                    // replaces it.
                    if (topFolders.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                        adapter.setNewData(topFolders)
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                    }
                    mode = 0
                }
                if (mode == 2) {
                    requireView().findViewById<TextView>(R.id.tv_new_create).setEnabled(true)
                    // Back in mode 1, the title and tip show the selected top folder again, and
                    // its already decoded childDatas are reused without parsing the JSON again.
                    requireView().findViewById<TextView>(R.id.tv_title).text = "文档保存至'" + topFolders[selectedIndex].getName() + "'"
                    requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                        topFolders[selectedIndex].getName().toString()
                    requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility =
                        View.GONE

                    if (childDatas.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                        adapter.setNewData(childDatas)
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                    }
                    mode = 1
                }
            }
        })
        // Every row click goes to onItemClick, which reads position against whichever list mode
        // says is shown.
        adapter.setOnItemClickListener { madapter, view, position -> this@SaveFolderDialog.onItemClick(madapter, view, position) }
    }

    // 点击事件处理
    private fun onItemClick(
        madapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // With no top folders loaded, every click is ignored.
        if (topFolders.size > 0) {
            if (mode == 0) {
                // In mode 0 the adapter shows topFolders, so position indexes that list.
                selectedIndex = position
                mode = 1

                requireView().findViewById<TextView>(R.id.tv_new_create).setEnabled(true)
                requireView().findViewById<TextView>(R.id.tv_title).text = "文档保存至'" + topFolders[selectedIndex].getName() + "'"
                requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                    topFolders[position].getName().toString()
                requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE

                // 筛选当前文件夹下的所有文件和文件夹
                childDatas = mutableListOf<FileEntry>()
                allChildDatas = mutableListOf<FileEntry>()
                // A null or empty JSON leaves both child lists empty, so the empty view is shown.
                if (!topFolders.get(position).getChildrenJson().isNullOrEmpty()) {
                    // This local type is scoped to the if block; it shadows the dialog's type
                    // property only here, so the title text below still reads the property.
                    val type = object : TypeToken<List<FileEntry>>() {
                    }.type
                    // Gson builds a list of FileEntry from the stored JSON using the TypeToken's
                    // generic type.
                    val datas: MutableList<FileEntry> =
                        Gson().fromJson(topFolders.get(position).getChildrenJson(), type)
                    for (e in datas) {
                        if (e.isFolder()) {
                            childDatas.add(e)
                        }
                    }
                    // allChildDatas becomes the decoded list itself, keeping the documents as
                    // well. A later create in mode 1 serialises this list back.
                    allChildDatas = datas
                }

                if (childDatas.size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                }
                adapter.setNewData(childDatas)
            } else if (mode == 1) {
                // In mode 1 the adapter shows childDatas, so position indexes that list, not
                // allChildDatas.
                selectedChildIndex = position
                mode = 2

                // Creating is disabled at the deepest level, so the create handler has no mode 2
                // branch.
                requireView().findViewById<TextView>(R.id.tv_new_create).setEnabled(false)
                // The verb in the title depends on whether type is 2. The text names the top
                // folder, then '>' and the subfolder.
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    "文档" + (if (type == 2) "移动" else "保存") + "至'" + topFolders[selectedIndex].getName() + '>' + childDatas[position].getName() + '\''
                requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                    topFolders[selectedIndex].getName().toString()
                requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_child_title_tip).text =
                    childDatas[position].getName().toString()
                requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                // In mode 2 both the list and the empty view are hidden, leaving only the title
                // lines.
                requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE

                // Reset on each choice, so a subfolder with no JSON yields an empty list rather
                // than the previous subfolder's entries.
                filteredChildDatas = mutableListOf<FileEntry>()
                if (!childDatas.get(position).getChildrenJson().isNullOrEmpty()) {
                    val type = object : TypeToken<List<FileEntry>>() {
                    }.type
                    val entries: MutableList<FileEntry> =
                        Gson().fromJson(childDatas.get(position).getChildrenJson(), type)
                    for (e in entries) {
                        filteredChildDatas.add(e)
                    }
                }
            } else {
                // Reached only for a click when mode is neither 0 nor 1. It disables create and
                // shows the empty view.
                requireView().findViewById<TextView>(R.id.tv_new_create).setEnabled(false)
                requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The dialog is created once with the argument 1 and shown again in this fragment's child
     * fragment manager on later calls. Each insert or update handler dismisses it when its tag
     * arrives.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(mContext, 1)
        }
        loadingDialog!!.show(childFragmentManager)
    }
}
