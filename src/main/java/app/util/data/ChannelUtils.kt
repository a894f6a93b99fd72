package app.util.data

import android.content.Context
import android.content.pm.PackageManager

/** The channel the app was published through: the manifest's `CHANNEL` meta-data, "" when it has none. */
object ChannelUtils {
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("CHANNEL")?.toString() ?: ""
    }
}
