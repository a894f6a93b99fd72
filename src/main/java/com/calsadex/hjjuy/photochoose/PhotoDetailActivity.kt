/*
 * Shows one stored photo record's pictures and lets the user delete, rename, add and export them,
 * writing each change back through IdentifyViewModel. The record can sit at three depths, chosen
 * by the passed Photo's type: the loaded FileEntry is always the top parent, and for deeper modes
 * the edited entry is found by decoding childrenJson once or twice and remembering childIndex and
 * childTwoIndex. Edits change that entry's imagesJson or name, then re-serialize each level
 * upward, so only parentData is ever submitted. initView reads the intent and wires the buttons,
 * each running inside AdUtils.showAd. initData must have loaded the record before updateImages or
 * renameCurrent can target the right entry; save results return as tags on statusMessage.
 */
package com.calsadex.hjjuy.photochoose

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.util.FlagListener.AdUtils
import app.data.entity.FileEntry
import app.pdf.core.util.PdfUtils
import app.net.network.ClickHelper
import app.util.common.FileUtils
import app.util.data.KvStore as FlagStore
import app.net.network.StatusBarUtils as ImmersiveBar
import app.net.network.ToastUtils
import com.adapter.photo.ChooseAdapter
import com.adapter.photo.PhotoAdapter
import com.quararo.dialog.LoadingDialog
import com.quararo.dialog.OnSelectCallback
import com.valvono.search.base.BaseTranslateActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ftuyj.hjnkj.PhotoItem
import com.mh.wallpapers.caixin.R
import com.photo.bean.Photo
import com.veldato.files.IdentifyViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * 图片详情页
 */
class PhotoDetailActivity : BaseTranslateActivity<IdentifyViewModel>() {

    /**
     * The Photo passed under "photos": its type picks mode, its title fills the header and its
     * images list is what is shown and edited. Most methods read it with !!, so they rely on
     * initView having set it.
     */
    var photo: Photo? = null

    // lazy adapter properties
    private val photoAdapterLazy: Lazy<PhotoAdapter> = lazy { PhotoAdapter(this) }
    /**
     * Created on first access, which in this class is the notifyDataSetChanged call after a save;
     * no RecyclerView here is given it as adapter.
     */
    val photoAdapter: PhotoAdapter get() = photoAdapterLazy.value
    private val chooseAdapterLazy: Lazy<ChooseAdapter> = lazy { ChooseAdapter(this) }
    /**
     * Holds the displayed image paths on ryPhoto; its data is the list copied and saved after a
     * batch delete.
     */
    private val chooseAdapter: ChooseAdapter get() = chooseAdapterLazy.value

    // 数据层级：0 单层 1 两层 2 三层
    private var mode: Int = 0

    /**
     * Top-level record from queryFile. In every mode this is the object submitted, so nested edits
     * reach storage only once serialized into its childrenJson.
     */
    private var parentData = FileEntry()
    /**
     * Decoded from parentData.childrenJson in modes 1 and 2 and replaced on each load.
     */
    private var childDatas = mutableListOf<FileEntry>()
    /**
     * In mode 2, the decoded children of childDatas[childIndex], the list that holds the edited
     * entry.
     */
    private var childTwoDatas = mutableListOf<FileEntry>()
    /**
     * The batch mode's cells (BatchModeAction), and how many of them are checked. The child and
     * grandchild lists above are decoded from their parent's childrenJson; edits must be
     * re-serialized back up the chain before saving.
     */
    var dataList: MutableList<PhotoItem> = mutableListOf()
    var selectedCount = 0
    /**
     * Index in childDatas of the matched entry (mode 1) or of the child that holds it (mode 2); it
     * stays 0 when nothing matches. It is also passed to OnSelectCallback.click when adding
     * pictures.
     */
    private var childIndex = 0

    /**
     * Index of the edited entry inside childTwoDatas; used only in mode 2.
     */
    private var childTwoIndex = 0
    /**
     * Created once by showLoading and reused; dismissed when the load result arrives, when an
     * image save reports back, or when updateImages finds no entry to save.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Record id from the intent's "id" extra, 0 when absent, passed to queryFile.
     */
    private var itemId = 0
    private var callback: OnSelectCallback? = null
    /**
     * Export kind remembered across the permission flow: 2 means PNG, 0 means nothing chosen, in
     * which case the storage-settings branch of onActivityResult does nothing.
     */
    private var selectedType = 0

    /** 当前数据的类型与名称，决定能否继续添加图片 */
    var photoType: Int = 0
    /**
     * Name of the edited entry; canAddMore compares it with a fixed set of names when photoType is
     * 1.
     */
    var currentType: String? = null

    /**
     * Each view getter runs findViewById on every access instead of keeping a reference.
     */
    private val ivBack: ImageView get() = findViewById(R.id.iv_back)
    private val rlTop: RelativeLayout get() = findViewById(R.id.rl_top)
    private val tvTitle: TextView get() = findViewById(R.id.tv_title)
    private val tvRight: TextView get() = findViewById(R.id.tv_right)
    private val tvLeft: TextView get() = findViewById(R.id.tv_left)
    private val tvDelete: TextView get() = findViewById(R.id.tv_delete)
    private val tvEdit: TextView get() = findViewById(R.id.tv_edit)
    private val tvAdd: TextView get() = findViewById(R.id.tv_add)
    private val tvShare: TextView get() = findViewById(R.id.tv_share)
    private val lyButtom: LinearLayout get() = findViewById(R.id.ly_buttom)
    private val ryPhoto: RecyclerView get() = findViewById(R.id.ry_photo)
    private val ryPhotoChoose: RecyclerView get() = findViewById(R.id.ry_photo_choose)
    private val rlPhoto: NestedScrollView get() = findViewById(R.id.rly_photo)

    override fun getLayoutId(): Int = 2131427373

    /**
     * Resolved through Koin's getViewModel, so the instance is tied to this activity's lifecycle.
     */
    override fun createViewModel(): IdentifyViewModel {
        return getViewModel<IdentifyViewModel>()
    }

    override fun initView(savedInstanceState: Bundle?) {
        FlagStore.put("isFirst", true)
        FlagStore.put("isFirst2", true)
        // 初始化顶栏

        ImmersiveBar.setup(this, rlTop)

        ivBack.setImageResource(2131492921)
        ivBack.setOnClickListener { finish() }
        tvRight.text = "批量"

        // The list is attached before any data; it fills from the intent below and stays empty
        // when images is null or empty.
        ryPhoto.adapter = chooseAdapter

        if (intent != null) {
            photo = intent.getParcelableExtra<Photo>("photos")
            itemId = intent.getIntExtra("id", 0)
            val current = photo
            if (current != null) {
                // mode comes from the passed Photo, not from the loaded record, and decides how
                // many JSON levels initData and every save walk through.
                mode = current.type
                tvTitle.text = current.title
                if (current.images != null && current.images!!.size > 0) {
                    chooseAdapter.setNewData(current.images)
                }
            }
        }


        // Enters batch mode after the ad (the cancel text and delete button appear, and the
        // selection list replaces the scroll view); a second tap checks every picture.
        tvRight.setOnClickListener {
            // The batch action is passed as the block to AdUtils.showAd rather than run directly.
            AdUtils.showAd(this) {
                BatchModeAction(this)()
            }
        }

        tvLeft.setOnClickListener {
            // Restores the normal layout through showBatchMode, leaving batch mode without
            // changing any data.
            showBatchMode()
        }

        ClickHelper.bind(tvDelete, object : ClickHelper.OnClickListener {
            override fun onClick() {
                AdUtils.showAd(this@PhotoDetailActivity) {
                    // Checked photos are removed first, so the paths copied below are the
                    // remaining images. That list is what gets saved; batch mode then ends.
                    chooseAdapter.deleteCheckedPhoto(dataList)
                    showBatchMode()
                    showLoading()
                    val paths = mutableListOf<String>()
                    // Paths go into a new list, so updateImages serializes that snapshot rather
                    // than the adapter's own list.
                    for (i in 0 until chooseAdapter.data.size) {
                        paths.add(chooseAdapter.data.get(i))
                    }
                    updateImages(paths)
                    // Only the count is checked here, not canAddMore: deleting one of 20 pictures
                    // leaves 19 and shows the add button again.
                    if (chooseAdapter.data.size < 20) {
                        tvAdd.visibility = View.VISIBLE
                    }
                }
            }
        })

        ClickHelper.bind(tvEdit, object : ClickHelper.OnClickListener {
            override fun onClick() {
                AdUtils.showAd(this@PhotoDetailActivity) {
                    val input = EditText(this@PhotoDetailActivity)
                    // Prefilled with the current title; OK hands the typed text to renameCurrent,
                    // cancel changes nothing.
                    input.setText(photo!!.title)
                    AlertDialog.Builder(this@PhotoDetailActivity)
                        .setView(input)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            renameCurrent(input.text.toString())
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                }
            }
        })
        ClickHelper.bind(tvAdd, object : ClickHelper.OnClickListener {
            override fun onClick() {
                AdUtils.showAd(this@PhotoDetailActivity) {
                    if (callback == null) {
                        callback = OnSelectCallback()
                    }
                    callback!!.click(this@PhotoDetailActivity, childIndex, "详情页", "", true)
                }
            }
        })
        ClickHelper.bind(tvShare, object : ClickHelper.OnClickListener {
            override fun onClick() {
                AdUtils.showAd(this@PhotoDetailActivity) {
                    // Stored before asking for permission so that a return from the storage
                    // settings screen in onActivityResult can rerun the same export.
                    selectedType = 2
                    requestSave(selectedType)
                }
            }
        })


        AdUtils.showBanner(this, findViewById<android.widget.FrameLayout>(R.id.fl_container_complte))
    }

    override fun initData() {
        // The dialog opened here is closed by the observer below in both the found and the deleted
        // branch.
        showLoading()
        // The result arrives through currentPhoto. A null entry means the record is gone, so the page
        // closes.
        mViewModel.queryFile(itemId)

        // The observer is added after queryFile; LiveData hands its latest value to a new
        // observer, so a result already posted is still received.
        mViewModel.currentPhoto.observe(this, Observer<FileEntry?> { entry: FileEntry? ->
            if (entry != null) {
                parentData = entry
                // In mode 0 the record itself is the edited entry, so its own type and name decide
                // whether pictures can be added.
                if (mode == 0) {
                    photoType = parentData.type
                    currentType = parentData.name
                } else if (mode == 1) {
                    val gson = Gson()
                    // The TypeToken gives Gson the full List<FileEntry> type, so elements are
                    // built as FileEntry objects.
                    val listType = object : TypeToken<List<FileEntry?>?>() {
                    }.type
                    val parentJson = parentData.childrenJson

                    // A null or empty childrenJson means no children. The list is reset, so
                    // nothing from an earlier load is kept.
                    if (parentJson != null && !parentJson.isEmpty()) {
                        childDatas = gson.fromJson(
                            parentData.childrenJson,
                            listType
                        )
                    } else {
                        childDatas = mutableListOf()
                    }
                    if (childDatas.size > 0) {
                        for (i in childDatas.indices) {
                            // Entries are matched by the Photo's id and the first match wins; with
                            // no match, childIndex, photoType and currentType keep their earlier
                            // values.
                            if (childDatas.get(i).id == photo!!.id) {
                                childIndex = i
                                photoType = childDatas.get(i).type
                                currentType = childDatas.get(i).name
                                break
                            }
                        }
                    }
                } else if (mode == 2) {//三层
                    val gson = Gson()
                    val listType = object : TypeToken<List<FileEntry?>?>() {
                    }.type
                    val parentJson = parentData.childrenJson

                    if (parentJson != null && !parentJson.isEmpty()) {
                        childDatas = gson.fromJson(
                            parentData.childrenJson,
                            listType
                        )

                    } else {
                        childDatas = mutableListOf()
                    }

                    if (childDatas.size > 0) {
                        // The label lets the inner break end both loops once the grandchild is
                        // found, so childIndex and childTwoDatas stay on the child that holds it.
                        searchChildren@ for (j in childDatas.indices) {
                            // Each child's childrenJson is decoded in turn, until the child that
                            // holds the entry: childIndex and childTwoDatas are then that child's.
                            val childTwoData = childDatas.get(j).childrenJson

                            if (childTwoData != null && !childTwoData.isEmpty()) {
                                childTwoDatas = gson.fromJson(
                                    childTwoData,
                                    listType
                                )
                            }
                            if (childTwoDatas.size > 0) {
                                for (i in 0 until childTwoDatas.size) {
                                    if (childTwoDatas.get(i).id == photo!!.id) {
                                        childIndex = j
                                        childTwoIndex = i
                                        photoType = childTwoDatas.get(i).type
                                        currentType = childTwoDatas.get(i).name
                                        break@searchChildren
                                    }
                                }
                            }
                        }
                    }
                }

                // The add button follows canAddMore, which needs photoType and currentType set by
                // the branch above.
                if (canAddMore()) {
                    tvAdd.visibility = View.VISIBLE
                } else {
                    tvAdd.visibility = View.GONE
                }
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                ToastUtils.show("当前文件已被删除")
                finish()
            }
        })

    }

    override fun onRefresh() {}

    /**
     * Type 0 allows adding below 20 pictures; type 1 allows it only for the five listed names and
     * also below 20; every other type returns false. Example: type 1 with one listed name and 19
     * images returns true, with 20 returns false.
     */
    fun canAddMore(): Boolean {
        // 按当前类型判断是否还能添加图片（最多 20 张）
        when (photoType) {
            0 -> {
                return photo!!.images!!.size < 20
            }


            1 -> {
                return when (currentType) {
                    "卡证", "护照", "户口本", "银行卡", "驾驶证" -> photo!!.images!!.size < 20
                    else -> false
                }
            }

            else -> {
                return false
            }
        }
    }

    /**
     * Reuses the single dialog so repeated calls do not stack new instances.
     */
    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, 1)
        }
        loadingDialog!!.show(supportFragmentManager)
    }

    // 提交图片修改并监听结果
    fun submitUpdate(data: FileEntry) {
        // The tag passed here comes back through statusMessage. The check below uses it to ignore
        // results from rename updates, which share statusMessage.
        mViewModel.updateFile(data, "complate_update_images")
        // Only the "complate_update_images" tag acts here: it sets isrefresh in FlagStore, closes
        // the dialog and refreshes photoAdapter.
        mViewModel.statusMessage.observe(
            this,
            Observer { s: String? ->
                if (s == "complate_update_images") {
                    FlagStore.put("isrefresh", true)
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }

                    photoAdapter.notifyDataSetChanged()
                }
            }
        )
    }

    /**
     * Serializes the list to a JSON array, e.g. two paths become ["a.jpg","b.jpg"], and stores it
     * on the edited entry at the current depth. In mode 0 it goes straight into
     * parentData.imagesJson.
     */
    fun updateImages(images: List<String>) {
        if (mode == 0) {
            val gson = Gson()
            val imagesJson = gson.toJson(images)
            parentData.imagesJson = imagesJson
            submitUpdate(parentData)
        } else if (mode == 1) {
            // The size check skips the save when the child was never found or the list is empty;
            // nothing is saved then, so the wait is closed here.
            if (childDatas.size > childIndex) {
                val gson = Gson()
                val imagesJson = gson.toJson(images)
                childDatas[childIndex].imagesJson = imagesJson
                //序列化父级 Json
                val childJson = gson.toJson(childDatas)
                parentData.childrenJson = childJson
                submitUpdate(parentData)
            } else {
                loadingDialog?.dismiss()
            }
        } else if (mode == 2) {//三层
            // Both indices must be in range; otherwise nothing is saved and the dialog opened by
            // the caller is closed here.
            if (childTwoDatas.size > childTwoIndex && childDatas.size > childIndex) {
                val gson = Gson()
                val imagesJson = gson.toJson(images)
                // Order matters: the grandchild changes first, then the child's childrenJson is
                // rebuilt from it, then the parent's from the child; building an outer string
                // first would save the old inner list.
                childTwoDatas[childTwoIndex].imagesJson = imagesJson
                //序列化孙子级 Json
                val childTwoJson = gson.toJson(childTwoDatas)
                childDatas[childIndex].childrenJson = childTwoJson
                //序列化子级 Json
                val childJson = gson.toJson(childDatas)
                parentData.childrenJson = childJson
                submitUpdate(parentData)
            } else {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Hides the cancel text, delete button and selection list, shows the scroll view and bottom
     * bar, and resets the title and the right text.
     */
    private fun showBatchMode() {
        tvLeft.text = ""
        tvLeft.visibility = View.GONE
        ivBack.visibility = View.VISIBLE
        tvTitle.text = photo!!.title
        tvRight.text = "批量"
        lyButtom.visibility = View.VISIBLE
        tvDelete.visibility = View.GONE
        ryPhotoChoose.visibility = View.GONE
        rlPhoto.visibility = View.VISIBLE
    }

    /**
     * Follows the same level-by-level path as updateImages but changes the name and uses the
     * "complate_update_name" tag; the header and photo title change only when that tag comes back.
     */
    private fun renameCurrent(name: String) {
        if (mode == 0) {
            parentData.name = name
            mViewModel.updateFile(parentData, "complate_update_name")
            mViewModel.statusMessage.observe(
                this@PhotoDetailActivity,
                Observer { s: String? ->
                    if (s == "complate_update_name") {
                        FlagStore.put("isrefresh", true)
                        photo!!.title = name
                        tvTitle.text = name
                    }
                }
            )
        } else if (mode == 1) {
            // With the index out of range nothing is sent; no dialog was opened on this path, so
            // nothing needs closing.
            if (childDatas.size > childIndex) {
                childDatas[childIndex].name = name
                val gson = Gson()
                //序列化父级 Json
                val childJson = gson.toJson(childDatas)
                parentData.childrenJson = childJson
                mViewModel.updateFile(parentData, "complate_update_name")
                mViewModel.statusMessage.observe(
                    this@PhotoDetailActivity,
                    Observer { s: String? ->
                        if (s == "complate_update_name") {
                            FlagStore.put("isrefresh", true)
                            photo!!.title = name
                            tvTitle.text = name
                        }
                    }
                )
            }
        } else if (mode == 2) {//三层
            if (childTwoDatas.size > childTwoIndex && childDatas.size > childIndex) {
                childTwoDatas[childTwoIndex].name = name
                val gson = Gson()
                //序列化孙子级 Json
                val childTwoJson = gson.toJson(childTwoDatas)
                childDatas[childIndex].childrenJson = childTwoJson
                //序列化子级 Json
                val childJson = gson.toJson(childDatas)
                parentData.childrenJson = childJson
                mViewModel.updateFile(parentData, "complate_update_name")
                mViewModel.statusMessage.observe(
                    this@PhotoDetailActivity,
                    Observer { s: String? ->
                        if (s == "complate_update_name") {
                            FlagStore.put("isrefresh", true)
                            photo!!.title = name
                            tvTitle.text = name
                        }
                    }
                )
            }
        }
    }

    /* 名称：onActivityResult
       描述：相册处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception in the handling below is caught and dropped, so a bad result ends the
        // handling silently.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // 600 (the album picker's answer, 701) appends the returned images to the current
            // ones. 1008/1009 below replaces them.
            if (requestCode == 600 && resultCode == 701 && data != null) {
                val photos = data.getParcelableExtra<Photo?>("photos")
                // New images are appended to the current ones; a missing extra or images list
                // throws here and is dropped by the catch.
                photo!!.images!!.addAll(photos?.images!!)
                chooseAdapter.setNewData(photo!!.images)
                chooseAdapter.notifyDataSetChanged()

                val current = photo
                if (current != null) {
                    showLoading()
                    val strings: MutableList<String> = mutableListOf()
                    for (i in current.images!!.indices) {
                        strings.add(current.images!![i])
                    }
                    updateImages(strings)
                    // Exactly 20 hides the add button, e.g. 18 existing plus 2 picked.
                    if (strings.size == 20) {
                        tvAdd.visibility = View.GONE
                    }
                }
            }
            if (requestCode == 1008 && resultCode == 1009 &&
                data != null
            ) {

                val photos = data.getParcelableExtra<Photo?>("photos")
                // A fresh list replaces the old images, so only the returned pictures are kept and
                // saved.
                photo!!.images = mutableListOf()
                photo!!.images!!.addAll(photos?.images!!)


                chooseAdapter.setNewData(photo!!.images)

                val current = photo
                if (current != null) {
                    showLoading()
                    val strings: MutableList<String> = mutableListOf()
                    for (i in 0 until current.images!!.size) {
                        strings.add(current.images!![i])
                    }
                    updateImages(strings)
                }
            } else if (requestCode == AdUtils.REQUEST_CODE &&
                Build.VERSION.SDK_INT >= 30 &&
                Environment.isExternalStorageManager()
            ) {
                // Back from the all-files access settings that requestSave opened: the export
                // chosen then runs now.
                if (selectedType != 0) {
                    exportPhotos(selectedType)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /* 名称：exportPhotos
       描述：导出照片为PDF或PNG*/
    @SuppressLint("CheckResult")
    private fun requestSave(type: Int) {

        // The export runs as the callback of the permission request made with code 2.
        AdUtils.requestPermissions(this, AdUtils.permissions(), 2) {
            exportPhotos(type)
        }
    }

    /**
     * Type 1 writes all pictures into one PDF and type 2 saves each as a PNG; any other value does
     * nothing.
     */
    private fun exportPhotos(type: Int) {
        when (type) {
            1 -> {
                val pdfPath = FileUtils.exportDir()
                val pdfpathDir =
                    pdfPath.path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
                // One PDF path, named by the current time, is reused so each savePdfPage call adds
                // to the same file.
                val fileX = File(pdfpathDir + "/" + System.currentTimeMillis() + ".pdf")
                var i = 0
                while (i < photo!!.images!!.size) {
                    PdfUtils.savePdfPage(photo!!.images!![i], fileX.absolutePath)
                    // The success toast comes only on the last picture and only if the file
                    // exists; an empty list shows nothing.
                    if (i == photo!!.images!!.size - 1 && fileX.exists()) {
                        ToastUtils.show("保存本地成功")
                    }
                    i++
                }
            }

            2 -> {

                val pdfPath = FileUtils.exportDir()
                val pdfpathDir =
                    pdfPath.path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
                for (i in photo!!.images!!.indices) {
                    val fileX = File(pdfpathDir)

                    // The export folder is checked and created on each pass before the PNG is
                    // written into it.
                    if (!fileX.exists()) {
                        fileX.mkdirs()
                    }
                    // Each PNG name comes from the current time in milliseconds and the picture's index.
                    val pngFile = File(pdfpathDir, System.currentTimeMillis().toString() + "_" + i + ".png")
                    AdUtils.saveImage(photo!!.images!![i], pngFile.absolutePath)
                    // 其次把文件插入到系统图库
                    val values = ContentValues()
                    // Inserts a MediaStore row pointing at the file path. A refused or failed insert
                    // gives no row; the file is saved all the same and the scan below still runs.
                    values.put(android.provider.MediaStore.Images.ImageColumns.DATA, pngFile.absolutePath)
                    values.put(android.provider.MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
                    val uri = try {
                        this.contentResolver.insert(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                    } catch (e: Exception) {
                        null
                    }


                    // 最后通知图库更新
                    this.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                                "file://" + pngFile.absolutePath
                            )
                        )
                    )
                }
                // Shown once after the loop, also when there were no pictures to save.
                ToastUtils.show("保存成功")
            }

            else -> {
            }
        }
    }


}
