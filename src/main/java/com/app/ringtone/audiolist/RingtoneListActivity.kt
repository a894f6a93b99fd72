/*
 * Shows one ringtone collection as a paged, pull-to-refresh list, with in-place preview playback
 * and actions to download a track or set it as the ringtone. Each load goes through
 * applyNetworkState, which calls loadCategories to resolve the collection id from the screen title
 * and then loadRingtones to fetch the page held in page; both requests run on the main dispatcher
 * and close the refresh or load-more indicator. Row taps reach the activity through an adapter
 * listener that indexes dataList by position, so dataList and the adapter's data must stay in the
 * same order. A single MediaPlayer plays one preview at a time, tracked by isPreparing and
 * playingIndex, while currentData carries the chosen item through the download, permission and
 * ringtone callbacks.
 */
package com.app.ringtone.audiolist

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welbeno.camera.base.BaseActivity
import com.app.ringtone.audiolist.adapter.RingtoneAdapter
import com.app.audiolist.DownloadStateListener
import com.app.audiolist.RingCatalogue
import com.calsadex.hjjuy.iiigfg.vnbng.CollectionSubResponse as ColumnResponse
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse as RingtoneListResponse
import com.mh.wallpapers.caixin.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.net.network.CompositeListener as DownloadListener
import app.api.client.ImpReq
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import app.media.network.ringtone.RingtoneSetter
import app.callshow.ui.ring.dialog.CompositeListener as AgeSelectDialog
import core.ring.helper.setting.dialog.Frame
import app.util.FlagListener.AdUtils as UnlockHelper
import app.util.FlagListener.AdUtils
import app.net.network.ClickHelper as ClickUtils
import app.net.network.NetworkUtils
import app.net.network.StatusBarUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException

/**
 * The activity is its own completion listener, and it also calls onCompletion directly whenever it
 * stops playback, so the playing row's flag is cleared in one place.
 */
class RingtoneListActivity : BaseActivity(), MediaPlayer.OnCompletionListener {
    /**
     * Column list from the last loadCategories response, with one named entry filtered out; the
     * fixed title-to-index table in loadCategories indexes into this filtered list.
     */
    private var cols: List<ColumnResponse.Data.Col>? = null

    /**
     * Backing list for row callbacks; it is replaced on page 0 and appended to on later pages,
     * mirroring what the adapter receives.
     */
    private var dataList = mutableListOf<RingtoneListResponse.Data>()

    private var adapter: RingtoneAdapter? = null
    private var manualPause = false

    /**
     * Screen title from the intent; loadCategories also matches it against known collection titles
     * to pick subId.
     */
    private var title: String = ""
    /**
     * Collection id sent as the id parameter in loadRingtones; it starts as the intent's subid
     * extra and is replaced only when the title matches the table.
     */
    private var subId: String? = null


    /**
     * Zero-based page sent as px; refresh sets it to 0 and load more increments it, so the third
     * page requested is px 2.
     */
    private var page = 0 // 初始页码

    private var mediaPlayer: MediaPlayer? = null
    private var isPreparing = false
    /**
     * Row whose preview was last started; -1 means none, and onCompletion uses it to clear that
     * row's isPlaying flag.
     */
    private var playingIndex = -1
    override fun getLayoutId(): Int {
        // layout of this screen
        return 2131427365
    }



    override fun initView(savedInstanceState: Bundle?) {
        val rlItemTop = findViewById<RelativeLayout>(R.id.rl_item_top)
        StatusBarUtils.setPaddingTop(this, rlItemTop)
        StatusBarUtils.setDarkMode(this, true)
        // Two flags are written to the shared key-value helper each time the screen is created.
        AdUtils.put("isFirst", true)
        AdUtils.put("isFirst1", true)
        // The player is created once here and released in onDestroy; every preview reuses it
        // through reset in playUrl.
        mediaPlayer = MediaPlayer()
        subId = intent.getStringExtra("subid")
        title = (intent.getStringExtra("name")?:"")
        findViewById<TextView>(R.id.tv_title).text = (title)

        // 1. 初始化布局管理器
        findViewById<RecyclerView>(R.id.rcv_video).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // 2. 初始化适配器
        adapter = RingtoneAdapter(this)

        // 3. 设置适配器
        findViewById<RecyclerView>(R.id.rcv_video).adapter = adapter

        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }
        // The retry button passes true so that a still-missing connection also shows a toast.
        ClickUtils.setClickListener(findViewById<TextView>(R.id.tv_try_again), object : ClickUtils.Callback {
            override fun onClick() {
                applyNetworkState(true)
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts from page 0, which makes loadRingtones replace the list instead
                // of appending.
                page = 0
                applyNetworkState()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more advances the page before reloading; categories are fetched again on
                // every load.
                page++
                applyNetworkState()
            }
        })

    }

    /**
     * Starts playback only when async preparation finishes. If pausePlayback reset the player
     * first, this callback does not fire for the abandoned source.
     */
    private val preparedListener = MediaPlayer.OnPreparedListener {
        isPreparing = false
        mediaPlayer?.start()
    }

    /**
     * Clears only the row at playingIndex; getOrNull makes -1 or a stale index a no-op after the
     * list was replaced.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        dataList.getOrNull(playingIndex)?.isPlaying = false
        adapter?.notifyDataSetChanged()
    }
    private var dataJob: Job? = null
    private var listJob: Job? = null
    /**
     * Item the current dialog or download acts on; set from row callbacks and read by
     * downloadRingtone, showSetRingDialog and setAsRingtone.
     */
    private var currentData: RingtoneListResponse.Data? = null
    /**
     * Cancels any pending requests so their callbacks do not touch views after destruction, then
     * frees the player.
     */
    override fun onDestroy() {
        dataJob?.cancel()
        listJob?.cancel()
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }
    /**
     * Leaving the screen stops a preview and clears its row flag, unless manualPause is set.
     */
    override fun onPause() {
        super.onPause()
        if (isPlaying() &&  !manualPause) {
            pausePlayback()
            onCompletion(mediaPlayer)
        }
    }


    /**
     * Replaces whatever the player holds with the given url and prepares it asynchronously;
     * playback starts in preparedListener.
     */
    private fun playUrl(url:String){
        try {
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(url)
            mediaPlayer?.prepareAsync()
            // Stays true until preparedListener runs. Until then pausePlayback resets the player.
            isPreparing = true

            mediaPlayer?.setOnPreparedListener(preparedListener)
            mediaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
            // The tapped row was marked as playing before this call; the caller redraws the list.
            dataList.forEach { it.isPlaying = false }
            Toast.makeText(this, "播放失败！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fetches the fixed song-list catalogue (first 20 columns), resolves subId from the title, and
     * only then loads the ringtones. When the response has no columns, loadRingtones is not
     * called.
     */
    private fun loadCategories() {
        dataJob =  CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = AdUtils.getString("callshow_key")
                params["id"] = RingCatalogue.SONG_LISTS
                params["px"] = 0
                params["ps"] = 20
                // A fresh hyphen-free UUID is sent as tc on every request.
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val response =
                    ImpReq(4).service().queryCollectionSub(params)
                // The index table assumes the filtered list holds at least 14 columns; a shorter
                // list throws, and that exception reaches the catch below as a non-network error,
                // leaving the screen unchanged.
                response.data?.cols?.let { cols ->
                    this@RingtoneListActivity.cols = cols.filter { it.name != "轮播图" }
                    when (title) {
                        "热门影视主题曲" -> subId = this@RingtoneListActivity.cols!![13].id
                        "惊艳的旋律" -> subId = this@RingtoneListActivity.cols!![7].id
                        "超人气歌曲合集" -> subId = this@RingtoneListActivity.cols!![6].id
                        "经典情歌合集" -> subId = this@RingtoneListActivity.cols!![12].id
                        "我们的怀旧时光" -> subId = this@RingtoneListActivity.cols!![5].id
                        "唤醒记忆的篇章" -> subId = this@RingtoneListActivity.cols!![11].id
                        "华语老歌精选" -> subId = this@RingtoneListActivity.cols!![4].id
                        "音综封神现场" -> subId = this@RingtoneListActivity.cols!![3].id
                        "时下流行歌曲" -> subId = this@RingtoneListActivity.cols!![1].id
                        "近期热门BGM" -> subId = this@RingtoneListActivity.cols!![0].id
                        "好听到爆的粤语歌" -> subId = this@RingtoneListActivity.cols!![9].id
                        "盘点那些开口跪" -> subId = this@RingtoneListActivity.cols!![8].id
                        "抖音收藏热歌" -> subId = this@RingtoneListActivity.cols!![2].id
                        "年度火热歌曲" -> subId = this@RingtoneListActivity.cols!![10].id
                    }
                    this@RingtoneListActivity.loadRingtones()
                }
            } catch (e: Exception){
                // page decides which indicator to close: 0 means a refresh is running, anything
                // higher a load more.
                if (page == 0){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                // Only SSL handshake and timeout failures switch to the no-network view. Any other
                // exception leaves the current screen as it is.
                when(e){
                    is SSLHandshakeException ,is TimeoutException ->{
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                    }
                }
            }
        }
    }
    /**
     * Fetches one page of up to 20 items of collection subId at page px, updates the list and
     * re-registers the row listener.
     */
    private fun loadRingtones() {
        listJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = AdUtils.getString("callshow_key")
                // subId must be non-null here; it comes from the intent or from the title table.
                params["id"] = subId!!
                params["px"] = page
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val response =
                    ImpReq(4).service().queryCollectionResult(params)
                if (page == 0){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                response.data?.let{
                    // A page with fewer than 10 items turns off load more; with 10 or more it
                    // stays on, even though the page size is 20.
                    if (it.size < 10){
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                    }else{
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                    }
                    if (page == 0){
                        // On page 0 the response list itself becomes dataList and is handed to the
                        // adapter. The playing index is reset because the old rows are gone.
                        dataList = it as MutableList<RingtoneListResponse.Data>
                        adapter?.setNewData(dataList)
                        playingIndex = -1
                    }else{
                        // The same items go to dataList and to the adapter, so positions keep
                        // matching.
                        dataList.addAll(it as MutableList<RingtoneListResponse.Data>)
                        adapter?.addData(it)
                    }

                    // Set again after every page; each callback reads dataList[position], the list
                    // at the time of the tap.
                    adapter?.setOnItemPlayListener(object : RingtoneAdapter.OnItemPlayListener {
                        // Stops any preview before opening the action dialog for that row.
                        override fun onItemDownClick(view: View, position: Int) {
                            if (isPlaying()) {
                                pausePlayback()
                                onCompletion(mediaPlayer)
                            }
                            openSetRingDialog(dataList[position])
                        }

                        // Toggles a row: all flags are cleared, then the tapped row gets the
                        // opposite of its old state. Example: if row 2 plays and row 5 is tapped,
                        // row 2 is cleared, row 5 turns true and playUrl switches the source;
                        // tapping row 5 again sets it false and pauses.
                        override fun onItemUpClick(view: View, position: Int) {
                            val item = dataList[position]
                            val wasPlaying = item.isPlaying == true
                            dataList.forEach {it.isPlaying  = false }
                            item.isPlaying = !wasPlaying

                            if (item.isPlaying == true) {
                                playUrl(item.audiourl)
                                playingIndex = position
                            } else {
                                pausePlayback()
                            }
                            adapter?.notifyDataSetChanged()
                        }

                        // The set-ring dialog works on currentData, so it is assigned before the
                        // dialog opens.
                        override fun onSetRing(view: View, position: Int) {
                            currentData = dataList[position]
                            showSetRingDialog()
                        }

                        // Plain download without setting anything afterwards.
                        override fun onDownload(view: View, position: Int) {
                            currentData = dataList[position]
                            downloadRingtone(false)
                        }
                    })
                }

            } catch (e: Exception) {
                if (page == 0){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }else{
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                when(e){
                    is SSLHandshakeException ,is TimeoutException ->{
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                    }
                }

            }
        }
    }



    // --- 播放控制 ---
    private fun pausePlayback() {
        // While the player is still preparing, it is reset so that it does not start when prepared;
        // pause is skipped when nothing is playing.
        if (isLoading()) {
            mediaPlayer?.reset()
            isPreparing = false
            return
        }
        // Pausing a player that isn't playing is skipped.
        if (!isPlaying()) return

        mediaPlayer?.pause()
    }


    fun isPlaying(): Boolean = mediaPlayer?.isPlaying == true

    /**
     * True between prepareAsync and the prepared callback, or until pausePlayback resets the player.
     */
    fun isLoading(): Boolean = mediaPlayer != null && isPreparing

    /**
     * Action dialog for one item. onSetRing reassigns currentData inside its callback; the other
     * two actions use currentData as it stands when they run.
     */
    private fun openSetRingDialog(data: RingtoneListResponse.Data) {
        currentData = data
        Frame(this, data).apply {
            setListener(object : Frame.Listener() {
                override fun onSetRing() {
                    // Runs only after the check passes; true means the download continues to
                    // setting the ringtone.
                    UnlockHelper.checkThen(this@RingtoneListActivity) {
                        currentData = data
                        downloadRingtone(true)
                    }
                }

                override fun onSetRingOnly() {
                    UnlockHelper.unlockThen(this@RingtoneListActivity, "ring3", true, 1) {
                        downloadRingtone(true)
                    }
                }

                override fun onDownload() {
                    UnlockHelper.unlockThen(this@RingtoneListActivity, "ring3", true, 1) {
                        downloadRingtone(false)
                    }
                }
            })
            show()
        }
    }

    /**
     * The trailing lambda is passed to DownloadStateListener; when it runs with isSettings true,
     * flow continues through checkWriteSettings, requestWriteSettings and setAsRingtone.
     */
    private fun downloadRingtone(isSettings:Boolean) {

        DownloadListener.downloadRingtone(currentData?.audiourl, DownloadStateListener(isSettings, { window.decorView }) {
            // setting the ringtone needs the write-settings permission first
            if (isSettings) {
                checkWriteSettings()
            }
        })
    }

    /**
     * Confirmation dialog; its action saves the local path of currentData's audio under the
     * CallShowRing key.
     */
    private fun showSetRingDialog() {
        AgeSelectDialog(this).apply {
            setListener(object : AgeSelectDialog.Listener() {
                override fun onAction() {
                    AdUtils.put("CallShowRing", DownloadListener.ringtonePath(currentData?.audiourl))
                }
            })
            show()
        }
    }



    /**
     * Entry point from the base class to reload the screen; no toast is shown.
     */
    public override fun reload() {
        applyNetworkState()
    }

    /**
     * Sets currentData as the ringtone with its title and singer, then shows the dialog on
     * success.
     */
    private fun setAsRingtone() {
        RingtoneSetter.setAsRingtone(
            this, currentData?.audiourl, currentData?.title,
            currentData?.singer, object : RingtoneSetter.Listener {
                override fun onSuccess() {
                    showSetRingDialog()
                }
            }
        )
    }

    private fun checkWriteSettings() {
        UnlockHelper.checkThen(this) {
            requestWriteSettings()
        }
    }

    /**
     * With write permission already granted, the ringtone is set at once; otherwise the system
     * screen for this package opens and the result returns in onActivityResult. Below API level M
     * neither branch runs.
     */
    private fun requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                setAsRingtone()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, writeSettingsRequestCode)
            }
        }
    }

    /**
     * Shows the list and starts loading when a network is available; otherwise shows the
     * no-network view. showToast is nullable but must not be null, because it is force-unwrapped.
     */
    private fun applyNetworkState(showToast: Boolean? = false) {
        if (NetworkUtils.isNetworkAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            loadCategories()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (showToast!!) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Request code that links the settings screen launched in requestWriteSettings to
     * onActivityResult.
     */
    private val writeSettingsRequestCode = 10009

    private fun showPermissionDialog() {
        AgeSelectDialog(this,1).apply {
            setListener(object : AgeSelectDialog.Listener() {
            })
            show()
        }
    }
    /**
     * After returning from the settings screen, permission is checked again: granted leads to
     * setting the ringtone, denied shows the permission dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == writeSettingsRequestCode) {
            // 回到应用后检查权限状态
            if (Settings.System.canWrite(this)) {
                setAsRingtone()
            } else {
                showPermissionDialog()
            }
        }
    }
}
