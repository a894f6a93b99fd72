package app.net.network

import com.base.app.App

object ListUtils {
    /** The app's version name from the manifest ("" if it has none). */
    @JvmStatic
    fun getAppVersion(): String {
        val context = App.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
