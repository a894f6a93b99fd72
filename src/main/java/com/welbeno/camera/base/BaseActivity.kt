package com.welbeno.camera.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the plain screens. The screens name their hooks in several ways; each overrides the
 * ones it uses and the rest do nothing. onCreate sets the layout (getLayoutId, or
 * getLayoutResId), then calls, in this order: setupDependencies, onPreInit, the view hooks
 * (initView, initViews, setupViews, with or without the saved state), the data hooks (initData,
 * with or without the saved state), onPostLoad, and last the first load (onRetry, reload), which
 * the list screens run only from there.
 */
abstract class BaseActivity : AppCompatActivity() {

    protected open fun getLayoutId(): Int = getLayoutResId()

    protected open fun getLayoutResId(): Int = 0

    protected open fun setupDependencies() {}

    protected open fun onPreInit() {}

    protected open fun initView(savedInstanceState: Bundle?) {}

    protected open fun initViews(savedInstanceState: Bundle?) {}

    protected open fun initViews() {}

    protected open fun setupViews(savedInstanceState: Bundle?) {}

    protected open fun setupViews() {}

    protected open fun initData(savedInstanceState: Bundle?) {}

    protected open fun initData() {}

    protected open fun onPostLoad() {}

    /** Loads the screen's data; also what a retry runs. */
    protected open fun onRetry() {}

    /** Loads the screen's data; also what a retry runs. */
    protected open fun reload() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        check(layoutId != 0) { "${javaClass.name} gives no layout (getLayoutId or getLayoutResId)" }
        setContentView(layoutId)
        setupDependencies()
        onPreInit()
        initView(savedInstanceState)
        initViews(savedInstanceState)
        initViews()
        setupViews(savedInstanceState)
        setupViews()
        initData(savedInstanceState)
        initData()
        onPostLoad()
        onRetry()
        reload()
    }
}
