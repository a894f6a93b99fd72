/*
 * Shows a paged list of ringtones for one category, plays previews through one MediaPlayer, and
 * lets the user download a ringtone from a per-row dialog and optionally set it after
 * write-settings access is granted. initView sets up the list, the retry button and
 * pull-to-refresh/load-more, which reach getDataList through updateNetworkState or
 * showContentOrNoNetwork. getDataList fetches pages of 20, replaces or extends items and the
 * adapter, and installs the play and set-ring callbacks. Playback state lives in items,
 * playingPosition, isPreparing and paused, and is cleared by onCompletion, onPause and onDestroy.
 * Setting a ringtone runs applyRingtone, downloadAudio, requestWriteSettingsPermission,
 * checkWriteSettings and setCallShowRing in turn, and onActivityResult resumes the chain after the
 * system settings screen.
 */
package com.app.audiolist

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.FlagListener.AdUtils
import app.api.client.ImpReq
import app.media.network.ringtone.RingtoneSetter as CallShowSetter
import app.callshow.ui.ring.dialog.CompositeListener
import app.callshow.ui.ring.dialog.SetRingDialog
import app.web.core.web.EventListener as WebPageLauncher
import app.net.network.CompositeListener as CallShowFiles
import app.net.network.EventListener as DownloadListener
import app.net.network.AdCloseDialog as DownloadTask
import app.net.network.ClickHelper
import app.net.network.NetworkUtils
import app.util.data.KvStore as Prefs
import app.net.network.StatusBarUtils
import app.net.network.ThreadUtils
import app.net.network.ToastUtils
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse.Data
import com.welbeno.camera.base.BaseActivity
import com.mh.wallpapers.caixin.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.UUID

/**
 * Implements OnCompletionListener so playUrl can register the activity itself, and onCompletion
 * then clears the row flag when a preview ends.
 */
class RingtoneListActivity : BaseActivity(), MediaPlayer.OnCompletionListener {

    /**
     * Zero-based page index. 0 replaces the list and any higher value appends to it; refresh
     * resets it to 0 and load more increments it before fetching.
     */
    private var page = 0
    /**
     * Read from the "subid" extra. getDataList applies !! inside its try block, so a missing extra
     * ends in the catch branch, which shows the offline panel.
     */
    private var subId: String? = null
    private var categoryName = ""
    private var ringJob: Job? = null
    private var dataJob: Job? = null

    private var adapter: RingAdapter? = null
    /**
     * On page 0 this becomes the response list cast to MutableList. Later pages are added both
     * here and to the adapter, so the indexes of the two stay aligned.
     */
    private var items = mutableListOf<Data>()
    /**
     * Index of the last tapped row, or -1 for none. onCompletion uses getOrNull, so -1 or an index
     * past the end is ignored.
     */
    private var playingPosition = -1
    /**
     * Set by applyRingtone and read again when each later step runs rather than captured, so the
     * download URL, the title and singer, and the saved path all come from the most recently
     * opened dialog.
     */
    private var currentItem: Data? = null

    private val WRITE_SETTINGS_REQUEST_CODE = 10001
    /**
     * True from prepareAsync until preparedListener fires; pausePlayer returns early while it is
     * set.
     */
    private var isPreparing = false
    /**
     * onPause only pauses playback when this is false, and every play tap resets it to false.
     */
    private var paused = false
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Starts playback only after the async prepare completes, so start never runs on an unprepared
     * player.
     */
    private val preparedListener = MediaPlayer.OnPreparedListener { isPreparing = false; mediaPlayer?.start() }

    override fun getLayoutId() = 2131427361

    override fun initView(savedInstanceState: Bundle?) {
        val top = findView(R.id.rl_classify_top) as RelativeLayout
        StatusBarUtils.setTopPadding(this, top)
        StatusBarUtils.setDarkMode(this, true)
        subId = intent.getStringExtra("subid")
        // Defaults to "", which matches no branch of the when below and leaves the header
        // background as laid out.
        categoryName = intent.getStringExtra("name") ?: ""

        mediaPlayer = MediaPlayer()

        // Only these four category names change the header background; any other name keeps the
        // layout default.
        when (categoryName) {
            "飙升榜" -> (findView(R.id.rl_classify_top) as RelativeLayout).setBackgroundResource(2131492867)
            "最热榜" -> (findView(R.id.rl_classify_top) as RelativeLayout).setBackgroundResource(2131492868)
            "人气榜" -> (findView(R.id.rl_classify_top) as RelativeLayout).setBackgroundResource(2131492871)
            "最新榜" -> (findView(R.id.rl_classify_top) as RelativeLayout).setBackgroundResource(2131492873)
        }
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        (findView(R.id.rcv_video) as RecyclerView).layoutManager = layoutManager
        adapter = RingAdapter(this)
        (findView(R.id.rcv_video) as RecyclerView).adapter = adapter

        (findView(R.id.iv_back) as ImageView).setOnClickListener {
            finish()
        }

        // The retry button passes true, so an offline tap shows a toast in addition to the offline
        // panel.
        val tv = findView(R.id.tv_try_again) as TextView
        ClickHelper.bind(tv, object : ClickHelper.OnEvent {
            override fun run() {
                updateNetworkState(true)
            }

        })
        (findView(R.id.refreshLayout) as? SmartRefreshLayout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Going back to page 0 makes getDataList replace the list and reset playingPosition.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                showContentOrNoNetwork()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                showContentOrNoNetwork()
            }

        })
    }

    /**
     * The base-class retry hook uses the default argument, so staying offline shows the panel
     * without a toast.
     */
    override fun onRetry() {
        updateNetworkState()
    }

    /**
     * showToast is true only from the retry button, which adds a toast when offline.
     */
    private fun updateNetworkState(showToast: Boolean = false) {
        if (NetworkUtils.isNetworkAvailable()) {
            (findView(R.id.refreshLayout) as? ViewGroup)?.visibility = View.VISIBLE
            (findView(R.id.ll_no_network) as LinearLayout).visibility = View.GONE
            (findView(R.id.ll_download) as LinearLayout).visibility = View.GONE
            getDataList()

        } else {
            (findView(R.id.refreshLayout) as? ViewGroup)?.visibility = View.GONE
            (findView(R.id.ll_no_network) as LinearLayout).visibility = View.VISIBLE
            (findView(R.id.ll_download) as LinearLayout).visibility = View.GONE
            if (showToast) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getDataList() {
        // Runs on the main dispatcher, so the view updates in the body happen on the UI thread.
        // Only the latest job is kept for cancelling in onDestroy. Each job keeps the page it asked
        // for, so a refresh started while it waits does not change what its answer does.
        val page = this.page
        dataJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Request fields: "a" comes from stored prefs, "id" is the category, "px" is the
                // page index and "ps" is the page size. "tc" is a fresh UUID with its dashes
                // removed, 36 characters minus 4 dashes giving 32, so each request carries a new
                // value.
                val params = HashMap<String, Any>()
                params["a"] = Prefs.getString("callshow_key")
                params["id"] = subId!!
                params["px"] = page
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val result = ImpReq(4).service().queryCollectionResult(params)
                // The spinner is ended before data is checked, so a null data field still stops
                // it; the early return below then leaves the list and the load-more state
                // unchanged.
                if (page == 0) {
                    (findView(R.id.refreshLayout) as? SmartRefreshLayout)?.finishRefresh()
                } else {
                    (findView(R.id.refreshLayout) as? SmartRefreshLayout)?.finishLoadMore()
                }
                val data = result.data ?: return@launch
                // For example, a page of 20 keeps load more on and a page of 13 turns it off. A
                // last page of exactly 20 leaves it on, so one more request is needed before it
                // turns off.
                if (data.size < 20) {
                    (findView(R.id.refreshLayout) as? SmartRefreshLayout)?.setEnableLoadMore(false)
                } else {
                    (findView(R.id.refreshLayout) as? SmartRefreshLayout)?.setEnableLoadMore(true)
                }
                if (page == 0) {
                    // Only playingPosition is reset here; the player itself is not stopped, so a
                    // preview can keep sounding after a refresh.
                    items = data as MutableList<Data>
                    adapter?.setNewData(items)
                    playingPosition = -1
                } else {
                    items.addAll(data as MutableList<Data>)
                    adapter?.addData(data)
                }
                // Reinstalled after every successful page. The closures read the items field
                // rather than a captured list, so they always see the current rows.
                adapter?.setOnItemPlayListener(object : RingAdapter.OnItemPlayListener {
                    override fun onPlayClick(i: Int, bean: Data) {
                        paused = false
                        // Pausing happens only when this same row is actually playing. Any other
                        // case, including a second tap on the same row while it is still
                        // preparing, calls playUrl and restarts from the beginning.
                        if (isPlaying() && playingPosition == i) {
                            pausePlayer()
                            for (item in items) {
                                item.playing = false
                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            // playUrl and the row-flag update run inside the AdUtils.runOnce
                            // callback, so the list changes only when that callback runs.
                            AdUtils.runOnce(this@RingtoneListActivity) {
                                val started = playUrl(items[i].audiourl)
                                for (item in items) {
                                    // Rows are matched by id, not index, so every row sharing the
                                    // tapped row's id is marked as playing, unless its audio failed to open.
                                    item.playing = started && item.id == items[i].id
                                }
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        // Recorded right away, before the callback above has run and regardless of
                        // whether playUrl succeeds.
                        playingPosition = i
                    }

                    override fun onSetRing(bean: Data) {
                        applyRingtone(bean)
                    }

                })
            } catch (e: Exception) {
                // Any failure ends the matching spinner, then hides the whole list and shows the
                // offline panel, even when earlier pages had loaded.
                if (page == 0) {
                    (findView(R.id.refreshLayout) as? SmartRefreshLayout)?.finishRefresh()
                } else {
                    (findView(R.id.refreshLayout) as? SmartRefreshLayout)?.finishLoadMore()
                }
                (findView(R.id.refreshLayout) as? ViewGroup)?.visibility = View.GONE
                (findView(R.id.ll_no_network) as LinearLayout).visibility = View.VISIBLE
                (findView(R.id.ll_download) as LinearLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Both download choices call showRewardAd with the same arguments and differ only in the flag
     * they pass to downloadAudio. The call-show choice opens a web page built from bean.id with a
     * fixed title.
     */
    fun applyRingtone(bean: Data) {
        currentItem = bean
        var dialog = SetRingDialog(this, bean)
        dialog.setListener(object : SetRingDialog.Listener {
            override fun onDownloadOnly() {
                AdUtils.showRewardAd(this@RingtoneListActivity, "ring3", true, 1) {
                    downloadAudio(false)
                }
            }

            override fun onSetRingtone() {
                AdUtils.showRewardAd(this@RingtoneListActivity, "ring3", true, 1) {
                    downloadAudio(true)
                }
            }

            override fun onCallShow() {
                AdUtils.runOnce(this@RingtoneListActivity) {
                    WebPageLauncher.open(this@RingtoneListActivity, "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + bean.id, "设置彩铃", 1)
                }
            }

        })
        dialog.show()
    }

    private fun downloadAudio(setRingtone: Boolean) {
        // Each UI update is posted with runOnUiThread because the listener methods may run off the
        // main thread. onDownloaded, which skips both the posting and the download panel, is the
        // one exception.
        CallShowFiles.downloadRingtone(currentItem?.audiourl, object : DownloadListener {
            override fun onCancel(task: DownloadTask?) {
                ThreadUtils.runOnUiThread {
                    (findView(R.id.ll_download) as LinearLayout).visibility = View.GONE
                }
            }

            override fun onFail(task: DownloadTask?, code: Int) {
                ThreadUtils.runOnUiThread {
                    // A toast appears only when the device is offline; any other failure just
                    // hides the download panel.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        Toast.makeText(this@RingtoneListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                    }
                    (findView(R.id.ll_download) as LinearLayout).visibility = View.GONE
                }
            }

            override fun onProgress(task: DownloadTask?) {
                ThreadUtils.runOnUiThread {
                    (findView(R.id.tv_load_percent) as TextView).text = "${task?.progress?.toInt()}" + "%"
                }
            }

            override fun onStop(task: DownloadTask?) {
                ThreadUtils.runOnUiThread {
                    (findView(R.id.ll_download) as LinearLayout).visibility = View.GONE
                }
            }

            override fun onSuccess(task: DownloadTask?) {
                ThreadUtils.runOnUiThread {
                    (findView(R.id.ll_download) as LinearLayout).visibility = View.GONE
                    // Both this branch and onDownloaded lead to the write-settings check when
                    // setRingtone is true; otherwise they show a toast.
                    if (setRingtone) {
                        requestWriteSettingsPermission()
                    } else {
                        ToastUtils.show("下载成功")
                    }
                }
            }

            override fun onWait(task: DownloadTask?) {
            }

            override fun onStart(task: DownloadTask?) {
                ThreadUtils.runOnUiThread {
                    (findView(R.id.ll_download) as LinearLayout).visibility = View.VISIBLE
                }
            }

            override fun onDownloaded() {
                if (setRingtone) {
                    requestWriteSettingsPermission()
                } else {
                    ToastUtils.show("已下载")
                }
            }
        })
    }

    private fun requestWriteSettingsPermission() {
        AdUtils.runOnce(this) {
            checkWriteSettings()
        }
    }

    private fun setCallShowRing() {
        // Reads currentItem when called, which may be after returning from the system settings
        // screen.
        CallShowSetter.setRing(this, currentItem?.audiourl, currentItem?.title, currentItem?.singer, object : CallShowSetter.Callback {
            override fun onSuccess() {
                showCallShowGuide()
            }
        })
    }

    private fun showCallShowGuide() {
        val dialog = CompositeListener(this)
        dialog.setListener(object : CompositeListener.FlagListener {
            override fun onConfirm() {
                // On confirm, the local path derived from the audio URL is stored under
                // "CallShowRing".
                Prefs.putString("CallShowRing", CallShowFiles.ringtonePath(currentItem?.audiourl))
            }
        })
        dialog.show()
    }

    private fun checkWriteSettings() {
        // On API levels below 23 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                setCallShowRing()
            } else {
                // Opens the system write-settings page for this package; the result comes back in
                // onActivityResult under WRITE_SETTINGS_REQUEST_CODE.
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:" + packageName)
                startActivityForResult(intent, WRITE_SETTINGS_REQUEST_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == WRITE_SETTINGS_REQUEST_CODE) {
            // resultCode is not used; the permission is read again directly with canWrite.
            if (Settings.System.canWrite(this)) {

                setCallShowRing()
            } else {
                showWriteSettingsDialog()
            }
        }
    }

    private fun showWriteSettingsDialog() {
        // The variant built with 1 has an empty confirm handler, so it only shows the dialog.
        val dialog = CompositeListener(this, 1)
        dialog.setListener(object : CompositeListener.FlagListener {
            override fun onConfirm() {

            }
        })
        dialog.show()
    }

    override fun onCompletion(player: MediaPlayer?) {
        // Clears the flag only on the row at playingPosition. onPause also calls this so the list
        // never shows a paused preview as playing.
        items.getOrNull(playingPosition)?.playing = false;
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Pausing first and then releasing and nulling the player makes later isPlaying and
        // isLoading calls return false. The data job is cancelled before super so its view updates
        // stop.
        if (isPlaying()) {
            pausePlayer()
        }
        mediaPlayer?.release()
        mediaPlayer = null
        ringJob?.cancel()
        dataJob?.cancel()
        super.onDestroy()
    }

    private fun isPlaying(): Boolean {
        // Both checks are needed: without a player the result is false instead of a null
        // dereference.
        return mediaPlayer != null && mediaPlayer?.isPlaying == true
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and reusing onCompletion clears the row flag, so coming back to the screen
        // shows nothing as playing.
        if (isPlaying() && !paused){
            pausePlayer()
            onCompletion(mediaPlayer)
        }
    }

    private fun isLoading(): Boolean {
        return mediaPlayer != null && isPreparing
    }

    private fun playUrl(url: String?): Boolean {
        try {
            // reset returns the player to the idle state, which setDataSource requires after an
            // earlier track. Only IOException is caught here; it shows a toast and returns false,
            // which leaves every row unflagged.
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(url)
            mediaPlayer?.prepareAsync()
            isPreparing = true
            mediaPlayer?.setOnPreparedListener(preparedListener)
            mediaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "播放失败！", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun pausePlayer() {
        // Nothing to pause while a prepareAsync call is still pending
        if (isLoading()) {
            return
        }
        // Returning here keeps pause from being called on a player that is idle or already paused.
        if (!isPlaying()) {
            return
        }
        mediaPlayer?.pause()
    }

    /**
     * Performs the same visibility switch as updateNetworkState with no toast. Refresh and load
     * more use it, and offline load more still advances page.
     */
    private fun showContentOrNoNetwork() {
        if (NetworkUtils.isNetworkAvailable()) {
            (findView(R.id.refreshLayout) as? ViewGroup)?.visibility = View.VISIBLE
            (findView(R.id.ll_no_network) as LinearLayout).visibility = View.GONE
            (findView(R.id.ll_download) as LinearLayout).visibility = View.GONE
            getDataList()

        } else {
            (findView(R.id.refreshLayout) as? ViewGroup)?.visibility = View.GONE
            (findView(R.id.ll_no_network) as LinearLayout).visibility = View.VISIBLE
            (findView(R.id.ll_download) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Caches views by id. A null lookup result is not stored, so a missing view is searched for
     * again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private fun findView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
