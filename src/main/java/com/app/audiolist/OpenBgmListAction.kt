/*
 * Opens the ringtone list activity on top of the fragment's host activity, passing a fixed title
 * string under the "name" extra.
 */
package com.app.audiolist

import android.content.Intent
import com.app.ringtone.audiolist.RingtoneListActivity as BgmListActivity

class OpenBgmListAction(private val fragment: RingFragment) : Function0<Unit> {

    override fun invoke() {
        val openInternalPage = Intent(fragment.requireActivity(), BgmListActivity::class.java)
        openInternalPage.putExtra("name", "近期热门BGM")
        fragment.startActivity(openInternalPage)
    }
}
