/*
 * Wraps suspending API calls so that their exceptions come back as ApiResult.Error, and reports
 * whether the active network is usable. isNetworkAvailable gets ConnectivityManager through
 * App.getContext(). From Android M on it checks the transports of the active network; before that
 * it checks the type of the active NetworkInfo. Neither function keeps state.
 */
package app.net.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.base.app.App
import com.api.model.result.ApiResult
import kotlinx.coroutines.CancellationException

object NetworkUtils {

 /**
  * Every Exception from call becomes ApiResult.Error, so callers only branch on the result.
  * CancellationException is rethrown, so a cancelled caller stops.
  */
 suspend fun <T> safeApiCall(
    call: suspend () -> ApiResult<T>
): ApiResult<T> {
    return try {
        call.invoke()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}

//检测网络是否可用
fun isNetworkAvailable(): Boolean {
    //获取手机所有连接管理对象
    val manager = App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (manager == null) return false
        //获取NetworkCapabilities对象
        val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        // With no capabilities, for example when there is no active network, control falls through
        // to return false.
        if (networkCapabilities != null) {
            // Availability is judged by transport alone: Wi-Fi, cellular or Ethernet give true,
            // and any other transport falls through to false.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return true
            }
        }
    } else {
        if (manager == null) return false
        val activeNetworkInfo=manager.activeNetworkInfo
        if (activeNetworkInfo != null) {
            // Before Android M only Wi-Fi and mobile types count, so an Ethernet connection
            // returns false on this path.
            return activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE
        }
    }
    return false
}
}
