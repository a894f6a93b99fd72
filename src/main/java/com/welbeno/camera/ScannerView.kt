package com.welbeno.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The overlay shown while a picture is being read: a line sweeping down over it, and a label in the middle. */
class ScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF2EC4B6")
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }
    private var text = ""
    private var startTime = 0L

    fun setText(value: String) {
        text = value
        invalidate()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        startTime = System.currentTimeMillis()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // One sweep from top to bottom every two seconds, redrawn while shown.
        val phase = ((System.currentTimeMillis() - startTime) % SWEEP_MS) / SWEEP_MS.toFloat()
        val y = height * phase
        canvas.drawLine(0f, y, width.toFloat(), y, linePaint)
        if (text.isNotEmpty()) canvas.drawText(text, width / 2f, height / 2f, textPaint)
        if (isShown) postInvalidateOnAnimation()
    }

    private companion object {
        const val SWEEP_MS = 2000L
    }
}
