/*
 * Shows the dialog_center_full layout in the centerFullDialogTheme style, centred and sized to its
 * content, and neither the back key nor a touch outside can dismiss it.
 */
package app.wallpaper.common.dialog.app

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.mh.wallpapers.caixin.R

/**
 * A null context throws at construction because of the !! assertion.
 */
class CenteredDialog(context: Context?) : Dialog(context!!, R.style.centerFullDialogTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_center_full)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        initData()
    }

    fun initData() {

    }

}
