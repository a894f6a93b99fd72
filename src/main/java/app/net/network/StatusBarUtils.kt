package app.net.network

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** The screens' status bar: content under a transparent bar, the title view moved below it, dark or light text. */
object StatusBarUtils {
    /** Lays the screen under the transparent status bar and pads [view]'s top by the bar's height. */
    @JvmStatic
    fun fitStatusBar(activity: Activity, view: View) {
        ImmersionBar.with(activity).init()
        val height = ImmersionBar.getStatusBarHeight(activity)
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
        // A view of fixed height grows by as much, so its content keeps its room.
        view.layoutParams?.takeIf { it.height > 0 }?.let {
            it.height += height
            view.layoutParams = it
        }
    }

    /** Dark status bar text when [dark], light otherwise. */
    @JvmStatic
    fun setDarkMode(activity: Activity, dark: Boolean) = ImmersionBar.with(activity).statusBarDarkFont(dark).init()

    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) = setDarkMode(activity, dark)

    @JvmStatic
    fun setTopPadding(activity: Activity, view: View) = fitStatusBar(activity, view)

    @JvmStatic
    fun setPaddingTop(activity: Activity, view: View) = fitStatusBar(activity, view)

    @JvmStatic
    fun fitTitleBar(activity: Activity, view: View) = fitStatusBar(activity, view)

    @JvmStatic
    fun setStatusBarPadding(activity: Activity, view: View) = fitStatusBar(activity, view)

    @JvmStatic
    fun fitTopView(activity: Activity, view: View) = fitStatusBar(activity, view)

    @JvmStatic
    fun bind(activity: Activity, view: View) = fitStatusBar(activity, view)

    @JvmStatic
    fun setTitleBar(activity: Activity, view: View) = fitStatusBar(activity, view)

    @JvmStatic
    fun setup(activity: Activity, view: View) = fitStatusBar(activity, view)
}
