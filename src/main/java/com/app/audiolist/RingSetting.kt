package com.app.audiolist

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.callshow.ui.ring.dialog.CompositeListener
import app.dialog.common.ConfirmDialog
import app.media.network.ringtone.RingtoneSetter
import app.util.data.KvStore
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse.Data
import com.mh.wallpapers.caixin.R

/**
 * Sets a downloaded ringtone ([bean]) as the phone's ringtone for the ring tab and the rank screen. Without the
 * permission to change system settings a dialog says so first; its confirm opens the settings page through
 * [ask] (the host's startActivityForResult with [REQUEST]), and the host hands the result to [onResult].
 * Once set, the guide dialog shows; its confirm stores the file's path under "CallShowRing".
 */
class RingSetting(private val activity: Activity, private val ask: (Intent, Int) -> Unit) {
    var bean: Data? = null

    fun start() {
        if (Settings.System.canWrite(activity)) return set()
        ConfirmDialog(
            activity, activity.getString(R.string.helpers_rationale_title),
            activity.getString(R.string.helpers_request_message, activity.getString(R.string.ring_write_settings))
        ).apply {
            listener = object : ConfirmDialog.Listener {
                override fun onConfirm() = ask(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.packageName)), REQUEST)
            }
            show()
        }
    }

    fun onResult(requestCode: Int) {
        if (requestCode != REQUEST) return
        if (Settings.System.canWrite(activity)) set()
        else CompositeListener(activity, 1).apply { setListener(EmptyAction()); show() }
    }

    private fun set() {
        val url = bean?.audiourl
        RingtoneSetter.setRingtone(activity, url, bean?.title, bean?.singer, object : RingtoneSetter.FlagListener {
            override fun onSuccess() = CompositeListener(activity).run {
                setListener(object : CompositeListener.FlagListener {
                    override fun onConfirm() = KvStore.put("CallShowRing", app.net.network.CompositeListener.ringtonePath(url))
                })
                show()
            }
        })
    }

    companion object {
        const val REQUEST = 10011
    }
}
