/*
 * Keeps one access token in KvStore under a fixed key, through a single shared instance.
 */
package app.state.storage

import android.content.Context
import app.util.data.KvStore

/** Keeps the recognition API's access token once TokenHelper has fetched it. */
class TokenProvider private constructor() {

    /**
     * KvStore reads a missing key as "", so a missing and an empty token both give null.
     */
    fun getToken(): String? = KvStore.getString(KEY).ifEmpty { null }

    fun setToken(token: String) = KvStore.put(KEY, token)

    companion object {
        private const val KEY = "baidu_access_token"
        private val instance = TokenProvider()

        @JvmStatic
        fun getInstance(context: Context): TokenProvider = instance

        @JvmStatic
        fun hasToken(): Boolean = instance.getToken() != null
    }
}
