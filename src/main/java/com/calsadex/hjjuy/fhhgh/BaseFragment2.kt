package com.calsadex.hjjuy.fhhgh

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the main screen's tab fragments, which the main screen shows and hides. The view is
 * inflated from getLayoutId (or getLayoutResId); once it exists the view hooks run (initView,
 * initViews, setupViews), then initData. lazyLoad runs the first time the fragment is visible
 * with its view, onHidden each time it is hidden.
 */
abstract class BaseFragment2 : Fragment() {

    /** Whether lazyLoad ran for the current view. */
    private var loaded = false

    protected open fun getLayoutId(): Int = getLayoutResId()

    protected open fun getLayoutResId(): Int = 0

    protected open fun initView() {}

    protected open fun initViews() {}

    protected open fun setupViews() {}

    protected open fun initData() {}

    protected open fun lazyLoad() {}

    protected open fun onHidden() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        check(layoutId != 0) { "${javaClass.name} gives no layout (getLayoutId or getLayoutResId)" }
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loaded = false
        initView()
        initViews()
        setupViews()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) loadOnce()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onHidden() else if (isResumed) loadOnce()
    }

    private fun loadOnce() {
        if (!loaded && view != null) {
            loaded = true
            lazyLoad()
        }
    }
}
