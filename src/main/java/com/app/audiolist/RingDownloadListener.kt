/*
 * Logs each download callback and mirrors the download's state in the activity's download panel
 * and percent label. onStart shows the panel, while cancel, pause, completion and error hide it.
 * When the file has just finished downloading or already exists, setIt decides between calling
 * setRingtone and showing a toast. View changes go through runOnMain so they run on the main
 * thread. onAlreadyDownload, by contrast, calls setRingtone or the toast directly.
 */
package com.app.audiolist

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.net.network.EventListener as DownloadListener
import app.net.network.AdCloseDialog as DownloadTask
import app.net.network.NetworkUtils
import app.net.network.ToastUtils
import app.net.network.ThreadUtils as UiUtils
import com.mh.wallpapers.caixin.R
import me.jessyan.autosize.utils.LogUtils

/**
 * setIt decides what success looks like: set the ringtone, or only show a toast.
 */
class RingDownloadListener(
    val setIt: Boolean,
    val activity: RingListActivity
) : DownloadListener {
    override fun onPrepare(task: DownloadTask?) {
        LogUtils.d("download onPrepare")
    }

    /**
     * There is no panel change here, because onStart is not what leads to this path.
     */
    override fun onAlreadyDownload() {
        LogUtils.d("download onAlreadyDownload")
        if (setIt) activity.setRingtone() else ToastUtils.show("已下载")
    }

    override fun onDownloading(task: DownloadTask?) {
        LogUtils.d("download onDownloading")
        UiUtils.runOnMain {
            // A null task or progress is appended as the text "null", so the label would read
            // "null%".
            activity.findViewById<TextView>(R.id.tv_load_percent).text =
                StringBuilder().append(task?.progress?.toInt()).append('%')
                    .toString()
        }
    }

    override fun onStart(task: DownloadTask?) {
        LogUtils.d("download onStart")
        UiUtils.runOnMain {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
        }
    }

    override fun onCancel(task: DownloadTask?) {
        LogUtils.d("download onCancel")
        UiUtils.runOnMain {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onPause(task: DownloadTask?) {
        LogUtils.d("download onPause")
        UiUtils.runOnMain {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        LogUtils.d("download onCompleted")
        UiUtils.runOnMain {
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            // The panel is hidden before setRingtone runs, within the same main-thread block.
            if (setIt) activity.setRingtone() else ToastUtils.show("下载成功")
        }
    }

    override fun onError(task: DownloadTask?, code: Int) {
        LogUtils.d("download onError")
        UiUtils.runOnMain {
            // The offline toast appears only when no network is available. The panel is hidden for
            // every error code.
            if (!NetworkUtils.isNetworkAvailable())
                Toast.makeText(
                    activity, "网络连接异常！",
                    Toast.LENGTH_LONG
                ).show()

            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }
}
