package com.valvono.search.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

/**
 * Base of the screens that work through one view model (feedback, file search, photo detail,
 * photo translate). onCreate sets the layout, makes the view model, then calls the hooks in this
 * order: initExtra, initView, initObserver, observeViewModel, initListener, initData. The view
 * model therefore exists in every hook after initExtra.
 */
abstract class BaseTranslateActivity<VM : ViewModel> : AppCompatActivity() {

    private var model: VM? = null

    /** The view model made by createViewModel(); the screens read it under four names. */
    fun requireViewModel(): VM =
        model ?: throw IllegalStateException("the view model is made in onCreate, before initView")

    fun currentViewModel(): VM = requireViewModel()

    val mViewModel: VM get() = requireViewModel()

    val viewModel: VM get() = requireViewModel()

    protected abstract fun getLayoutId(): Int

    protected abstract fun createViewModel(): VM

    protected abstract fun initView(savedInstanceState: Bundle?)

    /** Reads the intent's extras; runs before the view model is made. */
    protected open fun initExtra() {}

    protected open fun initObserver() {}

    protected open fun observeViewModel() {}

    protected open fun initListener() {}

    protected open fun initData() {}

    /** Overridden by PhotoDetailActivity; nothing here calls it. */
    protected open fun onRefresh() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initExtra()
        model = createViewModel()
        initView(savedInstanceState)
        initObserver()
        observeViewModel()
        initListener()
        initData()
    }
}
