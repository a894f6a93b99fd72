package app.media.network.ringtone

import android.app.Activity
import android.content.ContentValues
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast

import me.jessyan.autosize.utils.LogUtils

import app.files.network.ringtonePath

object RingtoneSetter {

    fun setRingtone(
        activity: Activity?,
        path: String?,
        title: String?,
        artist: String?,
        callback: FlagListener?,
    ) {
        try {
            val newPath = ringtonePath(path)
            val uri: Uri? = MediaStore.Audio.Media.getContentUriForPath(newPath)
            val cursor = uri?.let {
                // A null activity throws here. The catch below only logs it, so callback is not
                // called.
                activity!!.contentResolver.query(
                    it,
                    arrayOf<String>(MediaStore.Audio.Media._ID),
                    MediaStore.Audio.Media.DATA + "=? ",
                    arrayOf(newPath),
                    null
                )
            }
            // Reuse the existing media row for this file if there is one. Otherwise insert a new
            // row below.
            if (cursor != null && cursor!!.moveToFirst()) {
                // 获取游标中的铃声的具体位置
                val id = cursor!!.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                // Row URI is the table URI plus the id, e.g. id 42 gives .../42.
                val tone_uri = Uri.withAppendedPath(uri, "" + id)
                LogUtils.e("ring uri 111" + tone_uri)
                if (tone_uri == null) {
                    Toast.makeText(
                        activity,
                        "设置铃声失败！",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Needs the WRITE_SETTINGS permission. Without it, the SecurityException is
                    // only logged below.
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE,
                        tone_uri
                    )
                    callback?.onSuccess()
                }
            } else {
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, newPath)
                values.put(MediaStore.MediaColumns.TITLE, title)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                values.put(MediaStore.Audio.Media.ARTIST, artist)
                // These flags mark the row as a ringtone, so ringtone pickers list it.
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
                    return
                }
                val uriTemp = activity?.getContentResolver()
                    ?.insert(uri!!, values)
                LogUtils.e("ring uri 222" + uriTemp)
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
            cursor?.close()
        } catch (e: Exception) {
            // All failures end here, logged only. The callback has no failure method.
            Log.e("设置铃声===>", e.toString())
        }
    }

    interface FlagListener {
        fun onSuccess()

    }
}
