// Stands in for the Baidu OCR UI module's FrameOverlayView (not served by any registry): a crop frame drawn
// over the picture; a drag moves the nearest corner. Only the members the app calls.
package com.baidu.ocr.ui.crop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

class FrameOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val frame = Rect()
    private var corner = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }

    /** The frame in view coordinates: at first the view inset by an eighth on each side. */
    val frameRect: Rect
        get() = Rect(frame)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        frame.set(w / 8, h / 8, w - w / 8, h - h / 8)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt().coerceIn(0, width)
        val y = event.y.toInt().coerceIn(0, height)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val corners = listOf(frame.left to frame.top, frame.right to frame.top, frame.left to frame.bottom, frame.right to frame.bottom)
                corner = corners.indices.minByOrNull { hypot((corners[it].first - x).toDouble(), (corners[it].second - y).toDouble()) } ?: -1
            }
            MotionEvent.ACTION_MOVE -> {
                if (corner == 0 || corner == 2) frame.left = minOf(x, frame.right - MIN) else frame.right = maxOf(x, frame.left + MIN)
                if (corner == 0 || corner == 1) frame.top = minOf(y, frame.bottom - MIN) else frame.bottom = maxOf(y, frame.top + MIN)
                invalidate()
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(frame, paint)
    }

    private companion object {
        const val MIN = 48
    }
}
