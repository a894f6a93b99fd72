package com.welbeno.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class GridOverlayView : View {
    var paint : Paint? = null

    constructor(context: Context) : super(context) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint(context)
    }

    // 在 1/3 和 2/3 处各画一条横线和一条竖线（九宫格辅助线）
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val height = height
        val width = width
        var i = 1;
        var fraction = 0.33333334f
        do {
            canvas?.let {
                // Each pass draws one horizontal line across the full width at height * fraction. A 900
                // px tall view gets lines at y = 300 and y = 600.
                it.drawLine(0.0f,height * fraction,1.0f * width,height * fraction, paint!!)
            }
            canvas?.let {
                it.drawLine(width * fraction, 0.0f, width * fraction, 1.0f * height, paint!!)
            }
            // The body runs twice. The first pass uses one third, then fraction moves to two thirds, and
            // i++ < 2 holds only while i is 1.
            fraction = 0.6666667f;
        } while (i++ < 2)
    }

    fun initPaint(context: Context) {
        paint = Paint()
        paint?.let {
            it.isAntiAlias = true
        }
        paint?.let {
            it.style = Paint.Style.STROKE
            it.strokeWidth = 1.0f
            it.color = context.resources.getColor(2131034182)
        }
    }
}
