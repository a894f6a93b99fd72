/*
 * Reads and writes strings, booleans and ints in one private SharedPreferences file; each read
 * falls back to a default for a missing key.
 */
package app.util.data

import android.content.Context
import android.content.SharedPreferences
import com.base.app.App

/** The app's one key-value store (SharedPreferences). */
object KvStore {
    /**
     * Looked up on each access, not cached in a field.
     */
    private val prefs: SharedPreferences
        get() = App.getContext().getSharedPreferences("app_store", Context.MODE_PRIVATE)

    /**
     * apply() updates memory at once and disk later, so an immediate read sees the value; a null
     * string removes the key.
     */
    @JvmStatic
    fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun putString(key: String, value: String?) = put(key, value)

    /** For the callers that reach the store as `getInstance().getBoolean(...)`. */
    @JvmStatic
    fun getInstance(): KvStore = this

    /** A missing key gives "". */
    @JvmStatic
    fun getString(key: String): String = prefs.getString(key, null) ?: ""

    @JvmStatic
    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    @JvmStatic
    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    @JvmStatic
    fun contains(key: String): Boolean = prefs.contains(key)
}
