/*
 * Zero-argument callback that plays the ring at one ringList position and updates the playing
 * flags across the fragment's three ring lists.
 */
package com.app.audiolist

class StartPlaybackAction(
    private val fragment: RingFragment,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        fragment.setListType(0)
        // position must index ringList, or this lookup throws IndexOutOfBoundsException.
        fragment.startPlayback(fragment.ringList[position].audiourl)
        // Only the selected ring is marked as playing; the other lists are cleared
        var ringData = fragment.ringList
        var index = 0
        while (index < ringData.size) {
            // Matched by id, not index: if position 2 holds id 7, every row whose id is 7 is
            // marked as playing.
            ringData[index].playing = ringData[index].id == fragment.ringList[position].id
            index++
        }
        val ringAdapter = fragment.hotRingAdapter
        if (ringAdapter != null) {
            ringAdapter.notifyDataSetChanged()
        }
        ringData = fragment.hotRingsList
        index = 0
        while (index < ringData.size) {
            ringData[index].playing = false
            index++
        }
        val subjectAdapter = fragment.subjectAdapter
        if (subjectAdapter != null) {
            subjectAdapter.notifyDataSetChanged()
        }
        // No adapter is notified after this last reset.
        ringData = fragment.resultRings
        index = 0
        while (index < ringData.size) {
            ringData[index].playing = false
            index++
        }
    }
}
