/*
 * Lets the user pick images from the device's MediaStore and returns new files made from them to
 * the calling screen. initView reads the request extras to set the selection limit and the single-
 * or multi-select mode, then loadPhotos fills the photos list that the adapter shows. Checkbox
 * taps update the adapter's selection and the hand-kept selectedCount, which must stay in step
 * because both the limit check and the progress total read it. The next-step button runs confirm,
 * which wraps copySelectedPhotos in AdUtils.runWithAd. That method writes each chosen image to a
 * new file and reports progress, then returnResult packs the new paths into a Photo, sets result
 * code 701 and finishes.
 */
package com.calsadex.hjjuy.yugjjh

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.photo.bean.Photo
import com.dhfgv.bnhjg.PhotoAlbumAdapter
import com.welbeno.camera.base.BaseActivity
import com.ftuyj.hjnkj.PhotoItem
import com.mh.wallpapers.caixin.R
import com.quararo.dialog.LoadingDialog
import app.util.FlagListener.AdUtils
import app.storage.common.file.EventListener as FileUtils
import app.net.network.ClickHelper
import app.util.data.KvStore as SpUtils
import app.net.network.StatusBarUtils
import core.util.common.TimeUtils
import app.net.network.ToastUtils as ToastX
import java.io.File
import java.util.Locale

/**
 * 相册图片选择
 */
class PhotoAlbumActivity : BaseActivity() {

    /**
     * Nonzero marks a repeat pick; only then can selectorNumber override maxSelect.
     */
    private var isAgain = 0
    private var cardType: String? = null
    private var selectorNumber = 0
    /**
     * Set once copying starts, so later next-step taps skip confirm.
     */
    private var isSelecting = false
    /**
     * Counted by hand alongside the adapter's isChoose flags; it is the limit for multi-select and
     * the total shown in the progress dialog.
     */
    private var selectedCount = 0
    /**
     * Chooses the selection mode (3, 4, 5, 7 and 8 allow one image) and the feature label in
     * returnResult.
     */
    private var contentType = 0
    private var loadingDialog: LoadingDialog? = null
    /**
     * The adapter receives this list, so a click position indexes straight into it.
     */
    private var photos = mutableListOf<PhotoItem>()
    private val adapterLazy by lazy {
        PhotoAlbumAdapter(this@PhotoAlbumActivity)
    }
    /**
     * Rebuilt at the start of each copy run, so it holds only that run's output paths.
     */
    private var selectedPaths: MutableList<String> = ArrayList()
    /**
     * Stays 20 when no cardType arrives or it matches no case.
     */
    private var maxSelect = 20
    override fun getLayoutId(): Int {
        return R.layout.fhty_activity_photo_album
    }

    override fun onPreInit() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.put("isFirst", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            selectorNumber = it.getIntExtra("isSelectorqNumber", 0)
            isAgain = it.getIntExtra("isagin", 0)
            // The two-image types ("卡证(双拼)", "户口本(双拼)", "身份证") cap the pick at 2; the other listed
            // types allow 20.
            it.getStringExtra("cardType")?.let { type ->
                cardType = type
                when (cardType) {
                    "卡证" -> {
                        maxSelect = 20
                    }

                    "卡证(双拼)" -> {
                        maxSelect = 2
                    }

                    "护照" -> {
                        maxSelect = 20
                    }

                    "行驶证" -> {
                        maxSelect = 20
                    }

                    "驾驶证" -> {
                        maxSelect = 20
                    }

                    "户口本" -> {
                        maxSelect = 20
                    }

                    "户口本(双拼)" -> {
                        maxSelect = 2
                    }

                    "身份证" -> {
                        maxSelect = 2
                    }

                    "银行卡" -> {
                        maxSelect = 20
                    }
                }
            }
            // On a repeat pick, the caller's selectorNumber (when it gives one) replaces the limit
            // derived from cardType.
            if (isAgain != 0 && selectorNumber > 0) {
                maxSelect = selectorNumber
            }
        }
        val title = findViewById<View>(R.id.ly_top_title)
        StatusBarUtils.fitTitleBar(this@PhotoAlbumActivity, title)
        loadPhotos(this@PhotoAlbumActivity)
        getAdapter().setOnChildClick { _, view, position ->
            when (view.id) {
                R.id.cb_sort -> {
                    // 这些类型只允许单选
                    if (contentType == 3 || contentType == 4 || contentType == 5 || contentType == 7 || contentType == 8) {
                        // In single-select mode the count is forced to 1, so tapping a second
                        // photo still leaves selectedCount at 1.
                        getAdapter().selectSingle(position)
                        selectedCount = 1
                    } else {
                        // Only adding is blocked at the limit, and removing is still allowed. With
                        // maxSelect 2 and two chosen, tapping a third shows the toast, while
                        // tapping a chosen one unchecks it and the count drops to 1.
                        if (selectedCount == maxSelect && !photos[position].isChoose && contentType != 4) {
                            ToastX.show("最多支持选择${maxSelect}张")
                        } else {
                            getAdapter().toggleSelect(position)
                            // isChoose is read after the toggle, so it shows the new state.
                            if (photos[position].isChoose) {
                                selectedCount++
                            } else {
                                selectedCount--
                            }
                        }


                    }
                    findViewById<TextView>(R.id.tv_selector_number).text =
                        "已选择图片${selectedCount}张"
                }
            }
        }
        ClickHelper.setOnSingleClick(findViewById<TextView>(R.id.tv_next_step),
            object : ClickHelper.OnEvent {
                override fun run() {
                    // With nothing selected only a toast shows; with a selection, copying starts
                    // at most once.
                    if (selectedCount > 0) {
                        if (!isSelecting){
                            confirm()
                        }
                    } else {
                        ToastX.show("请选择图片")
                    }
                }
            })
        AdUtils.showBanner(
            this@PhotoAlbumActivity,
            findViewById<FrameLayout>(R.id.fl_container)
        )
    }

    /**
     * Clears photos, then keeps each MediaStore row whose DATA path ends in jpg, png, jpeg or bmp,
     * in any letter case, and whose file is still on disk. For example, "/a/B.JPG" gives "jpg" and
     * is kept.
     */
    fun loadPhotos(context: Context) {
        photos.clear()
        val imageUri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver =
            context.contentResolver
        val cursor = resolver.query(
            imageUri, null, null, null, null
        )
        if (cursor == null || cursor.count <= 0) {
            try {
                if (Build.VERSION.SDK.toInt() < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        // The null check in the loop means a null cursor leaves photos empty.
        while (cursor != null && cursor.moveToNext()) {
            val path =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: continue
            val ext =
                path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(Locale.getDefault())
            if (ext == "jpg" || ext == "png" || ext == "jpeg" || ext == "bmp") {
                if (File(path).exists()) {
                    val photo = PhotoItem()
                    photo.path = path
                    photos.add(photo)
                }
            }
        }
        cursor?.close()

        // The adapter is attached only after the scan, so an empty gallery shows an empty list.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = getAdapter()
        getAdapter().setPhotos(photos)
    }

    fun confirm() {
        AdUtils.runWithAd(this@PhotoAlbumActivity) {
            copySelectedPhotos()
        }
    }

    /**
     * Posts to the UI thread, since copySelectedPhotos may run elsewhere, and updates only while
     * the dialog is showing.
     */
    fun postProgress(current: Int) {
        runOnUiThread {
            loadingDialog?.let { dialog ->
                if (dialog.dialog != null && dialog.dialog!!.isShowing) {
                    dialog.setProgress(current, selectedCount)
                }
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    fun copySelectedPhotos() {
        selectedPaths = ArrayList()
        isSelecting = true
        // The dialog is reused across runs instead of being recreated.
        loadingDialog = loadingDialog ?: LoadingDialog(this@PhotoAlbumActivity)
        loadingDialog!!.showDialog(supportFragmentManager)
        var progress = 0
        postProgress(progress)
        photos.forEach { photo ->
            if (photo.isChoose && !photo.path.isNullOrEmpty() && File(photo.path).exists()) {
                // Names combine the current millis with the running index, as in "<millis>_0.jpg"
                // and then "<millis>_1.jpg", so files made in one run get distinct names.
                val outputFile = FileUtils.createFile(
                    this@PhotoAlbumActivity,
                    "${System.currentTimeMillis()}_${progress}.jpg"
                )
                AdUtils.copyFile(photo.path, outputFile.absolutePath)
                selectedPaths.add(outputFile.absolutePath)
                progress++
                postProgress(progress)
            }

        }
        // The result is returned once every chosen photo that still exists is copied; one whose
        // file has gone is left out.
        loadingDialog?.dismiss()
        returnResult()
    }

    fun getAdapter(): PhotoAlbumAdapter {
        return adapterLazy
    }

    /**
     * Maps contentType to its feature label; 11 and any unlisted value give an empty string.
     */
    fun returnResult() {
        val type = when (contentType) {
            0 -> "文档扫描"
            1 -> "电子证件"
            2 -> "文字提取"
            3 -> "红酒识别"
            4 -> "二维码扫描"
            5 -> "格式转换"
            6 -> "拍照翻译"
            7 -> "车辆合格证识别"
            8 -> "地标识别"
            9 -> "车型识别"
            10 -> "印章识别"
            12 -> "添加水印"
            else -> ""
        }
        val time = System.currentTimeMillis()
        val photo = Photo(
            selectedPaths,
            type,
            "${type}${TimeUtils.formatTime(time)}",
            cardType ?: "",
            0,
            0
        )
        val intent = Intent()
        intent.putExtra("photos", photo)
        // The caller must check for result code 701 to read the "photos" extra.
        setResult(701, intent)
        finish()
    }

}
