package com.ui.widget.wheel

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui.language.picker.LanguageItem

/**
 * Vertical list picker: one row per item, the selected row drawn in the selected colour and
 * scrolled to the middle. Tapping a row or setSelection selects it and reports it to the
 * listener. Blank rows (the padding entries some lists carry at both ends) cannot be tapped; after
 * setItems the first non-blank row is selected, without a report.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    fun interface OnWheelItemListener {
        fun onItemSelected(position: Int, item: String)
    }

    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val rowHeight = (40 * resources.displayMetrics.density).toInt()
    private var texts: List<String> = emptyList()
    private var selected = -1
    private var selectedColor = Color.parseColor("#222222")
    private val normalColor = Color.parseColor("#999999")
    private var listener: OnWheelItemListener? = null

    init {
        isVerticalScrollBarEnabled = false
        isFillViewport = true
        addView(rows, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Shows the items by their text; a LanguageItem by its content. */
    fun setItems(items: List<*>) {
        texts = items.map { textOf(it) }
        rows.removeAllViews()
        texts.forEachIndexed { index, text ->
            val row = TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                textSize = 16f
                if (text.isNotEmpty()) setOnClickListener { select(index) }
            }
            rows.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight))
        }
        selected = texts.indexOfFirst { it.isNotEmpty() }
        paintRows()
        post { scrollToSelected() }
    }

    fun setSelection(position: Int) {
        if (position in texts.indices) select(position)
    }

    fun setSelectedTextColor(color: Int) {
        selectedColor = color
        paintRows()
    }

    fun setOnWheelViewListener(listener: OnWheelItemListener?) {
        this.listener = listener
    }

    private fun select(position: Int) {
        selected = position
        paintRows()
        scrollToSelected()
        listener?.onItemSelected(position, texts[position])
    }

    private fun paintRows() {
        for (i in 0 until rows.childCount) {
            (rows.getChildAt(i) as TextView).setTextColor(if (i == selected) selectedColor else normalColor)
        }
    }

    private fun scrollToSelected() {
        if (selected < 0) return
        smoothScrollTo(0, selected * rowHeight + rowHeight / 2 + rows.paddingTop - height / 2)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Room above the first row and below the last, so that either can sit in the middle.
        val room = maxOf(0, (h - rowHeight) / 2)
        post {
            rows.setPadding(0, room, 0, room)
            scrollToSelected()
        }
    }

    private fun textOf(item: Any?): String = when (item) {
        null -> ""
        is LanguageItem -> item.content
        else -> item.toString()
    }
}
