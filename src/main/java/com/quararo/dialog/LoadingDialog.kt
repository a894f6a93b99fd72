package com.quararo.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.mh.wallpapers.caixin.R

/**
 * Loading dialog: a spinner, and "current/total" once setProgress is called. It cannot be
 * closed by a touch outside; the back key still closes it.
 *
 * The screens build it with their context and, mostly, an Int (always 1). Neither is needed: a
 * fragment gets its context when shown, and nothing reads the Int back.
 */
class LoadingDialog() : BaseDialogFragment() {

    constructor(context: Context) : this()

    constructor(context: Context, type: Int) : this()

    private var current = -1
    private var total = 0

    override fun getLayoutId(): Int = R.layout.dialog_loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        dialog?.setCanceledOnTouchOutside(false)
        showProgress()
    }

    fun show(manager: FragmentManager) {
        showDialog(manager, TAG)
    }

    fun showDialog(manager: FragmentManager) {
        showDialog(manager, TAG)
    }

    /** Shows "current/total" under the spinner. */
    fun setProgress(current: Int, total: Int) {
        this.current = current
        this.total = total
        showProgress()
    }

    /** Closes the dialog if it is showing; does nothing otherwise. */
    override fun dismiss() {
        if (isAdded) dismissAllowingStateLoss()
    }

    private fun showProgress() {
        val text = view?.findViewById<TextView>(R.id.tv_loading_progress) ?: return
        if (current < 0) {
            text.visibility = View.GONE
        } else {
            text.text = "$current/$total"
            text.visibility = View.VISIBLE
        }
    }

    private companion object {
        const val TAG = "loading"
    }
}
