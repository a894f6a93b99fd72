package com.app.audiolist

import android.app.AppOpsManager
import android.app.Dialog
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.mh.wallpapers.caixin.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandInServer
import java.time.Duration

/** Helpers of the ringtone-list tests: the device's audio, network and settings permission, rows and dialogs. */
object RingTestKit {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Every audio URL plays for half a second, prepared at once. */
    fun audio() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }

    fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    fun allowWriteSettings(allow: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.packageName,
        if (allow) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    /** Lets the main looper's clock run on by [ms] (the refresh layout animates). */
    fun later(ms: Long = 1500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun rows(list: RecyclerView) = list.adapter!!.itemCount

    /** The view [id] of row [i]. */
    fun rowView(list: RecyclerView, i: Int, id: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(i)!!.itemView
        return if (id == 0) row else row.findViewById(id)
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Clicks view [id] of the latest dialog. */
    fun choose(id: Int) = dialog().findViewById<View>(id).performClick()

    fun requests(path: String) = StandInServer.received.filter { it.path == path }

    fun confirm() = choose(R.id.tv_dialog_confirm)
}
