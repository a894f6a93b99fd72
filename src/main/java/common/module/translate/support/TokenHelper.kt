/*
 * Hands a recognition access token to a callback. A stored token is returned at once; otherwise
 * one is fetched on a main-thread coroutine with a client-credentials grant built from keys in
 * KvStore, and the new token is saved through TokenProvider before success is reported.
 */
package common.module.translate.support

import android.app.Activity
import app.api.client.ImpReq
import app.state.storage.TokenProvider
import app.state.storage.TokenStorage
import app.util.data.KvStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Gives the recognition API's access token: the kept one, or one fetched with the account keys. */
object TokenHelper {

    interface Callback {
        fun onSuccess(token: String?)
        fun onError(msg: String?)
    }

    fun requestToken(activity: Activity, callback: Callback) {
        // A stored token is delivered synchronously, before requestToken returns, and no request
        // is made.
        if (TokenStorage.hasStoredToken(activity)) {
            callback.onSuccess(TokenStorage.getStoredToken(activity))
            return
        }
        // This scope is not tied to the activity, so the callback can still run after the activity
        // has finished.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = mapOf<String, Any>("grant_type" to "client_credentials",
                    "client_id" to KvStore.getString("baidu_ak"), "client_secret" to KvStore.getString("baidu_sk"))
                // A response that is not a map, or that has no string access_token, yields null
                // and goes to the error branch.
                val token = (ImpReq(3).service().getAccessToken(params) as? Map<*, *>)?.get("access_token") as? String
                if (token.isNullOrEmpty()) {
                    callback.onError("no access token")
                } else {
                    TokenProvider.getInstance(activity).setToken(token)
                    callback.onSuccess(token)
                }
            } catch (e: Exception) {
                callback.onError(e.message)
            }
        }
    }
}
