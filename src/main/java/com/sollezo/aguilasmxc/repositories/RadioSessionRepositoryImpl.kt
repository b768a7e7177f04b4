package com.sollezo.aguilasmxc.repositories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * In-memory radio state: not playing and not muted when the process starts. Values are set on the
 * main thread, so observers see them at once.
 *
 * @param context the application context; the in-memory state does not use it.
 */
class RadioSessionRepositoryImpl(context: Context) : RadioSessionRepository {

    private val playing = MutableLiveData(false)

    private val muteData = MutableLiveData(false)

    override val mute: LiveData<Boolean> = muteData

    override fun isPlaying(): LiveData<Boolean> = playing

    override fun setMute(mute: Boolean) {
        muteData.value = mute
    }

    override fun setPlaying(playing: Boolean) {
        this.playing.value = playing
    }
}
