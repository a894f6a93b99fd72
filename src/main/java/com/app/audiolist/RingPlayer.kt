package com.app.audiolist

import android.media.MediaPlayer

/**
 * The preview player of the ring tab and the rank screen: plays one URL at a time; [onDone] runs when a
 * ringtone has played to its end.
 */
class RingPlayer(private val onDone: () -> Unit) {
    private var player: MediaPlayer? = MediaPlayer()
    private var preparing = false

    val isPlaying get() = preparing || player?.isPlaying == true

    fun play(url: String?) {
        val p = player ?: return
        try {
            p.reset()
            p.setOnPreparedListener { if (preparing) { preparing = false; it.start() } }
            p.setOnCompletionListener { onDone() }
            p.setDataSource(url)
            preparing = true
            p.prepareAsync()
        } catch (e: Exception) {
            preparing = false
        }
    }

    /** A ringtone still being prepared does not start. */
    fun pause() {
        preparing = false
        if (player?.isPlaying == true) player?.pause()
    }

    fun release() {
        player?.release()
        player = null
    }
}
