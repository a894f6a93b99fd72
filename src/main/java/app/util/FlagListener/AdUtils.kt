/*
 * Bundles the app's permission gates, bitmap and file helpers, keyboard helpers and a long list of
 * short entry points into one object. A permission request goes from checkAndRequest or
 * requestPermissions through a tip or rationale dialog into PermissionRequester, and the callback
 * runs only once the grant comes back. On Android 11 (SDK 30) and later, storage depends on
 * all-files access instead: the code opens a settings page with a request code, and
 * checkManageStorage is the check that comes after it. checkAndRequest keeps a flag key in KvStore
 * that records whether its tip dialog has been confirmed. The ad-named functions run their
 * callback at once or leave their container untouched.
 */
package app.util.FlagListener

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.base.app.App

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import app.dialog.common.ConfirmDialog
import app.dialog.common.PermissionRationaleDialog
import app.feature.common.convert.CharConverter
import app.helper.common.DimensionUtils
import app.helper.common.hasPermissions
import app.permission.core.PermissionRequester
import app.ui.common.feature.dialog.PermissionTipDialog
import app.net.network.ToastUtils
import app.util.data.KvStore

/** The app's permission, bitmap and file helpers, and the ad stand-in: its gates run the callback at once. */
object AdUtils {

/**
 * Checked only below SDK 30. From SDK 30 on, storage checks use
 * Environment.isExternalStorageManager instead of this pair.
 */
private val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

private val cameraPermissions =
    arrayOf(Manifest.permission.CAMERA)

/**
 * Request code for the all-files settings page that requestPermissions opens. It is 1111, and
 * checkAndRequest uses 1001 for the same page, so a result handler can tell the two callers apart.
 */
val REQUEST_CODE = 1111

/**
 * type picks the dialog text and also the mode. Type 2 on SDK 30+ checks all-files access and
 * never reads permissions. Every other case goes through allGranted, so type 2 on SDK 29 checks
 * the given array like any other type.
 */
fun FragmentActivity.requestPermissions(permissions: Array<String>,type:Int,callback:(()->Unit)?){
    //Android 11 或者更高的版本需要检查
    if (type == 2&&Build.VERSION.SDK_INT>=30) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                //没有权限

                val confirmDialog = PermissionRationaleDialog(this, type)
                //回调处理
                confirmDialog.listener = object : PermissionRationaleDialog.Listener {
                    override fun onConfirm() {
                        /*Android 11 上的特殊授予方式：没有授予权限，就 跳转系统页面，让用户去授予*/
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        // The callback is not run on this path. The result comes back through the
                        // activity's onActivityResult with REQUEST_CODE.
                        startActivityForResult(intent, REQUEST_CODE)
                    }
                }
                confirmDialog.show()
            } else {
                //有访问所有文件的权限，则可以进行下一步操作
                callback?.invoke()
            }
        }
    }else if (allGranted(*permissions)) {
        //有权限，直接进行其他操作
        callback?.invoke()
    } else {
        /*没有权限，先显示个弹窗，让用户去授予，点击弹窗上的按钮后正式申请权限*/
        val confirmDialog = PermissionRationaleDialog(this, type)
        //回调处理
        confirmDialog.listener = object : PermissionRationaleDialog.Listener {
            override fun onConfirm() {
                // The grant result arrives asynchronously. The callback runs only when it.granted
                // is set; otherwise ConfirmDialog is shown and the callback is not called.
                PermissionRequester(this@requestPermissions).request(*permissions).subscribe { //结果回调
                    if (it.granted) {
                        callback?.invoke()
                    } else {
                        ConfirmDialog(this@requestPermissions, type).show()
                    }
                }
            }
        }
        confirmDialog.show()
    }
}

/**
 * Below SDK 30 the callback always runs. On 30+ it runs only with all-files access; without it, a
 * toast is shown and the callback is not called.
 */
fun checkManageStorage(callback:(()->Unit)?){
    if (Build.VERSION.SDK_INT >= 30&&!Environment.isExternalStorageManager()) {
        ToastUtils.show("无法使用文件权限")
    }else{
        callback?.invoke()
    }
}

fun FragmentActivity.checkAndRequest(flagKey:String,isStorage:Boolean,type:Int,callback:(()->Unit)?) {
    // && binds tighter than ||, so the test reads as (isStorage and (both legacy permissions below
    // 30, or all-files access on 30+)) or (not isStorage and CAMERA granted). When it holds, the
    // callback runs and no dialog appears.
    if (isStorage&&(Build.VERSION.SDK_INT < 30&&storagePermissions.hasPermissions(this)||Build.VERSION.SDK_INT >= 30&&Environment.isExternalStorageManager())||!isStorage&&cameraPermissions.hasPermissions(this)) {
        //有权限
        callback?.invoke()
        return
    }

    //未记录过标记时先显示提示弹窗
    if (!KvStore.contains(flagKey)) {
        // First time for this flagKey: the tip dialog is shown. The flag is written only inside
        // onConfirm, so the tip keeps appearing until the user confirms it once.
        val confirmDialog = PermissionTipDialog(this, type)

        confirmDialog.listener = object : PermissionTipDialog.Listener {
            @SuppressLint("CheckResult")
            override fun onConfirm() {
                KvStore.put(flagKey, true)
                if (Build.VERSION.SDK_INT >= 30&&isStorage) {
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    // On SDK 30+ storage uses the settings page with code 1001 rather than a
                    // runtime request. The callback is left to whatever handles that activity
                    // result.
                    startActivityForResult(intent, 1001)
                }else {
                    // Requests the storage pair or CAMERA, depending on isStorage. A denial leads
                    // to showRationale instead of the callback.
                    PermissionRequester(this@checkAndRequest).request(*(if(isStorage) storagePermissions else cameraPermissions)
                    )
                        .subscribe { //结果回调
                            if (it.granted) {
                                callback?.invoke()
                            } else {
                                this@checkAndRequest.showRationale(flagKey, type, isStorage)
                            }
                        }
                }

            }
        }

        confirmDialog.show()
    } else {
        // The flag is already stored, so no tip is shown and nothing is requested again. The same
        // grant test either runs the callback or goes straight to showRationale.
        if (isStorage&&(Build.VERSION.SDK_INT < 30&&storagePermissions.hasPermissions(this)||Build.VERSION.SDK_INT >= 30&&Environment.isExternalStorageManager())||!isStorage&&cameraPermissions.hasPermissions(this)) {
            //有权限
            callback?.invoke()
        }else {
            showRationale(flagKey, type, isStorage)
        }
    }

}

fun FragmentActivity.showRationale(key:String, type:Int,isStorage: Boolean) {
    // The listener overrides nothing, so the dialog's buttons do only what ConfirmDialog does by
    // default.
    val confirmDialog = ConfirmDialog(this, type)
    confirmDialog.listener = object : ConfirmDialog.Listener {}
    confirmDialog.show()
}



/**
 * Returns false at the first permission that is not granted and true otherwise, so an empty
 * argument list gives true. A null entry throws at the !!.
 */
fun allGranted(vararg permissions: String?) = run {
    for (element in permissions) {
        if (element!!.isGranted().not()) return@run false
    }
    true
}

/**
 * Below API 23 permissions are granted at install time, so the check returns true at once.
 * Otherwise it asks ContextCompat using the App context.
 */
private fun String.isGranted() = Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(App.instance.context(),this) == PackageManager.PERMISSION_GRANTED

/**
 * All three handlers are bound to the main looper, so any Runnable posted to them runs on the UI
 * thread.
 */
val mainHandler = Handler(Looper.getMainLooper())
val mainHandler2 = Handler(Looper.getMainLooper())
val mainHandler3 = Handler(Looper.getMainLooper())

/**
 * The listener is set on this view, so the clicked View is the receiver itself and the cast back
 * to T holds.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) {
    this.setOnClickListener {
        block(it as T)
    }
}

/**
 * Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. For example,
 * "13812345678" matches and "12812345678" fails. A null input makes Pattern.matcher throw, which
 * the catch turns into false.
 */
fun isValidMobile(mobiles: String?) = run {
    try {
        val p: Pattern = Pattern.compile("^1[3-9]\\d{9}$")
        val m: Matcher = p.matcher(mobiles)
        m.matches()
    }catch (e:Exception){
        false
    }
}

/**
 * Only the three pure rotation tags map to degrees. A null path, a normal, flipped or transposed
 * tag, and an IOException all give 0.
 */
fun getExifRotation(imgPath: String?): Int {
    try {
        val exif = if (imgPath == null) null else ExifInterface(imgPath)
        val orientation = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        if (orientation != null && orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90
        }
        if (orientation != null && orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180
        }
        if (orientation != null && orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270
        }
    } catch (ignored: IOException) {
        ignored.printStackTrace()
    }
    return 0
}

/**
 * Returns a new rotated bitmap and keeps the source. A null image returns null. Rotating a 400x300
 * image by 90 gives 300x400.
 */
fun rotateBitmapIfPresent(image:Bitmap?,rotated:Int):Bitmap?{
    var result:Bitmap? = image
    image?.let {
        val matrix: Matrix = Matrix()
        matrix.postRotate(rotated.toFloat())
        result = Bitmap.createBitmap(it,0,0,it.width,it.height,matrix,true)
    }
    return result
}

//旋转后回收原图
fun rotateBitmap(degree: Int, bitmap: Bitmap?): Bitmap {
    // Recycles the source after rotating. For an identity rotation of an immutable bitmap,
    // createBitmap can return the source itself, and the != check keeps that instance from being
    // recycled.
    val matrix = Matrix()
    matrix.postRotate(degree.toFloat())
    val rotated = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
    if (rotated != bitmap && !bitmap.isRecycled) {
        bitmap.recycle()
    }
    return rotated
}

fun copyFile(oldfile: String?, newfile: String?): Int {
    var result = 0
    try {
        FileInputStream(oldfile).use { inStream -> //读入原文件
            FileOutputStream(newfile).use { fs ->
                val buffer = ByteArray(1024)
                var length: Int
                // read returns -1 at end of file. The function returns 0 on success and -1 on any
                // exception; both streams are closed either way.
                while (inStream.read(buffer).also { length = it } > 0) {
                    fs.write(buffer, 0, length)
                }
            }
        }
    } catch (e: Exception) {
        result = -1
    }
    return result
}

fun normalize(input: String): String {
    val sb = StringBuilder()
    // Each char goes through CharConverter first. The joined string is then lowercased with the
    // device's default locale, so the result can differ between locales.
    for (c in input.toCharArray()) sb.append(CharConverter.convert(c))
    return sb.toString().lowercase(Locale.getDefault())
}

fun saveBitmap(bm: Bitmap, file: File?):Boolean =
    try {
        // Writes at quality 100 and does not recycle bm. A missing directory or unwritable path
        // gives FileNotFoundException, and any other IOException also returns false.
        FileOutputStream(file).use { fos ->
            // PNG for a ".png" file; JPEG otherwise (no alpha channel, so transparent pixels are lost).
            val png = file?.name?.endsWith(".png", ignoreCase = true) == true
            bm.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        }
        true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        false
    } catch (e: IOException) {
        false
    }


/**
 * Leaves the view and type as they are. Every container function below ends here.
 */
fun Activity.prepareView(view: ViewGroup, type:Int = 0) {
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    // Focus is requested first so the view is the one that receives input. SHOW_IMPLICIT is only a
    // hint, and the input method may ignore it.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * invokeCallback, runCallback and performCallback have the same body: each runs the callback
 * synchronously, and a null callback does nothing.
 */
fun Activity.invokeCallback(callback:(()->Unit)?){
    callback?.invoke()
}

fun Activity.runCallback(callback:(()->Unit)?){
    callback?.invoke()
}

fun Activity.performCallback(callback:(()->Unit)?){
    callback?.invoke()
}

/**
 * Draws the text on a mutable copy and recycles the input, so callers must use only the returned
 * bitmap.
 */
fun addWatermark(context: Context, mbitmap: Bitmap, text: String): Bitmap? {
    val bitmapW = mbitmap.width
    val bitmapH = mbitmap.height
    val config = mbitmap.config
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    //水印文字颜色资源
    paint.color = context.getResources().getColor(2131034177)
    paint.textSize = DimensionUtils.sp(14f)
    paint.isAntiAlias = true
    val newBitmap = mbitmap.copy(config, true)
    val canvas = Canvas(newBitmap)
    canvas.save()
    // The canvas is rotated -30 degrees around the origin, so each row of text is drawn along that
    // slant. Rows start at x = -bitmapW so the tiling reaches back across the left edge.
    canvas.rotate(-30f)
    val param_Width: Float = paint.measureText(text)
    // Worked example for a 1000-high portrait image: step is 100, and rows fall at y 100, 280,
    // 460, 640, 820 and 1000, because each row adds step + 80. The landscape branch is bounded by
    // bitmapW instead.
    val step = bitmapH / 10
    var j = 0
    //奇数行向右错开一个文字宽度
    if (bitmapH > bitmapW) {
        var i = step
        while (i <= bitmapH) {
            // j alternates 0 and 1, so every other row starts one text width to the right. Within
            // a row, copies are placed every two text widths until x reaches bitmapW.
            var ak: Float = -bitmapW.toFloat() + j++ % 2 * param_Width
            while (ak < bitmapW) {
                canvas.drawText(text,
                    ak,
                    i.toFloat(),
                    paint
                )
                ak += 2 * param_Width
            }
            i += step + 80
        }
    } else {
        var i = step
        while (i <= bitmapW) {
            var ak: Float = -bitmapW.toFloat() + j++ % 2 * param_Width
            while (ak < bitmapW) {
                canvas.drawText(text,
                    ak,
                    i.toFloat(),
                    paint
                )
                ak += 2 * param_Width
            }
            i += step + 80
        }
    }
    // Recycling the source does not affect newBitmap, which is a separate copy made with copy().
    mbitmap.recycle()
    canvas.restore()
    return newBitmap
}

// The names the screens call AdUtils members by; each hands on to a function above.

fun isPhoneNumber(mobile: String?) = isValidMobile(mobile)

fun readDegree(imgPath: String?) = getExifRotation(imgPath)

// Bitmap first: the source is kept.
fun rotateBitmap(bitmap: Bitmap?, degree: Int) = rotateBitmapIfPresent(bitmap, degree)

// Degree first: the source is recycled.
fun rotateBitmapBy(degree: Int, bitmap: Bitmap?) = rotateBitmap(degree, bitmap)

/**
 * Returns copyFile's code, 0 on success and -1 on failure, not a Boolean.
 */
fun saveImage(path: String?, target: String?) = copyFile(path, target)

/**
 * The extension above compiles to a static method taking (FragmentActivity, Array, Int,
 * Function0). This plain function would get the same JVM signature, so JvmName gives it a
 * different name.
 */
@JvmName("requestPermissionsOf")
fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, type: Int, callback: (() -> Unit)?) =
    activity.requestPermissions(permissions, type, callback)

/**
 * requestPermissionCode is passed on as type, so it picks the dialog and the mode rather than a
 * request code; 2 selects the all-files branch.
 */
fun requestPermission(activity: FragmentActivity, permissions: Array<String>, requestPermissionCode: Int, callback: (() -> Unit)?) =
    activity.requestPermissions(permissions, requestPermissionCode, callback)

fun requestCode(activity: FragmentActivity, permissions: Array<String>, type: Int, callback: (() -> Unit)?) =
    activity.requestPermissions(permissions, type, callback)

// The storage permission (all-files access from Android 11 on).
fun checkStoragePermission(activity: FragmentActivity, callback: (() -> Unit)?) =
    activity.requestPermissions(storagePermissions, 2, callback)

/**
 * storagePermissions, permissions and permissionArray all return the same array instance, so a
 * write into it changes what every later storage check tests.
 */
fun storagePermissions(): Array<String> = storagePermissions

fun permissions(): Array<String> = storagePermissions

fun permissionArray(): Array<String> = storagePermissions

fun cameraPermissions(): Array<String> = cameraPermissions

// The request code of the all-files settings page opened by requestPermissions.
val requestCode = REQUEST_CODE

/**
 * Equal to REQUEST_CODE (1111), not the 1001 that checkAndRequest uses.
 */
val ADS_REQUEST = REQUEST_CODE

fun permissionRequestCode() = REQUEST_CODE

// The step after that settings page: runs the callback once all-files access is there.
fun storagePermissions(callback: (() -> Unit)?) = checkManageStorage(callback)

/**
 * Both names hand on to checkManageStorage, which has the same SDK 30 rule and toast.
 */
fun runWithStoragePermission(callback: (() -> Unit)?) = checkManageStorage(callback)

fun onAdRequestResult(callback: (() -> Unit)?) = checkManageStorage(callback)


// The app's key-value store.
fun put(key: String, value: String?) = KvStore.put(key, value)

fun put(key: String, value: Boolean) = KvStore.put(key, value)

fun getString(key: String) = KvStore.getString(key)

// Ad gates: no ad is shown, the callback runs at once.
fun runWithAd(activity: Activity, callback: (() -> Unit)?) = activity.invokeCallback(callback)

fun showAd(activity: Activity, callback: (() -> Unit)?) = activity.invokeCallback(callback)

fun runAfterAd(activity: Activity, callback: (() -> Unit)?) = activity.invokeCallback(callback)

fun showAdThen(activity: Activity, callback: (() -> Unit)?) = activity.invokeCallback(callback)

fun runOnce(activity: Activity, callback: (() -> Unit)?) = activity.runCallback(callback)

fun runWithActivity(activity: Activity, callback: (() -> Unit)?) = activity.runCallback(callback)

fun runWithPermission(activity: Activity, callback: (() -> Unit)?) = activity.runCallback(callback)

/**
 * Runs the callback immediately rather than posting it to a handler.
 */
fun postLater(activity: Activity, callback: (() -> Unit)?) = activity.runCallback(callback)

fun showInterstitial(activity: Activity, callback: (() -> Unit)?) = activity.performCallback(callback)

fun showInterstitialAd(activity: Activity, callback: (() -> Unit)?) = activity.performCallback(callback)

fun finishWithAd(activity: Activity, callback: (() -> Unit)?) = activity.performCallback(callback)

fun runTranslateAction(activity: Activity, callback: (() -> Unit)?) = activity.performCallback(callback)

fun runSaveAction(activity: Activity, callback: (() -> Unit)?) = activity.performCallback(callback)

/**
 * Runs the callback at once; key, flag and type have no effect on the result.
 */
fun showRewardAd(activity: Activity, key: String, flag: Boolean, type: Int, callback: (() -> Unit)?) =
    activity.performCallback(callback)

fun showAdThenRun(activity: Activity, key: String, type: Int, callback: (() -> Unit)?) =
    activity.performCallback(callback)

fun checkThen(activity: Activity, callback: (() -> Unit)?) = activity.runCallback(callback)

fun unlockThen(activity: Activity, key: String, flag: Boolean, type: Int, callback: (() -> Unit)?) =
    activity.performCallback(callback)

fun getAdKey() = ""

// Ads in a container: nothing is shown.
fun show(activity: Activity, container: ViewGroup, type: Int) = activity.prepareView(container, type)

fun showNative(activity: Activity, container: ViewGroup, type: Int) = activity.prepareView(container, type)

/**
 * The banner forms pass no type, so prepareView gets its default of 0.
 */
fun showBanner(activity: Activity, container: ViewGroup) = activity.prepareView(container)

fun loadBanner(activity: Activity, container: ViewGroup) = activity.prepareView(container)

fun showAd(activity: Activity, container: ViewGroup) = activity.prepareView(container)

fun showAdInContainer(activity: Activity, container: ViewGroup) = activity.prepareView(container)

// The view that follows an ad step is shown.
fun showView(view: View) {
    view.visibility = View.VISIBLE
}

/**
 * Only sets VISIBLE, so the view appears at once without any animation.
 */
fun animateView(view: View) = showView(view)
}
