// Stands in for AndroidAutoSize's me.jessyan.autosize.utils.LogUtils (me.jessyan:autosize, not served here):
// the two calls the tree makes, to android.util.Log.
package me.jessyan.autosize.utils

import android.util.Log

object LogUtils {
    private const val TAG = "AndroidAutoSize"

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun e(message: String) {
        Log.e(TAG, message)
    }
}
