// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no registry
// here serves. The served 2.x kernel (io.github.scwang90:refresh-layout-kernel) does the work: this class gives it
// the 1.x name, in code and in layouts, and, as 1.x did, a default header and footer when the layout has none
// (the 2.x kernel moves neither a refresh nor a load-more without them). Both are a plain spinner.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleComponent

open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.layout.SmartRefreshLayout(context, attrs) {

    override fun onAttachedToWindow() {
        if (refreshHeader == null) setRefreshHeader(SpinnerHeader(context))
        if (refreshFooter == null) setRefreshFooter(SpinnerFooter(context))
        super.onAttachedToWindow()
    }

    private open class Spinner(context: Context) : SimpleComponent(context, null, 0) {
        init {
            val size = (32 * resources.displayMetrics.density).toInt()
            addView(ProgressBar(context), RelativeLayout.LayoutParams(size, size).apply { addRule(CENTER_IN_PARENT) })
        }
    }

    private class SpinnerHeader(context: Context) : Spinner(context), RefreshHeader

    private class SpinnerFooter(context: Context) : Spinner(context), RefreshFooter
}
