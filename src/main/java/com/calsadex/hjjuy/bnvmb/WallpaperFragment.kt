/*
 * Shows a horizontal strip of wallpaper categories above a two-column grid of the selected
 * category's image URLs. The category list is built once, when the fragment is constructed.
 * initViews wires both RecyclerViews and their adapters, then calls updateNetworkState. That
 * method shows either the list or the no-network panel, and when online it calls
 * populateWallpapers to feed both adapters. Category taps move the single selection and swap the
 * grid's data, while wallpaper taps hand the URL to WallpaperSettingActivity. Both adapter fields
 * are set only in initViews and are dereferenced with !! afterwards, so every refresh or click
 * path depends on initViews having run first.
 */
package com.calsadex.hjjuy.bnvmb

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.web.core.web.EventListener
import app.common.network.model.WallpaperCategory
import app.net.network.ClickHelper
import app.net.network.NetworkUtils
import app.util.FlagListener.AdUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvono.search.SettingActivity
import com.calsadex.hjjuy.fhhgh.BaseFragment2
import com.mh.wallpapers.caixin.R

class WallpaperFragment : BaseFragment2() {

    /**
     * Selection is not kept in the adapter but in each WallpaperCategory's isSelected flag, which
     * both populateWallpapers and onCategoryClick read and write.
     */
    var categoryAdapter:CategoryAdapter? = null
    var wallpaperAdapter:WallpaperAdapter? = null
    /**
     * Belongs to the fragment instance rather than its view, so flags set here stay as they are
     * across network retries and later populateWallpapers calls.
     */
    val items:MutableList<WallpaperCategory> = mutableListOf()

    /**
     * Six categories with 10, 10, 9, 10, 10 and 7 urls. All start unselected; populateWallpapers
     * selects the first on the first online refresh.
     */
    init {
        run {
            val item = WallpaperCategory()
            item.setTitle("城市村庄")
            item.setSelected(false)
            val urls = mutableListOf<String>()
            urls.add("https://static.example/sgldx/cscz/141.jpg")
            urls.add("https://static.example/sgldx/cscz/168.jpg")
            urls.add("https://static.example/sgldx/cscz/176.jpg")
            urls.add("https://static.example/sgldx/cscz/177.jpg")
            urls.add("https://static.example/sgldx/cscz/182.jpg")
            urls.add("https://static.example/sgldx/cscz/185.jpg")
            urls.add("https://static.example/sgldx/cscz/189.jpg")
            urls.add("https://static.example/sgldx/cscz/190.jpg")
            urls.add("https://static.example/sgldx/cscz/191.jpg")
            urls.add("https://static.example/sgldx/cscz/200.jpg")
            item.setUrls(urls)
            items.add(item)
        }
        run {
            val item = WallpaperCategory()
            item.setTitle("动物壁纸")
            item.setSelected(false)
            val urls = mutableListOf<String>()
            urls.add("https://static.example/sgldx/dwbz/106.jpg")
            urls.add("https://static.example/sgldx/dwbz/115.jpg")
            urls.add("https://static.example/sgldx/dwbz/123.jpg")
            urls.add("https://static.example/sgldx/dwbz/133.jpg")
            urls.add("https://static.example/sgldx/dwbz/153.jpg")
            urls.add("https://static.example/sgldx/dwbz/160.jpg")
            urls.add("https://static.example/sgldx/dwbz/165.jpg")
            urls.add("https://static.example/sgldx/dwbz/166.jpg")
            urls.add("https://static.example/sgldx/dwbz/173.jpg")
            urls.add("https://static.example/sgldx/dwbz/198.jpg")
            item.setUrls(urls)
            items.add(item)

        }
        run {
            val item = WallpaperCategory()
            item.setTitle("其他壁纸")
            item.setSelected(false)
            val urls = mutableListOf<String>()
            urls.add("https://static.example/sgldx/qtbz/142.jpg")
            urls.add("https://static.example/sgldx/qtbz/143.jpg")
            urls.add("https://static.example/sgldx/qtbz/163.jpg")
            urls.add("https://static.example/sgldx/qtbz/171.jpg")
            urls.add("https://static.example/sgldx/qtbz/174.jpg")
            urls.add("https://static.example/sgldx/qtbz/181.jpg")
            urls.add("https://static.example/sgldx/qtbz/183.jpg")
            urls.add("https://static.example/sgldx/qtbz/184.jpg")
            urls.add("https://static.example/sgldx/qtbz/192.jpg")
            item.setUrls(urls)
            items.add(item)
        }
        run {
            val item = WallpaperCategory()
            item.setTitle("清新花卉")
            item.setSelected(false)
            val urls = mutableListOf<String>()
            urls.add("https://static.example/sgldx/qxhh/122.jpg")
            urls.add("https://static.example/sgldx/qxhh/128.jpg")
            urls.add("https://static.example/sgldx/qxhh/145.jpg")
            urls.add("https://static.example/sgldx/qxhh/146.jpg")
            urls.add("https://static.example/sgldx/qxhh/151.jpg")
            urls.add("https://static.example/sgldx/qxhh/155.jpg")
            urls.add("https://static.example/sgldx/qxhh/159.jpg")
            urls.add("https://static.example/sgldx/qxhh/161.jpg")
            urls.add("https://static.example/sgldx/qxhh/162.jpg")
            urls.add("https://static.example/sgldx/qxhh/183.jpg")
            item.setUrls(urls)
            items.add(item)
        }
        run {
            val item = WallpaperCategory()
            item.setTitle("柔和护眼")
            item.setSelected(false)
            val urls = mutableListOf<String>()
            urls.add("https://static.example/sgldx/rhhy/105.jpg")
            urls.add("https://static.example/sgldx/rhhy/109.jpg")
            urls.add("https://static.example/sgldx/rhhy/120.jpg")
            urls.add("https://static.example/sgldx/rhhy/129.jpg")
            urls.add("https://static.example/sgldx/rhhy/140.jpg")
            urls.add("https://static.example/sgldx/rhhy/147.jpg")
            urls.add("https://static.example/sgldx/rhhy/157.jpg")
            urls.add("https://static.example/sgldx/rhhy/167.jpg")
            urls.add("https://static.example/sgldx/rhhy/188.jpg")
            urls.add("https://static.example/sgldx/rhhy/196.jpg")
            item.setUrls(urls)
            items.add(item)
        }
        run {
            val item = WallpaperCategory()
            item.setTitle("自然风光")
            item.setSelected(false)
            val urls = mutableListOf<String>()
            urls.add("https://static.example/sgldx/zrfg/136.jpg")
            urls.add("https://static.example/sgldx/zrfg/138.jpg")
            urls.add("https://static.example/sgldx/zrfg/152.jpg")
            urls.add("https://static.example/sgldx/zrfg/193.jpg")
            urls.add("https://static.example/sgldx/zrfg/195.jpg")
            urls.add("https://static.example/sgldx/zrfg/197.jpg")
            urls.add("https://static.example/sgldx/zrfg/199.jpg")
            item.setUrls(urls)
            items.add(item)
        }

    }

    /**
     * The cast to String holds because the grid adapter is only ever given a category's urls list,
     * and position indexes that list. The launch itself is wrapped in AdUtils.runWithAd.
     */
    private fun onWallpaperClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        AdUtils.runWithAd(requireActivity()) {
            WallpaperSettingActivity.launcher.launch(requireActivity(), adapter.data[position] as String)
        }
    }

    /**
     * runWithAd is reached before the early return, so even a tap on the already selected category
     * passes through it. A tap on the selected category then stops without reloading or scrolling.
     * Any other tap clears every flag and sets one, which keeps exactly one category selected.
     * Example: with category 0 selected, tapping 3 leaves only index 3 true, and the grid receives
     * its 10 URLs.
     */
    private fun onCategoryClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        AdUtils.runWithAd(requireActivity()) {

        }
        // This adapter is categoryAdapter, whose data is the WallpaperCategory list given in
        // populateWallpapers.
        val list = adapter.data as MutableList<WallpaperCategory>
        if (list[position].isSelected == true){
            return
        }
        list.forEach {
            it.isSelected = false
        }
        list[position].isSelected = true
        // Both the previously selected chip and the new one changed, so the whole list is redrawn
        // rather than a single item.
        adapter.notifyDataSetChanged()
        wallpaperAdapter!!.setNewData(list[position].urls)
        // Resets the grid to the top so the new category isn't shown at the old category's scroll
        // offset.
        requireView().findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)
    }

    /**
     * isToast defaults to false, so the first check from initViews is silent. Only the retry
     * button passes true, which shows the toast when still offline. Each online call repopulates
     * both adapters from items.
     */
    fun updateNetworkState(isToast: Boolean? = false) {
        // 判断有网还是无网

            if (NetworkUtils.isNetworkAvailable()) {
                requireView().findViewById<LinearLayout>(R.id.ll_rec)?.setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_no_network).setVisibility(View.GONE)
                populateWallpapers()
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_rec)?.setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.ll_no_network).setVisibility(View.VISIBLE)
                if (isToast!!) Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }

    }


    /**
     * 填充壁纸数据
     */
    private fun populateWallpapers() {
        // The category strip receives the shared items list, so onCategoryClick's adapter.data
        // cast to MutableList<WallpaperCategory> matches it.
        categoryAdapter!!.setNewData(items)
        // On the first call, nothing is selected yet, so index 0 becomes the selected category. On
        // later calls, an existing selection is kept, so a retry doesn't jump back to the first
        // category. With an empty list, nothing is selected.
        if(items.find { it.isSelected!! } == null && items.size > 0) items[0].isSelected = true
        // Returns the first flagged category, which is the only one because selection changes
        // always clear the other flags. It is null only when items is empty.
        var list = items.find { it.isSelected!! }
        wallpaperAdapter!!.setNewData(list?.urls)
    }


    /**
     * Order matters: the adapters must exist before updateNetworkState. The setting and retry
     * buttons are bound last.
     */
    public override fun initViews() {
        AdUtils.showBanner(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_wallpaper_top))
        requireView().findViewById<RecyclerView>(R.id.rcv_sub).apply {
            // The category strip scrolls sideways, one chip per WallpaperCategory.
            setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
        }.apply {
            categoryAdapter = CategoryAdapter()
            setAdapter(categoryAdapter)
            categoryAdapter!!.setOnItemClickListener { adapter, view, position ->
                // 分类点击切换
                onCategoryClick(adapter, view, position)
            }
        }

        // 初始化壁纸列表
        requireView().findViewById<RecyclerView>(R.id.rcv_video).apply {
            // Two columns of wallpapers, scrolling vertically.
            setLayoutManager(
                GridLayoutManager(
                    requireContext(),
                    2,
                    RecyclerView.VERTICAL,
                    false
                )
            )
            wallpaperAdapter = WallpaperAdapter()
            // Inflated with no parent and attached as the adapter's footer, so it follows the last
            // wallpaper of whichever category is shown.
            val footerView = View.inflate(requireContext(), 2131427464, null)
            wallpaperAdapter!!.addFooterView(footerView)
            // Tapping the footer's row opens the record-query page in EventListener.openUrl.
            ClickHelper.bindClick(footerView.findViewById<LinearLayout>(R.id.ll_home_beian),object: ClickHelper.OnEvent{
                override fun run() {
                    EventListener.openUrl(requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
                }

            })
            setAdapter(wallpaperAdapter)
            wallpaperAdapter!!.setOnItemClickListener { adapter, view, position ->
                onWallpaperClick(adapter,view,position)
            }
        }
        // Must run after both adapters are assigned, since populateWallpapers dereferences them with
        // !!.
        updateNetworkState()
        // Opens SettingActivity, with the start wrapped in AdUtils.runWithAd like the wallpaper
        // taps.
        ClickHelper.bindClick(requireView().findViewById<AppCompatImageView>(R.id.tv_setting),object: ClickHelper.OnEvent{
            override fun run() {
                AdUtils.runWithAd(requireActivity()){
                    startActivity(Intent(requireActivity(), SettingActivity::class.java))
                }
            }
        })

        // Re-checks connectivity. If the network is back, the grid is repopulated; otherwise the
        // toast is shown.
        ClickHelper.bindClick(requireView().findViewById<TextView>(R.id.tv_try_again),object : ClickHelper.OnEvent{
            override fun run() {
                updateNetworkState(true)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Left empty because all loading is started from initViews.
     */
    public override fun lazyLoad() {

    }

    /**
     * The layout must contain every view looked up here: rl_wallpaper_top, rcv_sub, rcv_video,
     * ll_rec, ll_no_network, tv_setting and tv_try_again.
     */
    override fun getLayoutResId(): Int=2131427452

}
