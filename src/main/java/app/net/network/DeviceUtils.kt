package app.net.network

import android.provider.Settings
import app.util.data.KvStore
import com.base.app.App
import java.util.UUID

object DeviceUtils {
    /** The device's Android id; without one, an id made once and kept in the store. */
    @JvmStatic
    fun getDeviceId(): String {
        val androidId = Settings.Secure.getString(App.getContext().contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        if (KvStore.getString("device_id").isEmpty()) KvStore.put("device_id", UUID.randomUUID().toString())
        return KvStore.getString("device_id")
    }
}
