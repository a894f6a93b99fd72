/*
 * Hosts four tab fragments in one container and switches between them from a bar of four tab
 * layouts. initView creates the first fragment, calls setupDefaultTab to add it and mark the first
 * tab selected, and then wires each tab's click to its handler. Each handler returns early if its
 * tab is already selected. Otherwise it restyles the tabs via resetTabs, hides every created
 * fragment via hideFragments, adds or shows its own fragment in the same transaction, and commits.
 * Fragments are created lazily and kept in the four fields, so returning to a tab reuses the same
 * instance, and a second back press within two seconds finishes the activity.
 */
package com.app.main

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.calsadex.hjjuy.bnvmb.WallpaperFragment
import com.welbeno.camera.base.BaseActivity
import com.calsadex.hjjuy.photochoose.HomeFragment
import com.app.audiolist.RingFragment
import com.calsadex.hjjuy.ryfhg.CountdownFragment
import com.gyf.immersionbar.ImmersionBar
import com.mh.wallpapers.caixin.R
import com.mh.wallpapers.caixin.ui.splash.SplashActivityZs

/**
 * 模块化主页面
 * 使用Fragment管理主要功能模块
 */
class MainActivity : BaseActivity() {

    /**
     * Each field stays null until its tab is first opened, except the first, which initView
     * creates. hideFragments skips null fields, and a non-null field tells the tab handlers that
     * the fragment is already in the container, so they show it instead of adding it again.
     */
    var fragmentOne: WallpaperFragment? = null
    var fragmentTwo: RingFragment? = null
    var fragmentThree: HomeFragment? = null
    var fragmentFour: CountdownFragment? = null
    /**
     * Time in milliseconds of the back press that last showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    var lastBackPressTime = 0L

    // 随实例状态保存和恢复
    var lastPosition = 0
    private val handler = android.os.Handler()

    override fun getLayoutId(): Int = 2131427367

    fun onTabOneClick(activity: MainActivity, view: android.view.View) {
        // The tab layout's selected flag is the only record of the current tab, so tapping the
        // active tab does nothing and no transaction is begun.
        if (activity.findViewById<android.widget.LinearLayout>(R.id.ll_one).isSelected) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // All four tabs are reset before this tab is restyled below, and every existing fragment
        // is hidden in the same transaction that adds or shows this one. After the commit, only
        // this fragment is visible.
        activity.resetTabs()
        activity.hideFragments(transaction)
        // On the first visit the fragment is created and added to the container; on later visits
        // it is only shown, so its existing view and state are kept.
        if (fragmentOne == null) {
            fragmentOne = WallpaperFragment()
            transaction.add(R.id.fragment_container, activity.fragmentOne!!)
        } else {
            transaction.show(activity.fragmentOne!!)
        }
        // 选中状态的文字颜色和图标
        activity.findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034159))
        activity.findViewById<ImageView>(R.id.iv_one).setImageResource(2131493028)
        // This flag is what the early-return check above reads on the next tap.
        activity.findViewById<LinearLayout>(R.id.ll_one).setSelected(true)
        transaction.commit()
    }

    /**
     * Same steps as onTabOneClick, using the second tab's views, icon and fragment field.
     */
    fun onTabTwoClick(activity: MainActivity, view: View) {
        if (activity.findViewById<LinearLayout>(R.id.ll_two).isSelected) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        activity.resetTabs()
        activity.hideFragments(transaction)
        if (fragmentTwo == null) {
            fragmentTwo = RingFragment()
            transaction.add(R.id.fragment_container, activity.fragmentTwo!!)
        } else {
            transaction.show(activity.fragmentTwo!!)
        }
        activity.findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034159))
        activity.findViewById<ImageView>(R.id.iv_two).setImageResource(2131493009)
        activity.findViewById<LinearLayout>(R.id.ll_two).setSelected(true)
        transaction.commit()
    }

    /**
     * Same steps as onTabOneClick, using the third tab's views, icon and fragment field.
     */
    fun onTabThreeClick(activity: MainActivity, view: View) {
        if (activity.findViewById<LinearLayout>(R.id.ll_three).isSelected) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        activity.resetTabs()
        activity.hideFragments(transaction)
        if (fragmentThree == null) {
            fragmentThree = HomeFragment()
            transaction.add(R.id.fragment_container, activity.fragmentThree!!)
        } else {
            transaction.show(activity.fragmentThree!!)
        }
        activity.findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034159))
        activity.findViewById<ImageView>(R.id.iv_three).setImageResource(2131493013)
        activity.findViewById<LinearLayout>(R.id.ll_three).setSelected(true)
        transaction.commit()
    }

    /**
     * Same steps as onTabOneClick, using the fourth tab's views, icon and fragment field.
     */
    fun onTabFourClick(activity: MainActivity, view: View) {
        if (activity.findViewById<LinearLayout>(R.id.ll_four).isSelected) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        activity.resetTabs()
        activity.hideFragments(transaction)
        if (fragmentFour == null) {
            fragmentFour = CountdownFragment()
            transaction.add(R.id.fragment_container, activity.fragmentFour!!)
        } else {
            transaction.show(activity.fragmentFour!!)
        }
        activity.findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131034159))
        activity.findViewById<ImageView>(R.id.iv_four).setImageResource(2131492975)
        activity.findViewById<LinearLayout>(R.id.ll_four).setSelected(true)
        transaction.commit()
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: with lastBackPressTime at 10000, a press at 11500 is 1500 ms later and finishes
        // the activity. A press at 12500 is 2500 ms later, so the toast shows again and the window
        // restarts from 12500.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reads the value stored under the same key by onSaveInstanceState; if the key is absent,
        // getInt returns 0.
        lastPosition = savedInstanceState.getInt("last_position")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("last_position", lastPosition)
    }

    /**
     * 设置默认选中第一个标签页
     */
    fun setupDefaultTab() {
        // 设置状态栏深色文字
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true) // 设置状态栏文字为深色
        immersionBar.init()
        // Requires fragmentOne to be set already, which initView does just before calling this.
        // The fragment is added rather than shown because this is the first time it enters the
        // container.
        var fragmentManager = supportFragmentManager
        var transaction = fragmentManager.beginTransaction()

        // 默认显示第一个Fragment
        transaction.add(R.id.fragment_container, fragmentOne!!).commit()

        // 设置第一个标签页为选中状态
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034159))
        // Applies the same selected style and flag as onTabOneClick, so a tap on the first tab
        // right after startup hits the early return.
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131493028)
        findViewById<LinearLayout>(R.id.ll_one).setSelected(true)
    }

    override fun setupDependencies() {

    }

    /**
     * 重置标签样式
     */
    fun resetTabs() {
        // Clearing every selected flag means the handlers' early-return check matches only the tab
        // chosen next. Each tab then gets the shared unselected colour and its own unselected
        // icon.
        findViewById<LinearLayout>(R.id.ll_one).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_two).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_three).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_four).setSelected(false)
        // 未选中状态的文字颜色和图标
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034179))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034179))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034179))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131034179))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131493027)
        findViewById<ImageView>(R.id.iv_two).setImageResource(2131493002)
        findViewById<ImageView>(R.id.iv_three).setImageResource(2131493012)
        findViewById<ImageView>(R.id.iv_four).setImageResource(2131492974)
    }

    /**
     * 隐藏所有Fragment
     */
    fun hideFragments(transaction: FragmentTransaction) {
        // Only fragments created so far are hidden. The hides are queued on the caller's
        // transaction and take effect when the caller commits it.
        fragmentOne?.let { transaction.hide(it) }
        fragmentTwo?.let { transaction.hide(it) }
        fragmentThree?.let { transaction.hide(it) }
        fragmentFour?.let { transaction.hide(it) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated. In that case it starts the
        // splash activity in a new task, with the existing task cleared.
        savedInstanceState?.let {
            // 从保存的状态恢复时，跳转到开屏页
            val intent = Intent(this, SplashActivityZs::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }

        // 把第一个 Fragment 实例化好
        if (null== fragmentOne) {
            fragmentOne = WallpaperFragment()
        }
        // Must come after fragmentOne is set, because setupDefaultTab dereferences it with !!. The
        // click listeners are attached only afterwards, so the first tab is already marked
        // selected before any tap arrives.
        setupDefaultTab()

        // 初始化按钮点击事件
        findViewById<LinearLayout>(R.id.ll_one)
            .setOnClickListener { v -> onTabOneClick(this@MainActivity, v) }
        findViewById<LinearLayout>(R.id.ll_two)
            .setOnClickListener { v -> onTabTwoClick(this@MainActivity, v) }
        findViewById<LinearLayout>(R.id.ll_three)
            .setOnClickListener { v -> onTabThreeClick(this@MainActivity, v) }
        findViewById<LinearLayout>(R.id.ll_four)
            .setOnClickListener { v -> onTabFourClick(this@MainActivity, v) }

    }
}
