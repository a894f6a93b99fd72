/*
 * Shows a live back-camera preview with CameraX and sends a photo to PhotoTranslateActivity,
 * either one just captured or one picked from the album, together with the language pair chosen in
 * a dialog. initViews calls setupCamera, which creates the executor and then calls initCamera.
 * initCamera waits for the camera provider and then calls bindUseCases, which binds the preview,
 * capture and analysis use cases. A shutter tap saves a file on cameraExecutor, and onImageSaved
 * moves to the UI thread to open the translation screen. An album pick returns through
 * onActivityResult under request code 700, and the translation screen is started under code 998.
 * onPause unbinds the camera and onResume binds it again; the from, to and label fields are shared
 * by both launch paths.
 */
package com.welbeno.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.welbeno.camera.base.BaseActivity
import com.google.common.util.concurrent.ListenableFuture
import com.mh.wallpapers.caixin.R
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates
import app.util.FlagListener.AdUtils
import app.net.network.ClickHelper
import app.util.data.KvStore as ListUtils
import app.net.network.StatusBarUtils as TitleBarUtils
import app.ui.language.picker.LanguagePickerDialog as LanguageDialog
import app.storage.common.file.EventListener as FileUtils

/**
 * Log tag used for capture and binding errors.
 */
private const val TAG = "ComicCameraActivity"

class ComicCameraActivity : BaseActivity() {

    /**
     * Every assignment redraws the flash icon, but the initial value does not fire the observer.
     * Because the observer calls findViewById, assignments must happen after the layout exists, as
     * the one in setupCamera does.
     */
    private var flashMode: Int by Delegates.observable(
        ImageCapture.FLASH_MODE_OFF
    ) { _, _, newValue ->
        val iv = findViewById<ImageView>(R.id.iv_cameta_light)
        iv.setImageResource(
            if (newValue == ImageCapture.FLASH_MODE_ON) R.drawable.ic_camera_light_open else R.drawable.ic_camera_light_off
        )
    }

    /**
     * Created in setupCamera and shut down in onDestroy; reading it before setupCamera runs
     * throws.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Stays null until bindUseCases resolves the provider future, so an onPause before then
     * unbinds nothing.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    override fun getLayoutId(): Int = R.layout.activity_comic_camera

    override fun initData() {}

    /**
     * setupCamera runs before any listener is attached, so the flash icon and camera binding are
     * set up by the first frame.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // Both flags are stored as true every time this screen is initialised.
        ListUtils.put("isFirst1", true)
        ListUtils.put("isFirst", true)
        TitleBarUtils.setTitleBar(this, findViewById<View>(R.id.ly_translation_title))
        setupCamera()
        // The grid starts unselected, so the first tap in onGridClick shows it.
        findViewById<ImageView>(R.id.iv_cameta_gril).setSelected(false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener { onGridClick(it) }
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener { onFlashClick(it) }
        ClickHelper.setOnClickListener(findViewById<TextView>(R.id.album_button), object : ClickHelper.OnClickListener {
            override fun onClick() {
                // 跳转到相册
                AdUtils.requestPermission(this@ComicCameraActivity, AdUtils.storagePermissions(), 2) {
                    AdUtils.runWithAd(this@ComicCameraActivity) {
                        startActivityForResult(
                            Intent(this@ComicCameraActivity, PhotoPickerActivity::class.java)
                                .putExtra("contentType", 4), 700
                        )
                    }
                }
            }
        })
        ClickHelper.setOnClickListener(findViewById<ImageView>(R.id.take_photo_button), object : ClickHelper.OnClickListener {
            override fun onClick() {
                // 跳转到拍照
                if (ContextCompat.checkSelfPermission(
                        this@ComicCameraActivity,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    takePhoto()
                } else {
                    AdUtils.requestPermission(this@ComicCameraActivity, AdUtils.cameraPermissions(), 1) {
                        initCamera()
                    }
                }
            }
        })

        // 设置语言并做转化
        ClickHelper.setOnClickListener(findViewById<RelativeLayout>(R.id.ly_translation), object : ClickHelper.OnClickListener {
            override fun onClick() {
                // The dialog is created on the first tap and reused on later taps.
                if (languageDialog == null) {
                    languageDialog = LanguageDialog(this@ComicCameraActivity)
                }
                languageDialog!!.show()
                languageDialog!!.setOnResultListener(object : LanguageDialog.FlagListener {
                    override fun onResult(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String) {
                        AdUtils.runWithAd(this@ComicCameraActivity) {
                            // These four fields are what both translation launches forward as the
                            // from, to, fromTxt and toTxt extras.
                            from = mfrom
                            to = mto
                            fromLangText = mfromTxt
                            toLangText = mtoTxt
                            findViewById<TextView>(R.id.tv_form).text = mfromTxt
                            findViewById<TextView>(R.id.tv_to).text = mtoTxt
                        }
                    }
                })
            }
        })
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * The view's selected state stores whether the grid is shown. Unselected means the grid is
     * hidden, so the tap shows it and the flag is flipped at the end.
     */
    private fun onGridClick(v: View) {
        AdUtils.runWithAd(this) {
            val gridview = findViewById<View>(R.id.gridview)
            val iv = findViewById<ImageView>(R.id.iv_cameta_gril)
            if (iv.isSelected) {
                iv.setImageResource(R.drawable.ic_camera_grid_close)
                gridview.visibility = View.GONE
            } else {
                iv.setImageResource(R.drawable.ic_camera_grid_open)
                gridview.visibility = View.VISIBLE
            }
            iv.isSelected = !iv.isSelected
        }
    }

    /**
     * Switches only between OFF and ON. If imageCapture is still null, the new mode is applied
     * later by the builder in bindUseCases.
     */
    private fun onFlashClick(v: View) {
        AdUtils.runWithAd(this) {
            if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                flashMode = ImageCapture.FLASH_MODE_ON
            } else {
                flashMode = ImageCapture.FLASH_MODE_OFF
            }
            imageCapture?.setFlashMode(flashMode)
        }
    }

    private fun setupCamera() {
        // The executor must exist before initCamera, because bindUseCases gives it to the analyzer
        // and capturePhoto gives it to takePicture.
        cameraExecutor = Executors.newSingleThreadExecutor()
        flashMode = ImageCapture.FLASH_MODE_OFF
        initCamera()
    }

    private fun takePhoto() {
        capturePhoto()
    }

    private fun capturePhoto() {
        // A tap before binding has produced a use case (for example when the provider future failed)
        // is ignored.
        val imageCapture = imageCapture ?: return

        // Define the metadata for the captured image
        val metadata = ImageCapture.Metadata().apply {
            // Do not mirror the saved image
            isReversedHorizontal = false
        }

        // Create time-stamped output file to hold the image
        val photoFile = FileUtils.createImageFile(this, "${System.currentTimeMillis()}.png")

        // Create output options object which contains file + metadata
        val outputOptions =
            ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build()

        // Set up image capture listener, which is triggered after photo has been taken
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // A failed capture is only logged, and the screen stays where it is.
                override fun onError(exc: ImageCaptureException) {
                    Log.e(TAG, "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                // This callback runs on cameraExecutor, so starting the next activity is posted to
                // the UI thread.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    runOnUiThread {
                        if (!photoFile.absolutePath.isNullOrEmpty()) {
                            openTranslation(photoFile.absolutePath)
                        }
                    }
                }
            })
    }

    private var preview: Preview? = null
    /**
     * Holds null until bindUseCases builds it. capturePhoto and onFlashClick check for this.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Set by onPause only when a provider existed and was unbound, so onResume knows it must bind
     * again.
     */
    private var cameraPaused = false
    @SuppressLint("UnsafeOptInUsageError")
    private fun initCamera() {
        // getInstance returns a future. Its listener runs on the main executor, so bindUseCases
        // can use views directly.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            bindUseCases( cameraProviderFuture)
        }, ContextCompat.getMainExecutor(this))
    }


    /**
     * Resolves the provider, builds three use cases that share one rotation and a 1080x1920
     * target, then replaces any earlier binding with them on the back camera. If the future
     * failed, a toast is shown and nothing is bound.
     */
    private fun bindUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            // Camera Provider is now guaranteed to be available
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
            return
        }

        // The display is null while the view is detached, and the fallback 0 equals
        // Surface.ROTATION_0.
        val rotation = findViewById<PreviewView>(R.id.camera_view).display?.rotation ?: 0
        val cameraProvider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")
        preview = Preview.Builder().setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920)) // Set desired resolution
            .build()

        // Create an ImageCapture use case
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode) // Set initial flash state
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080, 1920)) // Set desired resolution
            .build()

        // Create an ImageAnalysis use case
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1080, 1920)) // Set desired resolution
            .setTargetRotation(rotation)
            .build()
        // Each frame is closed at once; CameraX delivers no further frames to the analyzer until
        // the previous ImageProxy is closed.
        imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy ->
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            imageProxy.close()
        }
        // Unbind any bound use cases before rebinding
        cameraProvider.unbindAll()
        // A binding failure is only logged. In that case the preview never gets its surface
        // provider, because that call comes after bindToLifecycle.
        try {
            // Now bind the use cases to a lifecycle
            cameraProvider
                .bindToLifecycle(
                    this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalysis
                )
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to bind use cases", e)
        }
    }

    /**
     * Unbinding releases the camera while the screen is hidden; the provider reference is kept.
     */
    override fun onPause() {
        super.onPause()

        // This will release the resources held for the camera app
        cameraProvider?.let {
            // cameraPaused is set only when a provider exists, so a pause before the first bind is
            // not followed by a rebind.
            cameraPaused = true //can reuse camera provider and preview in onResume
            it.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinding goes back through initCamera, so new use cases are built with the current
        // flashMode.
        if (cameraPaused) {
            initCamera()
            cameraPaused = false
        }
    }

    private var languageDialog: LanguageDialog? = null

    /**
     * Default pair: automatic source detection with English as the target, plus the matching
     * labels shown in the UI.
     */
    private var from: String = "auto"
    private var to: String = "en"
    private var fromLangText: String = "自动检测"
    private var toLangText: String = "英语"

    /**
     * Request 700 with result 701 forwards the first picked path to the translation screen under
     * code 998. A 996 result from that screen closes this one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 700) {
            if (resultCode == 701 && data != null) {
                // The picker is expected to return a PhotoPickResult under "photos". If paths is
                // null, the "photos" extra is sent as null.
                val pickResult = data.getParcelableExtra<Parcelable>("photos") as PhotoPickResult
                // 跳转翻译
                val intent = Intent(this, PhotoTranslateActivity::class.java)
                startActivityForResult(
                    intent.putExtra("photos", pickResult.paths?.get(0))
                        .putExtra("contentType", 4)
                        .putExtra("from", from)
                        .putExtra("to", to).putExtra("fromTxt", fromLangText).putExtra("toTxt", toLangText),
                    998
                )
            }
        } else if (requestCode == 998 && resultCode == 996) {
            finish()
        }
        // This check is separate from the chain above, so an ADS_REQUEST result is handled even
        // when another branch ran.
        if (requestCode == AdUtils.ADS_REQUEST) {
            AdUtils.onAdRequestResult {
                startActivityForResult(Intent(this, PhotoPickerActivity::class.java)
                    .putExtra("contentType", 4), 700)
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown stops the executor from taking new tasks but lets tasks already queued finish.
        cameraExecutor.shutdown()
    }

    private fun openTranslation(path: String?) {
    // Guards callers that pass a null or empty path, so no translation screen opens without an
    // image.
    if (path.isNullOrEmpty())return
        // 跳转翻译
        val intent = Intent(this, PhotoTranslateActivity::class.java)
        startActivityForResult(
            intent.putExtra("photos", path).putExtra("from", from)
                .putExtra("to", to).putExtra("fromTxt", fromLangText).putExtra("toTxt", toLangText),
            998
        )
    }
}
