/*
 * Starts SearchActivity from the fragment's context, the same screen that OpenSearchAction opens.
 */
package com.app.audiolist

import android.content.Intent

class OpenHistoryAction(private val fragment: RingFragment) : Function0<Unit> {

    override fun invoke() {
        val openInternalPage = Intent(fragment.requireContext(), SearchActivity::class.java)
        fragment.startActivity(openInternalPage)
    }
}
