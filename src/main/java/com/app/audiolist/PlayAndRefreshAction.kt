/*
 * Plays the hot ring at index, then marks only that ring as playing across the fragment's three
 * lists and refreshes two adapters.
 */
package com.app.audiolist

class PlayAndRefreshAction(private val fragment: RingFragment, private val index: Int) : Function0<Unit> {

    override fun invoke() {
        fragment.setListType(1)
        fragment.playUrl(fragment.hotRingsList[index].audiourl)

        // Matching is by id, so every hot item sharing the chosen id is flagged; index must be
        // within hotRingsList.
        for (item in fragment.hotRingsList) {
            item.isPlaying = item.id == fragment.hotRingsList[index].id
        }

        fragment.subjectAdapter?.notifyDataSetChanged()
        for (item in fragment.resultRings) {
            item.isPlaying = false
        }
        for (item in fragment.ringList) {
            item.isPlaying = false
        }
        fragment.hotRingAdapter?.notifyDataSetChanged()
    }
}
