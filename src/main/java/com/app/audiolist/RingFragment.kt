package com.app.audiolist

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callshow.ui.ring.dialog.SetRingDialog
import app.net.network.CompositeListener
import app.util.FlagListener.AdUtils
import com.app.audiolist.adapter.RingAdapter
import com.app.audiolist.adapter.SearchHistoryAdapter
import com.calsadex.hjjuy.fhhgh.BaseFragment2
import com.calsadex.hjjuy.iiigfg.vnbng.ItemListResponse.Data
import com.mh.wallpapers.caixin.R
import kotlinx.coroutines.launch

/**
 * The ring tab (the main screen's second tab): the search entries, the song-list, BGM and rank entries, and two
 * lists from the catalogue, the hot list ([ringList]: 时下流行歌曲) and the subject list ([hotRingsList]: 近期热门BGM).
 * A row's play button plays its preview (one at a time), its set-ring button opens the set-ring dialog.
 * With the argument [ARG_SEARCH] (SearchActivity) it is the search instead: the box, the hot words, the history
 * ([searchHistory]) and the results ([resultRings]).
 */
class RingFragment : BaseFragment2() {
    val ringList = mutableListOf<Data>()
    val hotRingsList = mutableListOf<Data>()
    val resultRings = mutableListOf<Data>()
    var hotRingAdapter: RingAdapter? = null
    var subjectAdapter: RingAdapter? = null
    private var resultAdapter: RingAdapter? = null
    var historyAdapter: SearchHistoryAdapter? = null
    val rvStringListAdapter get() = historyAdapter

    /** The row last tapped in each list; only the playing list keeps one. */
    var ringIndex = -1
    var hotRingIndex = -1
    private var resultIndex = -1
    private var keepPlaying = false

    var searchHistory: SearchHistory? = null
    var searchText: String? = null
    /** Where the last search came from: "flow" (a hot word) or "editText" (the box). */
    var pageMode = "editText"

    private var current: Data? = null
    private var player: RingPlayer? = null
    private var setting: RingSetting? = null
    private val searchMode get() = arguments?.getBoolean(ARG_SEARCH) == true

    override fun getLayoutId() = R.layout.fragment_ring

    override fun initView() {
        player = RingPlayer { clearMarks() }
        setting = RingSetting(requireActivity()) { intent, code -> startActivityForResult(intent, code) }
        val root = requireView()
        root.findViewById<View>(R.id.sv_ring_home).visibility = if (searchMode) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.ll_ring_search).visibility = if (searchMode) View.VISIBLE else View.GONE
        if (searchMode) initSearch(root) else initHome(root)
    }

    private fun initHome(root: View) {
        hotRingAdapter = list(root, R.id.rv_ring_hot, RingtoneClickHandler(this))
        subjectAdapter = list(root, R.id.rv_ring_subject, RingtoneItemListener(this))
        mapOf<Int, () -> Unit>(
            R.id.tv_ring_search to OpenSearchAction(this), R.id.iv_ring_history to OpenHistoryAction(this),
            R.id.tv_ring_song_list to OpenSongListAction(this), R.id.tv_ring_bgm to OpenBgmListAction(this),
            R.id.tv_ring_rank to OpenRankAction(this), R.id.tv_ring_hot_more to OpenHotSongsAction(this),
            R.id.tv_ring_subject_more to OpenSongListAltAction(this)
        ).forEach { (id, action) -> root.findViewById<View>(id).setOnClickListener { action() } }
    }

    private fun initSearch(root: View) {
        searchHistory = SearchHistory()
        val box = root.findViewById<EditText>(R.id.ring_r)
        historyAdapter = SearchHistoryAdapter { word -> box.setText(word); submit() }
        root.findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager = LinearLayoutManager(context)
        resultAdapter = list(root, R.id.rv_ring_result, object : RingAdapter.OnItemPlayListener {
            override fun onPlayClick(i: Int, bean: Data) {
                if (isPlayingNow() && resultIndex == i) {
                    pausePlayback()
                    clearMarks()
                } else AdUtils.showAdThen(requireActivity()) {
                    setListType(2)
                    playUrl(bean.audiourl)
                    resultRings.forEach { it.playing = it.id == bean.id }
                    resultAdapter?.notifyDataSetChanged()
                }
                resultIndex = i
            }

            override fun onSetRing(bean: Data) = openRingDialog(bean)
        })
        box.setOnEditorActionListener { _, _, _ -> submit(); true }
        root.findViewById<View>(R.id.tv_ring_go).setOnClickListener { submit() }
        root.findViewById<View>(R.id.iv_ring_back).setOnClickListener { requireActivity().finish() }
    }

    private fun list(root: View, id: Int, listener: RingAdapter.OnItemPlayListener) = RingAdapter(requireContext()).also {
        it.setOnItemPlayListener(listener)
        root.findViewById<RecyclerView>(id).apply { layoutManager = LinearLayoutManager(context); adapter = it }
    }

    override fun lazyLoad() {
        if (!searchMode) loadLists() else {
            showHistory()
            loadWords()
        }
    }

    private fun loadLists() = viewLifecycleOwner.lifecycleScope.launch {
        try {
            val cols = RingCatalogue.columns(RingCatalogue.SONG_LISTS)
            fill(ringList, hotRingAdapter, RingCatalogue.rings(cols.getValue(getString(R.string.ring_hot_title)), size = 10))
            fill(hotRingsList, subjectAdapter, RingCatalogue.rings(cols.getValue(getString(R.string.ring_subject_title)), size = 10))
        } catch (e: Exception) {
            // offline or no such column: the lists stay empty
        }
    }

    private fun fill(list: MutableList<Data>, adapter: RingAdapter?, rows: List<Data>) {
        list.clear()
        list.addAll(rows)
        adapter?.setNewData(list)
    }

    /** The hot words, each filling the box and searching when tapped. */
    private fun loadWords() = viewLifecycleOwner.lifecycleScope.launch {
        val words = try { RingCatalogue.hotWords() } catch (e: Exception) { return@launch }
        val flow = requireView().findViewById<ViewGroup>(R.id.ll_ring_hot_words)
        words.data.orEmpty().forEachIndexed { i, word ->
            val tv = layoutInflater.inflate(R.layout.item_ring_word, flow, false) as TextView
            tv.text = word
            val action = FillSearchHistoryAction(this@RingFragment, words, i)
            tv.setOnClickListener { action(tv) }
            flow.addView(tv)
        }
    }

    private fun showHistory() {
        val words = searchHistory!!.load().reversed()
        requireView().findViewById<View>(R.id.ll_no_search_history).visibility = if (words.isEmpty()) View.GONE else View.VISIBLE
        historyAdapter?.setNewData(words.toMutableList())
        requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = historyAdapter
    }

    /** A search from the box (typed, or a word of the history). */
    private fun submit() {
        searchText = requireView().findViewById<EditText>(R.id.ring_r).text.toString().trim()
        hideKeyboard()
        SearchHistoryLoader(this)()
    }

    /** Shows the results of [searchText]. */
    fun search() {
        val word = searchText.orEmpty()
        showResults(true)
        viewLifecycleOwner.lifecycleScope.launch {
            val rows = try { RingCatalogue.search(word) } catch (e: Exception) { emptyList() }
            if (word != searchText) return@launch
            setListType(-1)
            fill(resultRings, resultAdapter, rows)
        }
    }

    /** An empty box shows the hot words and the history again; a word is searched. */
    fun resetSearch() {
        if (searchText.isNullOrBlank()) showResults(false) else search()
    }

    private fun showResults(show: Boolean) {
        requireView().findViewById<View>(R.id.ll_ring_words).visibility = if (show) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.rv_ring_result).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun hideKeyboard() {
        requireContext().getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    fun isPlayingNow() = player?.isPlaying == true

    fun pausePlayback() {
        player?.pause()
    }

    fun playUrl(url: String?) {
        player?.play(url)
    }

    fun startPlayback(url: String?) = playUrl(url)

    /** The list that plays from now on (0 hot, 1 subject, 2 results): the other lists lose their tapped row. */
    fun setListType(type: Int) {
        if (type != 0) ringIndex = -1
        if (type != 1) hotRingIndex = -1
        if (type != 2) resultIndex = -1
    }

    /** Whether the preview goes on while the tab is hidden or left. */
    fun setKeepPlaying(keep: Boolean) {
        keepPlaying = keep
    }

    private fun clearMarks() {
        for (bean in ringList + hotRingsList + resultRings) bean.playing = false
        listOf(hotRingAdapter, subjectAdapter, resultAdapter).forEach { it?.notifyDataSetChanged() }
    }

    private fun stopOnLeave() {
        if (isPlayingNow() && !keepPlaying) {
            pausePlayback()
            clearMarks()
        }
    }

    override fun onHidden() = stopOnLeave()

    override fun onPause() {
        super.onPause()
        stopOnLeave()
    }

    override fun onDestroyView() {
        player?.release()
        player = null
        super.onDestroyView()
    }

    /** The set-ring dialog: download only or set as ringtone (each after the reward ad), or the colour-ring page. */
    fun openRingDialog(bean: Data) {
        current = bean
        val activity = requireActivity()
        SetRingDialog(activity, bean).apply {
            setListener(object : SetRingDialog.Listener {
                override fun onDownloadOnly() = AdUtils.showRewardAd(activity, "ring3", true, 1, SetFlagFalseAction(this@RingFragment))
                override fun onSetRingtone() = AdUtils.showRewardAd(activity, "ring3", true, 1, SetFlagTrueAction(this@RingFragment))
                override fun onCallShow() = AdUtils.runOnce(activity, SetColorRingAction(this@RingFragment, bean))
            })
            show()
        }
    }

    /**
     * The download choices of the set-ring dialog (SetFlagTrueAction / SetFlagFalseAction): downloads the chosen
     * ringtone with the overlay; [setIt]: then sets it ([showPermissionDialog]).
     */
    fun downloadRing(setIt: Boolean) {
        CompositeListener.downloadRingtone(current?.audiourl, DownloadStateListener(setIt, this))
    }

    /** After a download meant for setting: asks for the permission to change system settings if needed, then sets it. */
    fun showPermissionDialog() {
        setting?.bean = current
        setting?.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setting?.onResult(requestCode)
    }

    companion object {
        const val ARG_SEARCH = "search"
    }
}
