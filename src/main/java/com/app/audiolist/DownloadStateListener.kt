/*
 * Turns a download task's lifecycle callbacks into updates of a download panel, logging each call.
 * Start shows ll_download, while completion, error, cancel and pause hide it; progress writes the
 * percent into tv_load_percent. On completion, as for an already-present file, setRing runs when
 * setIt is true, and otherwise a toast is shown. Each posted block looks the view up again through
 * screen, so screen must still return a live view when the block runs. With the RingFragment
 * constructor, screen is requireView, which throws once the fragment's view is gone.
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
import app.net.network.ThreadUtils as UiHandler
import com.mh.wallpapers.caixin.R
import me.jessyan.autosize.utils.LogUtils

/**
 * 下载状态监听：更新下载进度与下载面板
 * [screen] holds the download panel; with [setIt], [setRing] goes on to set the ringtone.
 */
class DownloadStateListener(
    private val setIt: Boolean,
    private val screen: () -> View,
    private val setRing: () -> Unit
) : DownloadListener {
    /** The ring tab's downloads. */
    constructor(setIt: Boolean, fragment: RingFragment) :
        this(setIt, fragment::requireView, fragment::showPermissionDialog)

    /**
     * Logs only; the panel stays as it was until onStart shows it.
     */
    override fun onPrepare(task: DownloadTask?) {
        LogUtils.d("download onPrepare")
    }

    override fun onAlreadyDownload() {
        LogUtils.d("download onAlreadyDownload")
        // Runs directly in the callback, unlike the others that post to UiHandler. setIt
        // chooses between setting the ringtone and a toast.
        if (setIt) {
            setRing()
        } else {
            ToastUtils.show("已下载")
        }
    }

    override fun onDownloading(task: DownloadTask?) {
        LogUtils.d("download onDownloading")
        UiHandler.post {
            val tvLoadPercent =
                screen().findViewById<TextView>(R.id.tv_load_percent)
            // toInt drops any fraction of the percent before the sign is appended.
            tvLoadPercent.text = "${task?.percent?.toInt()}%"
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        LogUtils.d("download onCompleted")
        UiHandler.post {
            val llDownLoad = screen().findViewById<LinearLayout>(R.id.ll_download)
            llDownLoad.visibility = View.GONE
            if (setIt) {
                setRing()
            } else {
                ToastUtils.show("下载成功")
            }
        }
    }

    override fun onStart(task: DownloadTask?) {
        LogUtils.d("download onStart")
        UiHandler.post {
            val llDownLoad = screen().findViewById<LinearLayout>(R.id.ll_download)
            llDownLoad.visibility = View.VISIBLE
        }
    }

    override fun onError(task: DownloadTask?, code: Int) {
        LogUtils.d("download onError")
        UiHandler.post {
            // The network check only adds a long toast; the panel is hidden whether or not the
            // network is up.
            if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(screen().context, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
            val llDownLoad = screen().findViewById<LinearLayout>(R.id.ll_download)
            llDownLoad.visibility = View.GONE
        }
    }

    /**
     * Cancel and pause hide the panel just as an error does, but show no message.
     */
    override fun onCancel(task: DownloadTask?) {
        LogUtils.d("download onCancel")
        UiHandler.post {
            val llDownLoad = screen().findViewById<LinearLayout>(R.id.ll_download)
            llDownLoad.visibility = View.GONE
        }
    }

    override fun onPause(task: DownloadTask?) {
        LogUtils.d("download onPause")
        UiHandler.post {
            val llDownLoad = screen().findViewById<LinearLayout>(R.id.ll_download)
            llDownLoad.visibility = View.GONE
        }
    }
}
