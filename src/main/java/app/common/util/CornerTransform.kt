package app.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation: crops the picture to the target's size and rounds its corners by [radius] pixels.
 * [setCorners] names the corners that stay square (all false: all four are rounded).
 */
class CornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {
    private var squareLeftTop = false
    private var squareRightTop = false
    private var squareLeftBottom = false
    private var squareRightBottom = false

    fun setCorners(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        squareLeftTop = leftTop
        squareRightTop = rightTop
        squareLeftBottom = leftBottom
        squareRightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // A square corner is painted over its rounding.
        if (squareLeftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (squareRightTop) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (squareLeftBottom) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (squareRightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    private fun key() = "app.common.util.CornerTransform:$radius:$squareLeftTop$squareRightTop$squareLeftBottom$squareRightBottom"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(key().toByteArray(CHARSET))

    override fun equals(other: Any?) = other is CornerTransform && other.key() == key()

    override fun hashCode() = key().hashCode()
}
