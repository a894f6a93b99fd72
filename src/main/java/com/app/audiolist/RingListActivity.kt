package com.app.audiolist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callshow.ui.ring.dialog.SetRingDialog
import app.net.network.CompositeListener
import app.net.network.StatusBarUtils
import app.util.FlagListener.AdUtils
import com.app.audiolist.adapter.RingAdapter
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse.Data
import com.mh.wallpapers.caixin.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch

/**
 * The rank screen and a song list of the ring tab. With a "name" extra (the hot-songs entry) it shows the song-list
 * column of that name, 20 rows a page ([dataList]); without one, the four ranks: hot (最热榜), hdy (飙升榜),
 * new (最新榜) and lx (人气榜). A row's play button plays its preview, one at a time across the lists; its
 * set-ring button opens the set-ring dialog (download only, set as ringtone, colour-ring page).
 */
class RingListActivity : AppCompatActivity() {
    val hotRingList = mutableListOf<Data>()
    val hdyRingList = mutableListOf<Data>()
    val newRingList = mutableListOf<Data>()
    val lxRingList = mutableListOf<Data>()
    var hotAdapter: RingAdapter? = null
    var hdyAdapter: RingAdapter? = null
    var newAdapter: RingAdapter? = null
    var lxAdapter: RingAdapter? = null
    var hotIndex = -1
    var hdyIndex = -1
    var newIndex = -1
    var lxIndex = -1

    /** The rank list that plays (2 hot, 3 hdy, 4 new, 5 lx): the other lists lose their tapped row. */
    var playingListType = 0
        set(value) {
            field = value
            if (value != 2) hotIndex = -1
            if (value != 3) hdyIndex = -1
            if (value != 4) newIndex = -1
            if (value != 5) lxIndex = -1
        }

    /** Whether the preview goes on when the screen is left. */
    var userPaused = false
    var mManualPause: Boolean
        get() = userPaused
        set(value) {
            userPaused = value
        }

    val dataList = mutableListOf<Data>()
    var adapter: RingAdapter? = null
    var playingIndex = -1

    private var name: String? = null
    private var columnId: String? = null
    private var page = 0
    private var current: Data? = null
    private lateinit var player: RingPlayer
    private lateinit var setting: RingSetting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ring_list)
        StatusBarUtils.setTopPadding(this, findViewById(R.id.rl_item_top))
        StatusBarUtils.setDarkMode(this, true)
        player = RingPlayer { clearMarks() }
        setting = RingSetting(this) { intent, code -> startActivityForResult(intent, code) }
        name = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_title).text = name ?: getString(R.string.ring_entry_rank)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val refresh = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.visibility = if (name == null) View.GONE else View.VISIBLE
        findViewById<View>(R.id.sv_rank).visibility = if (name == null) View.VISIBLE else View.GONE
        if (name == null) {
            hotAdapter = list(R.id.rv_rank_hot, PlaylistItemListener(this))
            hdyAdapter = list(R.id.rv_rank_hdy, RingtoneSelectListener(this))
            newAdapter = list(R.id.rv_rank_new, AudioItemListener(this))
            lxAdapter = list(R.id.rv_rank_lx, ItemActionListener(this))
            loadRanks()
        } else {
            adapter = list(R.id.rcv_video, RingItemListener(this))
            refresh.setEnableRefresh(false)
            refresh.setOnLoadMoreListener { loadPage() }
            loadPage()
        }
    }

    private fun list(id: Int, listener: RingAdapter.OnItemPlayListener) = RingAdapter(this).also {
        it.setOnItemPlayListener(listener)
        findViewById<RecyclerView>(id).apply { layoutManager = LinearLayoutManager(context); adapter = it }
    }

    private fun loadRanks() = lifecycleScope.launch {
        try {
            val cols = RingCatalogue.columns(RingCatalogue.RANKS)
            val ranks = mapOf(R.string.ring_rank_hot to (hotRingList to hotAdapter), R.string.ring_rank_hdy to (hdyRingList to hdyAdapter),
                R.string.ring_rank_new to (newRingList to newAdapter), R.string.ring_rank_lx to (lxRingList to lxAdapter))
            for ((rank, shown) in ranks) {
                shown.first.addAll(RingCatalogue.rings(cols.getValue(getString(rank))))
                shown.second?.setNewData(shown.first)
            }
        } catch (e: Exception) {
            // offline or no such rank: the lists stay empty
        }
    }

    /** The next page of the song list. */
    private fun loadPage() = lifecycleScope.launch {
        val refresh = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        try {
            val id = columnId ?: RingCatalogue.columns(RingCatalogue.SONG_LISTS).getValue(name!!).also { columnId = it }
            val rows = RingCatalogue.rings(id, page)
            page++
            dataList.addAll(rows)
            adapter?.addData(rows)
            refresh.setEnableLoadMore(rows.size == 20)
        } catch (e: Exception) {
            // offline or no such column: the next pull tries the same page again
        }
        refresh.finishLoadMore()
    }

    fun triggerIsPlaying() = player.isPlaying

    fun triggerPausePlayer() = player.pause()

    fun triggerPlayUrl(url: String?) = player.play(url)

    fun checkPlaying() = triggerIsPlaying()

    fun pausePlayer() = triggerPausePlayer()

    fun playUrl(url: String?) = triggerPlayUrl(url)

    private fun clearMarks() {
        for (bean in hotRingList + hdyRingList + newRingList + lxRingList + dataList) bean.playing = false
        listOf(hotAdapter, hdyAdapter, newAdapter, lxAdapter, adapter).forEach { it?.notifyDataSetChanged() }
    }

    override fun onPause() {
        super.onPause()
        if (triggerIsPlaying() && !userPaused) {
            triggerPausePlayer()
            clearMarks()
        }
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }

    /** The set-ring dialog of a rank row. */
    fun triggerShowRingDialog(bean: Data) =
        showSetRing(bean, ResetPlayingAction(this), SetPlayingAction(this), ShareRingtoneAction(this, bean))

    /** The set-ring dialog of a song-list row. */
    fun openSetRingDialog(bean: Data) = showSetRing(bean, HidePanelAction(this), ShowPanelAction(this), SetRingtoneAction(this, bean))

    private fun showSetRing(bean: Data, downloadOnly: () -> Unit, setRingtone: () -> Unit, colourRing: () -> Unit) {
        current = bean
        SetRingDialog(this, bean).apply {
            setListener(object : SetRingDialog.Listener {
                override fun onDownloadOnly() = AdUtils.showRewardAd(this@RingListActivity, "ring3", true, 1, downloadOnly)
                override fun onSetRingtone() = AdUtils.showRewardAd(this@RingListActivity, "ring3", true, 1, setRingtone)
                override fun onCallShow() = AdUtils.runOnce(this@RingListActivity, colourRing)
            })
            show()
        }
    }

    /** The download choices for a rank row (SetPlayingAction / ResetPlayingAction); [setIt]: then set it. */
    fun triggerDownloadAudio(setIt: Boolean) {
        CompositeListener.downloadRingtone(current?.audiourl, RingDownloadListener(setIt, this))
    }

    /** The download choices for a song-list row (ShowPanelAction / HidePanelAction); [setIt]: then set it. */
    fun downloadRingtone(setIt: Boolean) {
        CompositeListener.downloadRingtone(current?.audiourl, DownloadListener(setIt, this))
    }

    /** After a download meant for setting (RingDownloadListener, DownloadListener): asks for the permission if needed, then sets it. */
    fun setRingtone() {
        setting.bean = current
        setting.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setting.onResult(requestCode)
    }
}
