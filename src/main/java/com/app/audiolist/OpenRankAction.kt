/*
 * Starts RingListActivity from the fragment's context when invoked, with no extras.
 */
package com.app.audiolist

import android.content.Intent

class OpenRankAction(private val fragment: RingFragment) : Function0<Unit> {

    override fun invoke() {
        val openInternalPage = Intent(fragment.requireContext(), RingListActivity::class.java)
        fragment.startActivity(openInternalPage)
    }
}
