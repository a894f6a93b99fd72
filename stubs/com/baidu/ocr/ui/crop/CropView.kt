// Stands in for the Baidu OCR UI module's CropView (not served by any registry): a view that shows a picture
// fitted into itself and crops it to a frame given in view coordinates. Only the members the app calls.
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null

    /** Shows the picture at [path] (nothing if it cannot be read). */
    fun setFilePath(path: String?) {
        bitmap = path?.let { BitmapFactory.decodeFile(it) }
        invalidate()
    }

    /** The part of the picture under [frame] (view coordinates), at the picture's own resolution. */
    fun crop(frame: Rect): Bitmap {
        val source = checkNotNull(bitmap) { "CropView shows no picture" }
        val inverse = Matrix()
        fitMatrix(source).invert(inverse)
        val area = RectF(frame)
        inverse.mapRect(area)
        val left = area.left.toInt().coerceIn(0, source.width - 1)
        val top = area.top.toInt().coerceIn(0, source.height - 1)
        val right = area.right.toInt().coerceIn(left + 1, source.width)
        val bottom = area.bottom.toInt().coerceIn(top + 1, source.height)
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top)
    }

    /** Scales the picture to fit the view and centres it. */
    private fun fitMatrix(source: Bitmap): Matrix {
        val scale = minOf(width.toFloat() / source.width, height.toFloat() / source.height)
        return Matrix().apply {
            setScale(scale, scale)
            postTranslate((width - source.width * scale) / 2f, (height - source.height * scale) / 2f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { canvas.drawBitmap(it, fitMatrix(it), null) }
    }
}
