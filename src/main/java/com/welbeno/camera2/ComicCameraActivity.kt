/*
 * An activity that shows a live CameraX preview, takes one photo into a folder named after the app
 * and returns that photo's file path to the caller as its result. initData registers for EventBus
 * messages and display changes, loads gallery paths for a thumbnail, and waits until previewView
 * is laid out before binding the camera. The flash, switch and shutter buttons each run their
 * action inside an AdUtils callback. takePhoto saves the file on cameraExecutor, then moves to the
 * UI thread and calls finishWithImage. That method may mirror or rotate the file depending on the
 * phone maker and camera, may register it with MediaStore, sets the result and finishes.
 * cameraSelector, flashMode and imageCapture hold the state that initCameraProvider reads each
 * time it rebinds.
 */
package com.welbeno.camera2

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import app.util.FlagListener.AdUtils
import app.net.network.ClickHelper
import app.common.util.CornerTransform
import app.util.FlagListener.AdUtils as ImageUtils
import app.common.util.PathUtils
import app.util.data.KvStore as SpUtils
import com.bumptech.glide.Glide
import com.welbeno.camera.base.BaseActivity
import com.mh.wallpapers.caixin.R
import kotlinx.android.synthetic.main.activity_camera2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

class ComicCameraActivity : BaseActivity() {

    /**
     * Runs the capture callback and the analyzer. It is created in initData and shut down in
     * onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Set in onImageSaved. When CameraX reports no Uri, it falls back to a file Uri for the saved
     * photo.
     */
    var savedUri: Uri? = null
    /**
     * Replaced on every initCameraProvider run and null until the first bind completes. Until then
     * takePhoto returns early and a flash toggle only updates flashMode.
     */
    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Read from the "isTake" intent extra. It decides whether finishWithImage inserts the photo
     * into MediaStore and broadcasts a media scan.
     */
    private var isTake: Boolean = false
    /**
     * Starts on the front camera. finishWithImage compares against both default selectors to
     * choose its mirroring branch.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Stays -1 until the post in initData runs, so displayListener ignores every display until
     * then.
     */
    private var displayId: Int = -1
    private val displayManager by lazy {
        getSystemService(DISPLAY_SERVICE) as DisplayManager
    }
    /**
     * Resolved on first use. For example, a camera root of "/x/Camera" and app_name "Foo" give
     * "/x/Camera/Foo".
     */
    private val cameraDir: String by lazy {
        PathUtils.getCameraRoot().path+"/"+resources.getString(R.string.app_name)
    }

    /**
     * Filled by loadImagePaths. Its first entry becomes the gallery thumbnail.
     */
    private val imagePaths = mutableListOf<String>()

    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Without read permission, imagePaths stays empty and no thumbnail is loaded.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImagePaths(this)
        }
        isTake = intent.getBooleanExtra("isTake", false)
        val type = intent.getIntExtra("type", 1)
        // The counter goes up by one per launch and stops at 10.
        val count = SpUtils.getInt("comera_dialog_count")
        if (count < 10) {
            SpUtils.put("comera_dialog_count", count + 1)
        }
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        // Assigning flashMode fires its observer even when the value is unchanged, so this line
        // sets the flash icon to the off drawable.
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Camera setup code here
        previewView.post {
            // Get the display ID from the view
            previewView.display.displayId
            // post delays this until previewView is attached, so its display is non-null.
            // initCameraProvider also reads that display for metrics and rotation.
            displayId = previewView.display.displayId
            // Initialize the camera provider (you can do this here or in a separate method)
            initCameraProvider()
        }

        // Loads the first path into iv_gallery through a CornerTransform built with the radius
        // below.
        if (imagePaths.size > 0) {
            val url = imagePaths[0]
            // At density 2.0, 10 dp gives 10 × 2.0 + 0.5 = 20.5.
            val radius = dpToPx(this, 10)
            val transform =
                CornerTransform(this, radius)
            transform.setCorners(false, false, false, false)
            Glide.with(this).load(url).transform(transform)
                .into(iv_gallery)
        }

        iv_light.setOnClickListener {
            AdUtils.showInterstitial(this) {
                // The mode is stored in flashMode as well as applied, so a later rebind in
                // initCameraProvider reuses it through setFlashMode(flashMode).
                flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                    ImageCapture.FLASH_MODE_ON
                } else {
                    ImageCapture.FLASH_MODE_OFF
                }
                imageCapture?.setFlashMode(flashMode)
            }
        }

        iv_close.setOnClickListener {
            finish();
        }

        // Switching cameras runs only inside the AdUtils.showInterstitial callback.
        ClickHelper.emitClick(tv_switch_camera) {
            AdUtils.showInterstitial(this) {
                toggleCamera()
            }
        }
        ClickHelper.emitClick(iv_take_picture) {
            requestTakePicture()
        }


    }


    /**
     * Observable delegate whose callback runs on every assignment and swaps the iv_light drawable
     * to match the new mode.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        // 在这里处理闪光灯模式改变后的逻辑
        iv_light.setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) R.drawable.comic_camera_flash_on else R.drawable.comic_camera_flash_off)
    }

    override fun initViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camera2
    }


    /**
     * Undoes the three registrations made in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        EventBus.getDefault().unregister(this)
    }


    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        // Only reacts to the display that previewView was on. It updates the capture's target
        // rotation without rebinding, so saved photos follow device rotation. Preview and analysis
        // keep the rotation they were built with.
        override fun onDisplayChanged(displayId: Int) = previewView?.let { view ->
            if (displayId == this@ComicCameraActivity.displayId) {
                Log.d(
                    TAG,
                    "Rotation changed: ${view.display.rotation}"
                )
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    /**
     * EventBus delivers this on the main thread. The isFinishing check keeps a repeated "111"
     * message from calling finish again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: String) {
        if (message == "111" && !isFinishing) {
            finish()
        }
    }


    /**
     * Front flips to back, and any other selector flips to front... more precisely, back goes to
     * front and anything else goes to back. initCameraProvider then unbinds everything and rebinds
     * with the new selector.
     */
    fun toggleCamera() {
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        initCameraProvider()
    }


    private fun takePhoto() {
        // 获取稳定引用
        val imageCapture =
                imageCapture ?: return
        val metadata = ImageCapture.Metadata()
        // With the default settings neither camera's picture is reversed here: finishWithImage
        // mirrors the front picture once. Setting "camera_mirror" to false reverses it here too.
        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.setReversedHorizontal(
                    !SpUtils.getInstance().getBoolean("camera_mirror", true)
            )
        } else {
            metadata.setReversedHorizontal(
                    !SpUtils.getInstance().getBoolean("camera_mirror", true)
            )
        }
        // mkdirs also creates missing parent folders. If the folder still cannot be written,
        // takePicture reports it through onError.
        if (!File(cameraDir).exists()) {
            File(cameraDir).mkdirs()
        }
        // Names the file by the current time in milliseconds, for example 1234.png, so shots taken
        // in different milliseconds never collide.
        val photoFile = File(
                cameraDir,
                System.currentTimeMillis().toString() + ".png"
        )
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build()
        // 设置图像捕获监听器，在拍摄完成之后触发
        imageCapture.takePicture(
                outputOptions,
                cameraExecutor,
                object : ImageCapture.OnImageSavedCallback {
                    // A failed capture is only logged. The activity stays on the preview and sets
                    // no result.
                    override fun onError(exception: ImageCaptureException) {
                        Log.e(TAG, "Photo capture failed: ${exception.message}")
                        exception.printStackTrace()
                    }

                    // This runs on cameraExecutor, so all view work is posted to the UI thread.
                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {

                        savedUri = if (output.savedUri == null) {
                            Uri.fromFile(photoFile)
                        } else {
                            output.savedUri
                        }
                        // Hides the preview and controls, then shows the captured image.
                        // finishWithImage ends the activity right after.
                        runOnUiThread {
                            previewView.visibility = View.GONE
                            rl_take_picture.visibility = View.GONE
                            iv_take_image_show.visibility = View.VISIBLE
                            rl_setting_take_camera.visibility = View.GONE
                            Glide.with(this@ComicCameraActivity).load(savedUri)
                                    .into(iv_take_image_show)
                            finishWithImage(savedUri)
                        }
                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun requestTakePicture() {
        // The capture starts only when the ad helper invokes this block, passing type 1.
        AdUtils.showAdThenRun(this,
                AdUtils.getAdKey(),
                type = 1) {
            takePhoto()
        }
    }

    /**
     * Resolves a file path from the Uri, then branches by maker when SDK is 29 or higher. OPPO and
     * VIVO leave the file as is. XIAOMI with the back camera rotates it by its stored degree and
     * mirrors it. For every other maker, the front camera mirrors it. Each rewrite goes back to
     * the same path as PNG. For example, a XIAOMI on SDK 30 with the back camera and a degree of
     * 90 gets a 90° rotation, then a horizontal flip.
     */
    private fun finishWithImage(uri: Uri?) {
        var path = PathUtils.getPath(this, uri)
        // The maker name is upper-cased before comparing, so "Xiaomi" and "XIAOMI" both match.
        if ((Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("OPPO"))
            && Build.VERSION.SDK_INT >= 29
        ) {

        } else if ((Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("VIVO")) && Build.VERSION.SDK_INT >= 29) {

        } else if ((Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("XIAOMI")) && Build.VERSION.SDK_INT >= 29) {
            val bmp = BitmapFactory.decodeFile(path)
            val degree: Int
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                degree = ImageUtils.readDegree(path)
                var targetBitmap = bmp
                if (degree != 0) {
                    // 利用 ImageUtils.rotateBitmap() 方法，将图片进行旋转
                    targetBitmap = ImageUtils.rotateBitmap(bmp, degree)
                }
                val matrix = Matrix()
                matrix.postScale(-1f, 1f)   //镜像水平翻转

                // The -1 x-scale keeps the width and height but swaps left and right. The true
                // argument enables filtering.
                val bmpFlip = Bitmap.createBitmap(
                        targetBitmap,
                        0,
                        0,
                        targetBitmap.width,
                        targetBitmap.height,
                        matrix,
                        true
                )
                if (!File(path).exists()) {
                    File(path).mkdirs()
                }
                val file = File(path)
                try {
                    val out = FileOutputStream(file)
                    if (bmpFlip.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush()
                        out.close()
                    }
                } catch (e: Exception) {
                }
            }
        } else if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {

            val matrix = Matrix()
            val bmp = BitmapFactory.decodeFile(path)
            matrix.postScale(-1f, 1f) //镜像水平翻转

            // Produces the front-camera mirror image, the same size as the decoded file.
            val bmpFlip = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            if (!File(path).exists()) {
                File(path).mkdirs()
            }
            val file = File(path)
            try {
                val out = FileOutputStream(file)
                if (bmpFlip.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                    out.flush()
                    out.close()
                }
            } catch (e: Exception) {
            }
        }
        // Both branches return the same "imageUri" extra. isTake only adds the MediaStore insert,
        // which OPPO and XIAOMI on SDK 29 or higher skip, and the scan broadcast, which every
        // maker gets.
        if (isTake) {
            if ((Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("OPPO"))
                && Build.VERSION.SDK_INT >= 29
            ) {
            } else if ((Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("XIAOMI")) && Build.VERSION.SDK_INT >= 29) {

            } else {
                val values = ContentValues()
                // Registers the photo by its absolute path in the DATA column.
                values.put(MediaStore.Images.ImageColumns.DATA, path)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")

                try {
                    contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                    )
                } catch (e: Exception) {
                }
            }
            sendBroadcast(
                    Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$path")
                    )
            )
            // The "imageUri" extra carries the file path from PathUtils, not a
            // Uri string.
            setResult(RESULT_OK, Intent().putExtra("imageUri", path))
        } else {
            setResult(RESULT_OK, Intent().putExtra("imageUri", path))

        }
        // Called after setResult, so the caller receives RESULT_OK with the path.
        finish()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun initCameraProvider() {
        // Called at start and on every camera toggle. The listener runs on the main executor, so
        // it can touch previewView and show Toasts directly.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                // The listener runs only after the future completes, so get() returns without
                // waiting.
                cameraProvider = cameraProviderFuture.get()
            } catch (exc: InterruptedException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (exc: ExecutionException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            }

            // Reads the display's full real size, including system bars.
            val metrics = DisplayMetrics().also { previewView.display.getRealMetrics(it) }
            val screenAspectRatio = chooseAspectRatio(metrics.widthPixels, metrics.heightPixels)
            val rotation = previewView.display.rotation

            val provider =
                    cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // All three use cases ask for a 1080×1920 target and the display rotation at bind
            // time.
            preview =
                    Preview.Builder().setTargetRotation(rotation)
                            .setTargetResolution(Size(1080, 1920)).build()

            imageCapture =
                    ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                            .setFlashMode(flashMode).setTargetRotation(rotation)
                            .setTargetResolution(Size(1080, 1920))
                            .build()

            val imageAnalysis =
                    ImageAnalysis.Builder().setTargetResolution(Size(1080, 1920))
                            .setTargetRotation(rotation).build()
            // Every frame must be closed, or CameraX stops delivering new ones to this analyzer.
            imageAnalysis.setAnalyzer(cameraExecutor, ImageAnalysis.Analyzer { image ->
                logImageRotation(image)
                image.close()
            })
            // Clears the previous camera's use cases so a toggle replaces them instead of adding a
            // second binding.
            provider.unbindAll()

            try {
                provider.bindToLifecycle(
                        this,
                        cameraSelector,
                        preview,
                        imageCapture,
                        imageAnalysis
                )
                // The surface is attached only after a successful bind. If binding throws, the
                // error is logged and the preview stays blank.
                preview?.setSurfaceProvider(previewView.surfaceProvider)
            } catch (exc: Exception) {
                Log.e(TAG, "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }


    // 选择宽高比
    private fun chooseAspectRatio(width: Int, height: Int): Int {
        // Compares the long side over the short side. For 1080×2400 the ratio is 2.22, which is
        // 0.89 from 4:3 and 0.44 from 16:9, so 16:9 wins. A tie picks 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - RATIO_4_3) <= abs(previewRatio - RATIO_16_9)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    // 加载图片路径
    fun loadImagePaths(context: Context): MutableList<String>? {

        // Clears first, so an empty or null query leaves imagePaths empty and returns null.
        imagePaths.clear()
        val imageFileList = mutableListOf<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        // 获取ContentResolver对象，准备获取数据
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                //获取图片的路径
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: continue
                // 将最后一个点号后面的字符串截取出来
                val str = path.substring(path.lastIndexOf(".") + 1, path.length)

                // 比较字符串是否为图片格式
                //判断文件格式不符合要求的将其过滤掉
                if ((str.lowercase(Locale.getDefault()) == ("jpg").lowercase(Locale.getDefault())) ||
                        (str.lowercase(Locale.getDefault()) == ("png").lowercase(Locale.getDefault())) ||
                        (str.lowercase(Locale.getDefault()) == ("jpeg").lowercase(Locale.getDefault())) ||
                        (str.lowercase(Locale.getDefault()) == ("bmp").lowercase(Locale.getDefault()))
                ) {
                    val file = File(path)
                    // Keeps only paths whose file still exists on disk.
                    if (file.exists()) {
                        imageFileList.add(path)
                    }
                }
            }
            //去重
            for (s in imageFileList.distinct()) {
                imagePaths.add(s)
            }
            cursor.close()
            return imagePaths
        } else {
            cursor?.close()
            return null
        }
    }

    fun dpToPx(context: Context, dp: Int): Float {
        val scale = context.resources.displayMetrics.density
        // The result is a Float, so the +0.5 stays in the value. For example, 10 dp at density 3.0
        // gives 30.5.
        return dp * scale + 0.5f
    }

    companion object {
        /**
         * The reference ratios chooseAspectRatio measures against.
         */
        private const val RATIO_4_3 = 4.0 / 3.0
        private const val RATIO_16_9 = 16.0 / 9.0
        private const val TAG = "ComicCameraActivity"

        /**
         * Runs for every analysis frame on cameraExecutor. It only reads the frame's rotation
         * degrees.
         */
        private fun logImageRotation(image: ImageProxy) {
            val rotationDegrees = image.imageInfo.rotationDegrees
            // 开发者可以自定义处理旋转后的图像数据
        }
    }

}
