package com.app.audiolist

class SetFlagTrueAction(
    private val fragment: RingFragment
) : () -> Unit {
    /**
     * Zero-argument callback that downloads the chosen ringtone and then sets it.
     */
    override fun invoke() {
        fragment.downloadRing(true)
    }
}
