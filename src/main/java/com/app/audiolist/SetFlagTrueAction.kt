package com.app.audiolist

import kotlin.jvm.internal.Lambda

class SetFlagTrueAction(
    private val fragment: RingFragment
) : Lambda<Unit>(0), () -> Unit {
    /**
     * Zero-argument callback that sets the fragment's hot-playing flag when invoked.
     */
    override fun invoke() {
        fragment.setHotPlaying(true)
    }
}
