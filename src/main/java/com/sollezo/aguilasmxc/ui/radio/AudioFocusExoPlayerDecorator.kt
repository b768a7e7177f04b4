package com.sollezo.aguilasmxc.ui.radio

import android.media.AudioManager
import android.util.Log
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * 1.0 is full player volume; ducking drops it to 0.2, a fifth of that.
 */
private const val MEDIA_VOLUME_DEFAULT = 1.0f
private const val MEDIA_VOLUME_DUCK = 0.2f
private const val TAG = "AFExoPlayerDecorator"

/**
 * Player that holds audio focus while it plays: it asks for focus before playing and gives it up
 * when paused or stopped. Other apps taking focus duck it, or pause it until focus returns.
 *
 * Every other call goes to [player]. A volume of 0 means the radio is muted (RadioService sets it),
 * so ducking and restoring leave a muted player silent.
 */
class AudioFocusExoPlayerDecorator(
    private val audioManager: AudioManager,
    private val player: SimpleExoPlayer
) : Player by player {

    /**
     * Set when a transient focus loss paused playback, so that regaining focus resumes it.
     */
    private var resumeOnFocusGain = false

    internal val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d(TAG, "Audio focus gained")
                setVolumeUnlessMuted(MEDIA_VOLUME_DEFAULT)
                if (resumeOnFocusGain) {
                    resumeOnFocusGain = false
                    player.playWhenReady = true
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                Log.d(TAG, "Audio focus lost for a while, ducking")
                setVolumeUnlessMuted(MEDIA_VOLUME_DUCK)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Log.d(TAG, "Audio focus lost for a while, pausing")
                // Keeps the focus request, so the system tells us when focus returns.
                resumeOnFocusGain = player.playWhenReady
                player.playWhenReady = false
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d(TAG, "Audio focus lost, pausing")
                setPlayWhenReady(false)
            }
        }
    }

    private val audioFocusRequest = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(
            AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .build()
        )
        .setOnAudioFocusChangeListener(audioFocusListener)
        .build()

    /**
     * Plays only once audio focus is granted; pausing gives focus up.
     */
    override fun setPlayWhenReady(playWhenReady: Boolean) {
        if (playWhenReady) {
            if (AudioManagerCompat.requestAudioFocus(audioManager, audioFocusRequest) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            ) {
                player.playWhenReady = true
            } else {
                Log.w(TAG, "Audio focus request denied")
            }
        } else {
            abandonAudioFocus()
            player.playWhenReady = false
        }
    }

    // The wrapped player's play() and pause() would bypass setPlayWhenReady above.
    override fun play() = setPlayWhenReady(true)

    override fun pause() = setPlayWhenReady(false)

    override fun stop() {
        abandonAudioFocus()
        player.stop()
    }

    private fun abandonAudioFocus() {
        resumeOnFocusGain = false
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, audioFocusRequest)
    }

    private fun setVolumeUnlessMuted(volume: Float) {
        if (player.volume > 0f) {
            player.volume = volume
        }
    }
}
