/*
 * Shows a dialog dimmed to 0.8 that hands its fl_container frame and the owning Activity to
 * AdUtils.show, and closes itself when the cancel button is tapped; it supplies no presenter and
 * no title view.
 */
package app.wallpaper.common.dialog.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.base.common.BaseDialog
import app.util.FlagListener.AdUtils
import com.mh.wallpapers.caixin.R

class AdCloseDialog(context: Context) : BaseDialog(context) {
    private var mContext: Context? = context

    override fun getPresenter(): Nothing? {
        return null

    }



    override val layoutId: Int
        get() = R.layout.dialog_ad_close

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        (mContext as Activity?)?.also {
            val flContainer = findViewById<FrameLayout>(R.id.fl_container)
            AdUtils.show(it, flContainer, 1)
        }
        val btCancel: TextView = findViewById(R.id.bt_cancle)
        btCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getTitleView(): Nothing? {
        return null
    }
}
