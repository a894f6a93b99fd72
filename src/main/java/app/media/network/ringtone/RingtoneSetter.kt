/*
 * Sets an audio file as the device's default ringtone through MediaStore. It looks up an existing
 * media row for the file; if there is none, it inserts a row flagged as a ringtone and, on Android
 * 10 and later, copies the file's bytes into it. setRingtone does all the work: setRing and
 * setAsRingtone forward to it unchanged. FlagListener reports only success; Callback and Listener
 * extend it and add nothing. Every failure ends in a toast and, for exceptions, a log line.
 */
package app.media.network.ringtone

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import java.io.File

import me.jessyan.autosize.utils.LogUtils

import app.net.network.CompositeListener.ringtonePath

object RingtoneSetter {

    /**
     * The ringtone URI is the found row's ID appended to the collection URI, or else the URI that
     * the insert returns. Only after setActualDefaultRingtoneUri returns is callback told of
     * success.
     */
    fun setRingtone(
        activity: Activity?,
        path: String?,
        title: String?,
        artist: String?,
        callback: FlagListener?,
    ) {
        var cursor: Cursor? = null
        try {
            // newPath is both the lookup key and, on Android 10 and later, the file whose bytes
            // are copied into a new row.
            val newPath = ringtonePath(path)
            val uri: Uri? = MediaStore.Audio.Media.getContentUriForPath(newPath)
            // From Android 10 MediaStore takes no file path (_data): the row is named by its file name
            // in the Ringtones folder and the file's bytes are copied into it.
            val scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            // For example, a newPath of /dir/Ringtones/a.aac is matched as "a.aac" from Android 10
            // on, and by the full path before.
            cursor = uri?.let {
                // A null activity throws here. The catch below logs it, and callback is not called.
                activity!!.contentResolver.query(
                    it,
                    arrayOf<String>(MediaStore.Audio.Media._ID),
                    (if (scoped) MediaStore.MediaColumns.DISPLAY_NAME else MediaStore.Audio.Media.DATA) + "=? ",
                    arrayOf(if (scoped) File(newPath).name else newPath),
                    null
                )
            }
            // Only the first matching row is used; an empty result sends control to the insert
            // branch.
            if (cursor != null && cursor.moveToFirst()) {
                // 获取游标中的铃声的具体位置
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                // A collection URI ending in /audio/media with an id of 42 gives /audio/media/42.
                val toneUri = Uri.withAppendedPath(uri, "" + id)
                LogUtils.e("ring uri 111" + toneUri)
                if (toneUri == null) {
                    Toast.makeText(
                        activity,
                        "设置铃声失败！",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Needs the WRITE_SETTINGS permission. Without it, the SecurityException ends
                    // in the catch below.
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE,
                        toneUri
                    )
                    callback?.onSuccess()
                }
            } else {
                val values = ContentValues()
                if (scoped) {
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, File(newPath).name)
                    // Writing the same file name that the query above searches on means a second
                    // call finds this row instead of inserting another.
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES)
                } else {
                    values.put(MediaStore.MediaColumns.DATA, newPath)
                }
                values.put(MediaStore.MediaColumns.TITLE, title)
                // The file is saved as .aac (ringtonePath); MediaStore takes no wildcard type.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/aac")
                values.put(MediaStore.Audio.Media.ARTIST, artist)
                // The row is listed as a ringtone and not as a notification or alarm sound;
                // IS_MUSIC keeps it visible as music too.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                if (activity != null && activity.getContentResolver() == null) {
                    Toast.makeText(
                        activity,
                        "设置铃声失败！",
                        Toast.LENGTH_SHORT
                    ).show()
                    // This return skips the callback, but the finally block still closes the
                    // cursor.
                    return
                }
                val uriTemp = activity?.getContentResolver()
                    ?.insert(uri!!, values)
                LogUtils.e("ring uri 222" + uriTemp)
                // A row inserted from Android 10 on holds no audio until these bytes are written.
                // Before that, the DATA column points the row at the existing file, so nothing is
                // copied. use closes both streams even if the copy throws.
                if (scoped && uriTemp != null) {
                    activity.contentResolver.openOutputStream(uriTemp)!!.use { out -> File(newPath).inputStream().use { it.copyTo(out) } }
                }
                if (uriTemp == null) {
                    Toast.makeText(
                        activity,
                        "设置铃声失败！",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE,
                        uriTemp
                    )
                    callback?.onSuccess()
                }
            }
        } catch (e: Exception) {
            // All failures end here. The callback has no failure method, so the failure is shown
            // as on the other failed paths.
            Log.e("设置铃声===>", e.toString())
            activity?.let { Toast.makeText(it, "设置铃声失败！", Toast.LENGTH_SHORT).show() }
        } finally {
            // This runs on every exit, including the early return and the catch, so the cursor is
            // always released.
            cursor?.close()
        }
    }

    /**
     * Success is the only signal: on failure the caller hears nothing, and the user sees a toast.
     */
    interface FlagListener {
        fun onSuccess()

    }

    // The names the screens call setRingtone by.

    fun setRing(activity: Activity?, path: String?, title: String?, artist: String?, callback: FlagListener?) =
        setRingtone(activity, path, title, artist, callback)

    fun setAsRingtone(activity: Activity?, path: String?, title: String?, artist: String?, callback: FlagListener?) =
        setRingtone(activity, path, title, artist, callback)

    interface Callback : FlagListener

    interface Listener : FlagListener
}
