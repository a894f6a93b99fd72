package app.base.common

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

/**
 * Base of the app's plain dialogs: the content is [layoutId] on a transparent window with no title
 * bar (the layout draws its own background), the screen behind dimmed by [getDimAmount];
 * [initViews] runs once the content is set. [getTitleView], when a dialog has one, shows setTitle's
 * text. [getPresenter] is a dialog's presenter; the base holds none.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    protected abstract val layoutId: Int

    open fun getPresenter(): Any? = null

    open fun getDimAmount(): Float = 0.5f

    open fun getTitleView(): View? = null

    protected open fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(getDimAmount())
        initViews()
    }

    override fun setTitle(title: CharSequence?) {
        (getTitleView() as? TextView)?.text = title
    }
}
