package com.app.audiolist

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf

/** The ring tab's search: the tab's fragment in its search form. */
class SearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(android.R.id.content, RingFragment().apply { arguments = bundleOf(RingFragment.ARG_SEARCH to true) })
            .commitNow()
    }
}
