/*
 * Shows a captured photo, has the view model translate it between the chosen languages, and
 * displays the translated image the service returns. The user can switch between the original and
 * the translation and save the result. initView reads the intent extras, loads the photo with
 * Glide and calls prepareCapture. prepareCapture compresses the photo, fetches a token and calls
 * getTranslation. The answer comes back through the LiveData observers in initObserver, which
 * decode the Base64 image into translatedBitmap. resultBase64 and translatedBitmap together gate
 * saving and switching, and displayMode records which image is on screen. Saving writes a PNG,
 * inserts a history record, waits for statusMessage, then finishes with result 996.
 */
package com.welbeno.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.valvono.search.base.BaseTranslateActivity
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.mh.wallpapers.caixin.R
import com.quararo.dialog.LoadingDialog
import com.veldato.files.IdentifyViewModel

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import app.util.FlagListener.AdUtils as ActionHelper
import app.data.entity.FileEntry as LocalFile
import app.ui.language.picker.LanguagePickerDialog as LanguageDialog
import app.storage.common.file.EventListener as FileHelper
import common.module.translate.support.TokenHelper
import app.net.network.ClickHelper
import core.util.common.TimeUtils as DateUtil
import app.util.data.KvStore as PrefsUtil
import app.net.network.StatusBarUtils as StatusBarUtil
import app.net.network.ToastUtils as ToastUtil
import app.dialog.common.ConfirmDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.koin.androidx.viewmodel.ext.android.getViewModel

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PhotoTranslateActivity : BaseTranslateActivity<IdentifyViewModel>() {
    /**
     * Null until the first response arrives, then set to the response's pasteImg. An error sets it
     * to "", so every isNullOrEmpty guard treats null and "" the same way.
     */
    var resultBase64: String? = null //翻译结果base64,为空说明没有要翻译的文字
    private var imagePath: String? = null
    /**
     * These defaults hold only when there is no intent. initView overwrites them from the extras,
     * and the language picker overwrites them again.
     */
    private var fromLangValue: String = "auto"
    private var toLang = "en"
    private var fromLangText: String = "自动检测"
    private var toLangText: String = "英语"
    private var noTextDialog: ConfirmDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private var confirmDialog: ConfirmDialog? = null
    private var translatedBitmap: Bitmap? = null  // 翻译后的图片，用于切换显示
    private var disposable: Disposable? = null
    private var translated = false
    private var displayMode = 1 // 0=原图，1=译图
    private var languageDialog: LanguageDialog? = null

    override fun getLayoutId(): Int {
        return 2131427379
    }

    override fun createViewModel(): IdentifyViewModel {
        return getViewModel()
    }

    /**
     * The back key goes through the same confirmation as the back and close icons, so leaving this
     * screen always needs a confirm.
     */
    override fun onBackPressed() {
        showExitConfirmDialog()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val topBar: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarUtil.setStatusBarPadding(this, topBar)
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showExitConfirmDialog()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showExitConfirmDialog()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showExitConfirmDialog()
        }
        val intent = intent
        if(intent != null){
            imagePath = intent.getStringExtra("photos")
            // Appending "" turns a missing extra into the text "null" rather than leaving the
            // default above in place.
            fromLangValue = intent.getStringExtra("from")+""
            toLang = intent.getStringExtra("to")+""
            fromLangText = intent.getStringExtra("fromTxt")+""
            toLangText = intent.getStringExtra("toTxt")+""

            findViewById<TextView>(R.id.tv_form).setText(fromLangText)
            findViewById<TextView>(R.id.tv_to).setText(toLangText)
        }
        // Recognition starts only when a photo path arrived. Without one, no image is loaded and
        // no request is sent.
        if (imagePath != null) {
            Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.iv_translation_content))
            prepareCapture()
        }

        ClickHelper.setOnClick(findViewById<TextView>(R.id.tv_agin_shoot), object :
            ClickHelper.OnEvent {
            override fun run() {
                ActionHelper.runTranslateAction(this@PhotoTranslateActivity) {
                    if(confirmDialog == null){
                        confirmDialog = ConfirmDialog(this@PhotoTranslateActivity,"重拍替换","重拍替换将删除当前图片，确定重拍吗？")
                    }
                    // confirmDialog is shared with the exit prompt, so its listener, title and
                    // content are set again on every use. The constructor text only applies to
                    // whichever prompt created the dialog first.
                    confirmDialog!!.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
                        override fun onConfirm() {
                            finish()
                        }
                    })
                    confirmDialog!!.show()
                    confirmDialog!!.updateTitle("重拍替换")
                    confirmDialog!!.updateContent("重拍替换将删除当前图片，确定重拍吗？")
                }
            }
        })

        ClickHelper.setOnClick(findViewById<TextView>(R.id.tv_save), object :
            ClickHelper.OnEvent {
            override fun run() {
                ActionHelper.runSaveAction(this@PhotoTranslateActivity) {
                    // Saving needs both the Base64 text and a decoded bitmap. If either is
                    // missing, the no-text dialog opens instead, and confirming it closes the
                    // screen.
                    if (!resultBase64.isNullOrEmpty() && translatedBitmap != null) {
                        if (!translated) {
                            saveTranslatedImage()
                        }
                    } else {
                        showNoTextDialog()
                    }
                }
            }
        })
        ClickHelper.setOnClick(findViewById<ImageView>(R.id.iv_translation_content), object :
            ClickHelper.OnEvent {
            override fun run() {
                // Switching stays off until a translation has been decoded, so taps on the plain
                // photo during scanning do nothing.
                if (resultBase64.isNullOrEmpty() || translatedBitmap == null) return
                // For example, with mode 1 (translation shown) a tap loads the original path and
                // sets mode 0. The next tap puts the bitmap back and sets mode 1.
                if (displayMode == 1) {
                    // 当前显示译图，切换到原图
                    val path = imagePath
                    if (path != null) {
                        Glide.with(this@PhotoTranslateActivity).load(path)
                            .into(findViewById<ImageView>(R.id.iv_translation_content))
                    }
                    displayMode = 0
                } else {
                    // 当前显示原图，切换到译图
                    // A load of the original still under way is dropped, or it lands over the translation.
                    Glide.with(this@PhotoTranslateActivity).clear(findViewById<ImageView>(R.id.iv_translation_content))
                    findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(translatedBitmap)
                    displayMode = 1
                }
                // Stops the running hint timer. updateDisplayMode then starts a new one, so the
                // hint stays up for a full period after each tap.
                disposable?.dispose()
                updateDisplayMode(displayMode)
            }
        })

        ClickHelper.setOnClick(findViewById<RelativeLayout>(R.id.ly_translation), object :
            ClickHelper.OnEvent {
            override fun run() {
                if (languageDialog == null) {
                    languageDialog = LanguageDialog(this@PhotoTranslateActivity)
                }
                languageDialog!!.show()
                // The listener is attached after show on every open. The chosen languages are
                // applied only inside the lambda passed to runTranslateAction.
                languageDialog!!.setOnResultListener(object : LanguageDialog.FlagListener {
                    override fun onResult(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String) {
                        ActionHelper.runTranslateAction(this@PhotoTranslateActivity) {
                            // The fields are replaced before prepareCapture runs, because the
                            // request reads fromLangValue and toLang only when the token arrives.
                            // The same imagePath is sent again with the new languages.
                            fromLangValue = mfrom
                            toLang = mto
                            fromLangText = mfromTxt
                            toLangText = mtoTxt
                            findViewById<TextView>(R.id.tv_form).setText(mfromTxt)
                            findViewById<TextView>(R.id.tv_to).setText(mtoTxt)
                            // 语言变更后重新扫描当前图片
                            prepareCapture()
                        }
                    }
                })
            }
        })
    }

    /**
     * Used by the back key and both top icons. Each call sets the listener and texts again,
     * because the same dialog object also serves the retake prompt.
     */
    fun showExitConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        confirmDialog!!.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        confirmDialog!!.show()
        confirmDialog!!.updateTitle("提示")
        confirmDialog!!.updateContent("返回将放弃已拍摄页面，确认返回吗？")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the hint timer so its completion does not touch views after the activity is
        // destroyed.
        disposable?.dispose()
    }

    // 压缩图片后上传识别翻译
    fun prepareCapture() {
        // Puts the screen back into its scanning state: retake and save hidden, close shown,
        // scanner overlay visible with empty text. A successful translation response reverses
        // this.
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_save).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        findViewById<ScannerView>(R.id.scanner_view).setText("")
        findViewById<ScannerView>(R.id.scanner_view).visibility = View.VISIBLE

        // Luban compresses imagePath and reports back through the listener. ignoreBy(100) skips
        // compression for files of 100 KB or less.
        Luban.with(this)
            .load(imagePath)
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File) {
                    // The token is requested only after compression succeeds, so each
                    // prepareCapture call costs one compression and one token request.
                    TokenHelper.requestToken(this@PhotoTranslateActivity, callback = object : TokenHelper.Callback {
                        override fun onSuccess(token: String?) {
                            val map = HashMap<String, RequestBody>()
                            // The language values are read here, inside the token callback, so the
                            // latest selection is the one that gets sent.
                            map["from"] = createTextPart(fromLangValue)
                            map["to"] = createTextPart(toLang)
                            map["v"] = createTextPart("3")
                            map["paste"] = createTextPart("1")
                            // With a null or empty token, no request is made and no dialog
                            // appears, so the scanner overlay stays visible.
                            if (!token.isNullOrEmpty()) {
                                // The compressed file is sent as a part named "image". The
                                // response arrives through the translation LiveData observed in
                                // initObserver.
                                currentViewModel().getTranslation(token, map, createImagePart(file, "image"))
                            }
                        }

                        override fun onError(msg: String?) {
                            showNoTextDialog()
                        }
                    })
                }

                // A compression failure ends in the same no-text dialog as a token failure or an
                // empty result.
                override fun onError(e: Throwable) {
                    showNoTextDialog()
                }

                override fun onStart() {}
            })
            .launch()
    }

    override fun initObserver() {
        val viewModel = currentViewModel()
        // Each response replaces resultBase64, even with null or empty. An empty answer after a
        // good one therefore closes the save and switch guards.
        viewModel.translation.observe(this) { response ->
            val pasteImg = response.pasteImg
            resultBase64 = pasteImg
            if (!pasteImg.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                findViewById<ScannerView>(R.id.scanner_view).visibility = View.GONE
                ToastUtil.show("翻译成功")
                val bs = Base64.decode(resultBase64, Base64.DEFAULT)
                // decodeByteArray returns null for bytes that are not an image. That leaves
                // translatedBitmap null, which also keeps the save and switch guards closed.
                translatedBitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
                // The load of the original may still be under way: it is dropped, or it lands over the translation.
                Glide.with(this).clear(findViewById<ImageView>(R.id.iv_translation_content))
                findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(translatedBitmap)
                // A successful result always shows the translation, so the mode is set to 1 and
                // the hint offers the original.
                updateDisplayMode(1)
            } else {
                showNoTextDialog()
            }
        }
        // Only true values act. Clearing both fields closes the save and switch guards, and the
        // buttons go back to their scanning layout before the dialog opens.
        viewModel.hasError.observe(this) {
            if (it) {
                translatedBitmap = null
                resultBase64 = ""
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                showNoTextDialog()
            }
        }
    }

    override fun initData() {}

    /**
     * The form field name comes from params and the filename from the file itself, so the server
     * sees the compressed file's name.
     */
    fun createImagePart(file: File, params: String): MultipartBody.Part {
        val requestBody =
            RequestBody.create("File".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(params, file.name, requestBody)
    }

    /**
     * Wraps one plain form value as a body. It is used for the from, to, v and paste fields.
     */
    fun createTextPart(obj: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), obj)
    }

    /**
     * Sets displayMode itself and updates the hint text, so callers can pass the mode they just
     * set.
     */
    private fun updateDisplayMode(mode: Int) {
        displayMode = mode
        findViewById<TextView>(R.id.tv_qh).visibility = View.VISIBLE
        if (displayMode == 1) {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换原图"
        } else {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换译图"
        }
        // 提示显示几秒后自动隐藏
        disposable?.dispose()
        // intervalRange(0, 4, 0, 1 s) emits 0 at once, then 1, 2 and 3 a second apart. It
        // completes about 3 seconds after the call, and the hint is hidden then on the main
        // thread.
        disposable = Observable.intervalRange(0L, 4L, 0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete { findViewById<TextView>(R.id.tv_qh).visibility = View.GONE }
            .subscribe()
    }

    /**
     * Callers reach this only after the guard in the save click has confirmed that
     * translatedBitmap is not null.
     */
    private fun saveTranslatedImage() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, 1)
        }
        loadingDialog!!.showDialog(supportFragmentManager)
        // A millisecond timestamp names the file, so a value of 1234567890123 gives
        // 1234567890123.png.
        val fileName = "${System.currentTimeMillis()}.png"
        val file = FileHelper.createFile(this, fileName)
        // The result of saveBitmap decides the path. On false, the loading dialog closes, a
        // failure toast shows, and the screen stays open.
        if (ActionHelper.saveBitmap(translatedBitmap!!, file)) {
            ToastUtil.show("保存成功")
            // 写入翻译历史记录
            val ts = System.currentTimeMillis()
            val localFile = LocalFile()
            localFile.setSelected(false)
            localFile.setName("拍照翻译" + DateUtil.formatTime(ts))
            localFile.setTime(ts)
            localFile.setStatus(0)
            localFile.setType(6)
            val imgList = arrayListOf<String>().apply { add(file.absolutePath) }
            // The saved path is stored as a JSON array holding one string, for example
            // ["/dir/123.png"].
            localFile.setImagesJson(Gson().toJson(imgList))
            currentViewModel()
                .insertFile(localFile, "translation_save_insert")
            // Only the "translation_save_insert" message ends the flow: the loading dialog closes,
            // "isrefresh" is set to true, result 996 goes to the caller, and the activity
            // finishes. Other messages are ignored.
            currentViewModel().statusMessage.observe(this) {
                when (it) {
                    "translation_save_insert" -> {
                        loadingDialog?.dismiss()
                        PrefsUtil.put("isrefresh", true)
                        setResult(996, Intent())
                        finish()
                    }
                }
            }
        } else {
            loadingDialog?.dismiss()
            ToastUtil.show("保存失败")
        }
    }

    /**
     * Built once and reused. The confirm listener is attached after show, and confirming finishes
     * the activity, so every no-text path leaves the screen.
     */
    private fun showNoTextDialog() {
        if (noTextDialog == null) {
            noTextDialog = ConfirmDialog(
                this, "",
                "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", false
            )
        }
        noTextDialog!!.show()
        // 点击确认后关闭页面
        noTextDialog!!.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
    }
}
