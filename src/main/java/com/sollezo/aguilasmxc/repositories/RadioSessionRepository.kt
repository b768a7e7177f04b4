package com.sollezo.aguilasmxc.repositories

import androidx.lifecycle.LiveData

/**
 * State of the radio shared by the screens and RadioService: whether the radio plays and whether
 * the user muted it.
 */
interface RadioSessionRepository {

    /**
     * Mute chosen by the user; RadioService follows it with the player's volume.
     */
    val mute: LiveData<Boolean>

    /**
     * Whether RadioService plays the stream.
     */
    fun isPlaying(): LiveData<Boolean>

    fun setMute(mute: Boolean)

    /**
     * Called by RadioService when it starts or stops playing.
     */
    fun setPlaying(playing: Boolean)
}
