package com.app.audiolist

import kotlin.jvm.internal.Lambda

class SetFlagFalseAction(
    private val fragment: RingFragment
) : Lambda<Unit>(0), () -> Unit {
    /**
     * Zero-argument callback that clears the fragment's hot-playing flag when invoked.
     */
    override fun invoke() {
        fragment.setHotPlaying(false)
    }
}
