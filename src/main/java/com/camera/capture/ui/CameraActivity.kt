package com.camera.capture.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialog.common.ConfirmDialog
import app.net.network.ClickHelper
import app.net.network.StatusBarUtils
import app.net.network.ToastUtils
import app.storage.common.file.EventListener
import app.util.FlagListener.AdUtils
import com.calsadex.hjjuy.yugjjh.HAHAWS
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ftuyj.hjnkj.CardItem
import com.mh.wallpapers.caixin.R
import com.photo.bean.Photo
import com.veldato.files.IdentifyViewModel
import com.welbeno.camera.base.BaseActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Capture screen (also what the home tab opens as ContentActivity). Extras: `contentType` (what the pictures
 * are for, as the album picker and the records number them: 1 cards, 2 text, 4 QR code, 8 landmark …),
 * `isagin` and `isSelectorqNumber` (a re-pick: the card type stays and the number limits the pictures),
 * `cardType`. Modes: 1 one picture, handed on at once; 2 several pictures; 3 several pictures without the
 * card frame (cards). The shutter, the album picker (700 → 701) and "done" collect the pages; done hands them
 * back as a [Photo] under "photos" with result 701, like the picker, to a caller that waits for them, and else
 * opens the page editor [HAHAWS] on them.
 */
class CameraActivity : BaseActivity() {

    var contentType = 0

    /** The function shown; CameraResultCallback sets it with the content type it switches to. */
    var shownContentType = 0

    var isAgain = 0

    var selectorNumber = 0

    var flashMode: Int = ImageCapture.FLASH_MODE_OFF
        set(value) {
            field = value
            findViewById<ImageView>(R.id.iv_cameta_light).isSelected = value == ImageCapture.FLASH_MODE_ON
        }

    var imageCapture: ImageCapture? = null

    /** The card types (IdentifyViewModel's nine), shown for content type 1. */
    val cardTypeAdapter = CardTypeAdapter()

    private var cameraMode = 2
    private var cardType: String? = null
    private val pages = ArrayList<String>()
    private var shots = 0
    private lateinit var cameraExecutor: ExecutorService

    override fun getLayoutId(): Int = R.layout.activity_camera_capture

    override fun initView(savedInstanceState: Bundle?) {
        contentType = intent.getIntExtra("contentType", 0)
        shownContentType = contentType
        readRepick()
        cardType = intent.getStringExtra("cardType")
        cameraExecutor = Executors.newSingleThreadExecutor()
        StatusBarUtils.fitTitleBar(this, findViewById<View>(R.id.ly_camera_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { leave() }
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener { AdUtils.runWithAd(this, ToggleFlashAction(this)) }
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener { AdUtils.runWithAd(this, ToggleGalleryAction(this)) }
        findViewById<RadioButton>(R.id.rb_take_one).setOnClickListener { AdUtils.runWithAd(this, CameraModeOneAction(this)) }
        findViewById<RadioButton>(R.id.rb_take_many).setOnClickListener { AdUtils.runWithAd(this, CameraModeTwoAction(this)) }
        findViewById<RadioButton>(R.id.rb_take_more).setOnClickListener { AdUtils.runWithAd(this, CameraModeThreeAction(this)) }
        findViewById<ImageView>(R.id.take_photo_button).setOnClickListener { takePhoto() }
        ClickHelper.setOnClickListener(findViewById<TextView>(R.id.album_button), object : ClickHelper.OnClickListener {
            override fun onClick() {
                if (!hasRoom()) return
                // A re-pick goes straight to the picker; a first pick after the ad.
                val pick = if (isAgain == 0) ShowAdThenSelectAction(this@CameraActivity) else StartSelectorFromGridAction(this@CameraActivity)
                // The picker keeps to a number on a repeat pick only (2, as the records' "add"): until it answers,
                // it is handed the room left that way.
                selectorNumber = maxPages() - pages.size
                isAgain = 2
                pick()
            }
        })
        ClickHelper.setOnClickListener(findViewById<TextView>(R.id.tv_submit), object : ClickHelper.OnClickListener {
            override fun onClick() = SubmitPhotoAction(this@CameraActivity, "")()
        })
        cardTypeAdapter.setOnItemClickListener { _, _, position -> SelectCardTypeAction(this, position)() }
        findViewById<RecyclerView>(R.id.rv_card_type).adapter = cardTypeAdapter
        updateLayout(contentType)
        val viewModel = getViewModel<IdentifyViewModel>()
        viewModel.cardTypes.observe(this) { types ->
            cardTypeAdapter.setList(types)
            // The caller's card type, else the one the list marks.
            val start = types.indexOfFirst { it.name == cardType }.takeIf { it >= 0 } ?: types.indexOfFirst { it.selected }
            if (start >= 0) {
                cardTypeAdapter.setSelectedPosition(start)
                setCardType(types[start].name)
                showCardFrame(cameraMode != 3)
            }
        }
        if (contentType == 1) viewModel.getCardType()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCamera()
        } else {
            AdUtils.requestPermission(this, AdUtils.cameraPermissions(), 1) { initCamera() }
        }
    }

    /** Shows the controls of content type [type]: card types for 1; one picture for 3, 4, 5, 7, 8 (single choice in the picker too). */
    fun updateLayout(type: Int) {
        val cards = type == 1
        findViewById<RecyclerView>(R.id.rv_card_type).visibility = if (cards) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.rb_take_more).visibility = if (cards) View.VISIBLE else View.GONE
        showCardFrame(cards && cardType != null)
        val single = type == 3 || type == 4 || type == 5 || type == 7 || type == 8
        findViewById<RadioGroup>(R.id.rg_camera_mode).visibility = if (single) View.GONE else View.VISIBLE
        cameraMode = if (single) 1 else 2
        findViewById<RadioButton>(if (single) R.id.rb_take_one else R.id.rb_take_many).isChecked = true
        updateCount()
    }

    /** The caller's "isagin" and "isSelectorqNumber". */
    private fun readRepick() {
        isAgain = intent.getIntExtra("isagin", 0)
        selectorNumber = intent.getIntExtra("isSelectorqNumber", 0)
    }

    /**
     * Switches to mode [mode]; with pictures taken it asks first whether to drop them. Cancel keeps the pictures,
     * the mode and its radio button (the tap has checked the new one: the old one is checked again meanwhile).
     */
    fun setCameraMode(mode: Int) {
        val switch = object : ConfirmDialog.Callback {
            override fun onFlag() {
                cameraMode = mode
                checkModeButton()
                if (contentType == 1) showCardFrame(cardType != null)
                CameraResultCallback(mode, this@CameraActivity, contentType).onFlag()
            }
        }
        if (pages.isEmpty()) switch.onFlag() else {
            checkModeButton()
            confirm(getString(R.string.capture_switch_mode), switch)
        }
    }

    private fun checkModeButton() {
        findViewById<RadioButton>(
            when (cameraMode) {
                1 -> R.id.rb_take_one
                3 -> R.id.rb_take_more
                else -> R.id.rb_take_many
            }
        ).isChecked = true
    }

    fun setCardType(type: String) {
        cardType = type
        findViewById<TextView>(R.id.tv_card_back).text = getString(R.string.capture_card_hint, type)
        updateCount()
    }

    /** Drops the pictures taken so far. */
    fun resetCamera() {
        pages.clear()
        updateCount()
    }

    /** Hands the pages on: [photo] (a picture just taken, or "") joins them, then they go back to the caller or to the page editor. */
    fun submitPhoto(photo: String) {
        if (photo.isNotEmpty()) pages.add(photo)
        if (pages.isEmpty()) {
            ToastUtils.show(getString(R.string.capture_no_picture))
            return
        }
        val photos = Photo(ArrayList(pages), null, null, cardType ?: "", 0, 0)
        if (callingActivity != null) {
            setResult(701, Intent().putExtra("photos", photos))
        } else {
            startActivity(Intent(this, HAHAWS::class.java).putExtra("photos", photos)
                .putExtra("contentType", contentType).putExtra("cardType", cardType))
        }
        finish()
    }

    /** How many pictures the mode allows: one; the caller's number on a re-pick; two for the two-sided cards. */
    private fun maxPages(): Int = when {
        cameraMode == 1 -> 1
        isAgain != 0 && selectorNumber > 0 -> selectorNumber
        contentType == 1 && cameraMode == 2 && (cardType == "身份证" || cardType == "卡证(双拼)" || cardType == "户口本(双拼)") -> 2
        else -> 20
    }

    private fun showCardFrame(show: Boolean) {
        findViewById<LinearLayout>(R.id.ly_camera).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_card_back).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun updateCount() {
        val count = findViewById<TextView>(R.id.tv_photo_count)
        count.text = getString(R.string.capture_count, pages.size, maxPages())
        count.visibility = if (pages.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun confirm(message: String, callback: ConfirmDialog.Callback) {
        ConfirmDialog(this, getString(R.string.capture_dialog_title), message).apply { setOnConfirmListener(callback) }.show()
    }

    private fun leave() {
        if (pages.isEmpty()) finish() else confirm(getString(R.string.capture_leave), CameraResultCallback(4, this, contentType))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = leave()

    /** Whether the mode takes another picture; when it doesn't, it says so. */
    private fun hasRoom(): Boolean {
        if (pages.size < maxPages()) return true
        ConfirmDialog(this, "", getString(R.string.capture_limit, maxPages()), false)
            .apply { setOnConfirmListener(EmptyCameraListener(cameraMode)) }.show()
        return false
    }

    private fun takePhoto() {
        if (!hasRoom()) return
        val capture = imageCapture ?: return
        val file = EventListener.createImageFile(this, "${System.currentTimeMillis()}_${shots++}.jpg")
        capture.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // Both run on cameraExecutor.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    runOnUiThread { onPictureTaken(file.absolutePath) }
                }

                override fun onError(exception: ImageCaptureException) {
                    Log.e(TAG, "Photo capture failed", exception)
                    ToastUtils.show(getString(R.string.capture_failed))
                }
            })
    }

    private fun onPictureTaken(path: String) {
        if (cameraMode == 1) {
            AdUtils.runWithAd(this, SubmitPhotoAction(this, path))
        } else {
            pages.add(path)
            updateCount()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun initCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            val provider = future.get()
            val preview = Preview.Builder().build()
            imageCapture = ImageCapture.Builder().setFlashMode(flashMode).build()
            provider.unbindAll()
            try {
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
                preview.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to bind the camera", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker's pictures join the pages, as many as there is room for; in mode 1 they are handed on at once.
        if (requestCode == 700) readRepick()
        if (requestCode == 700 && resultCode == 701) {
            data?.getParcelableExtra<Photo>("photos")?.images?.let { pages.addAll(it.take(maxPages() - pages.size)) }
            updateCount()
            if (cameraMode == 1) AdUtils.runWithAd(this, SubmitPhotoAction(this, ""))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    /** The card types, the chosen one marked. */
    class CardTypeAdapter : BaseQuickAdapter<CardItem, BaseViewHolder>(R.layout.item_card_type) {
        override fun convert(holder: BaseViewHolder, item: CardItem) {
            holder.setText(R.id.tv_card_name, item.name)
            holder.getView<TextView>(R.id.tv_card_name).isSelected = item.selected
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedPosition(position: Int) {
            data.forEachIndexed { index, item -> item.selected = index == position }
            notifyDataSetChanged()
        }
    }

    private companion object {
        const val TAG = "CameraActivity"
    }
}
