package com.app.audiolist

class SetFlagFalseAction(
    private val fragment: RingFragment
) : () -> Unit {
    /**
     * Zero-argument callback that downloads the chosen ringtone only.
     */
    override fun invoke() {
        fragment.downloadRing(false)
    }
}
