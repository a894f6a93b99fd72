// Stands in for Luban (top.zibin:Luban 1.1.x, not served), with the members the app calls: it really compresses.
// A picture larger than ignoreBy (KB) is decoded with a sample size that brings its long side to 1280 px or less,
// turned upright by its EXIF orientation and written as a JPEG of quality 60 into the cache; a smaller one is
// handed on as it is. The work runs on a background thread, the listener is called on the main thread.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class Luban private constructor(private val context: Context) {
    private var path: String? = null
    private var ignoreKb = 100
    private var listener: OnCompressListener? = null

    fun load(path: String?): Luban = apply { this.path = path }

    fun ignoreBy(kb: Int): Luban = apply { ignoreKb = kb }

    fun setCompressListener(listener: OnCompressListener?): Luban = apply { this.listener = listener }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        listener?.onStart()
        Thread({
            val result = try {
                Result.success(compress())
            } catch (e: Throwable) {
                Result.failure(e)
            }
            main.post {
                result.fold({ listener?.onSuccess(it) }, { listener?.onError(it) })
            }
        }, "luban").start()
    }

    private fun compress(): File {
        val source = File(path ?: throw IOException("no picture given"))
        if (!source.isFile) throw IOException("no picture at $path")
        if (source.length() <= ignoreKb * 1024L) return source
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IOException("not a picture: $path")
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        var bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("cannot decode $path")
        val degrees = try {
            ExifInterface(source.path).rotationDegrees
        } catch (e: IOException) {
            0
        }
        if (degrees != 0) {
            val turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
                Matrix().apply { postRotate(degrees.toFloat()) }, true)
            bitmap.recycle()
            bitmap = turned
        }
        val dir = File(context.cacheDir, "luban_disk_cache").apply { mkdirs() }
        val target = File(dir, "${System.currentTimeMillis()}_${(Math.random() * 1000).toInt()}.jpg")
        FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        bitmap.recycle()
        return target
    }

    companion object {
        private const val MAX_SIDE = 1280
        private const val QUALITY = 60

        @JvmStatic
        fun with(context: Context): Luban = Luban(context)
    }
}
