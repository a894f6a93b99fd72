/*
 * Shows a dimmed confirmation dialog with an ad loaded into its fl_a_c frame; tapping the confirm
 * button finishes the Activity passed in and then dismisses the dialog.
 */
package app.wallpaper.common.dialog.app

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.base.common.BaseDialog
import app.util.FlagListener.AdUtils
import com.mh.wallpapers.caixin.R

class CompositeListener(private val activity: Activity) : BaseDialog(activity) {

    override val layoutId: Int
        get() = R.layout.cl

    override fun initViews() {
        findViewById<TextView>(R.id.tv_successfully_saved_sure).setOnClickListener {
            // Finishing the host Activity closes the screen behind the dialog as well, not only
            // the dialog itself.
            activity.finish()
            dismiss()
        }
        val flContainer = findViewById<FrameLayout>(R.id.fl_a_c)
        AdUtils.show(activity, flContainer, 1)
    }

    override fun getPresenter(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getTitleView(): Nothing? {
        return null
    }
}
