/*
 * Turns download events from an EventListener into changes on the activity's download layer. Each
 * event is posted through ThreadUtils.runOnUiThread, since every handler touches views. The
 * ll_download layer is shown on start, and hidden on completion, error, cancel and dismiss.
 * Progress writes a percentage into tv_load_percent, and onPause does nothing. The setIt flag,
 * fixed at construction, decides whether a finished download or a later download tap calls
 * setRingtone or only shows a toast.
 */
package com.app.audiolist

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.net.network.AdCloseDialog as DownloadTask
import app.net.network.EventListener
import app.net.network.NetworkUtils
import app.net.network.ThreadUtils
import app.net.network.ToastUtils
import com.mh.wallpapers.caixin.R

class DownloadListener(private val setIt: Boolean, private val activity: RingListActivity) : EventListener {

    override fun onPause(task: DownloadTask) {
    }

    override fun onProgress(task: DownloadTask) {
        ThreadUtils.runOnUiThread { updateProgress(activity, task) }
    }

    override fun onComplete(task: DownloadTask) {
        ThreadUtils.runOnUiThread { onDownloadFinished(activity, setIt) }
    }

    override fun onDownloadStarted(task: DownloadTask) {
        ThreadUtils.runOnUiThread { showDownloadLayer(activity) }
    }

    override fun onError(task: DownloadTask, statusCode: Int) {
        ThreadUtils.runOnUiThread { showNetworkErrorAndHideDownload(activity) }
    }

    override fun onCancel(task: DownloadTask) {
        ThreadUtils.runOnUiThread { hideDownloadLayer(activity) }
    }

    override fun onDismiss(task: DownloadTask) {
        ThreadUtils.runOnUiThread { hideDownloadLayerOnCancel(activity) }
    }

    override fun onDownloadClick() {
        // setIt is fixed at construction; when it is false, a tap only shows a short toast
        // and starts nothing.
        if (setIt) {
            activity.setRingtone()
        } else {
            ToastUtils.showShort("已下载")
        }
    }

    companion object {
        private fun updateProgress(activity: RingListActivity, task: DownloadTask?) {
            val tvTitle = activity.findViewById<TextView>(R.id.tv_load_percent)
            // A fractional progress is cut by toInt, so 42.7 shows 42%. A null task or progress
            // turns the text into null%.
            tvTitle.text = task?.progress?.toInt().toString() + "%"
        }

        private fun showNetworkErrorAndHideDownload(activity: RingListActivity) {
            // statusCode is never read. The toast appears only when no network is available; any
            // other error just hides the layer.
            if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
            val llDownload = activity.findViewById<LinearLayout>(R.id.ll_download)
            llDownload.visibility = View.GONE
        }

        private fun hideDownloadLayer(activity: RingListActivity) {
            val llDownload = activity.findViewById<LinearLayout>(R.id.ll_download)
            llDownload.visibility = View.GONE
        }

        private fun showDownloadLayer(activity: RingListActivity) {
            val llDownload = activity.findViewById<LinearLayout>(R.id.ll_download)
            llDownload.visibility = View.VISIBLE
        }

        private fun hideDownloadLayerOnCancel(activity: RingListActivity) {
            val llDownload = activity.findViewById<LinearLayout>(R.id.ll_download)
            llDownload.visibility = View.GONE
        }

        /**
         * Uses the same setIt rule as onDownloadClick, so with setIt true the ringtone is set as
         * soon as the download completes.
         */
        private fun onDownloadFinished(activity: RingListActivity, setIt: Boolean) {
            val llDownload = activity.findViewById<LinearLayout>(R.id.ll_download)
            llDownload.visibility = View.GONE
            if (setIt) {
                activity.setRingtone()
            } else {
                ToastUtils.showShort("下载成功")
            }
        }
    }
}
