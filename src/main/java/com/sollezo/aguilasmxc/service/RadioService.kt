/*
 * Plays one stream in a started, unbound service driven by action intents, and keeps the shared
 * radio state in step. The mute observer lives from onCreate to onDestroy, so the volume follows
 * the user's choice. PLAY builds the player on first use and reuses it after a pause. PAUSE keeps
 * the player and swaps the notification. STOP releases the player, removes the notification and
 * ends the service, whose onDestroy clears the playing flag again.
 */
package com.sollezo.aguilasmxc.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.sollezo.aguilasmxc.R
import com.sollezo.aguilasmxc.repositories.RadioSessionRepository
import com.sollezo.aguilasmxc.ui.radio.AudioFocusExoPlayerDecorator
import com.sollezo.aguilasmxc.ui.radio.NotificationBuilder
import com.sollezo.aguilasmxc.ui.radio.RADIO_NOTIFICATION_ID
import org.koin.android.ext.android.inject

private const val ACTION_PLAY = "com.livement.charros.radio.action.PLAY"
private const val ACTION_PAUSE = "com.livement.charros.radio.action.PAUSE"
private const val ACTION_STOP = "com.livement.charros.radio.action.STOP"

/**
 * Plays the radio stream (setting radio_stream_url) on PLAY, PAUSE and STOP intents from the home
 * screen and the radio notification, and reports whether it plays to [RadioSessionRepository].
 * It runs in the foreground while it plays.
 */
class RadioService : Service() {

    private val radioSessionRepository by inject<RadioSessionRepository>()

    /**
     * The player, wrapped so that it holds audio focus; its volume follows the mute choice.
     */
    private var player: AudioFocusExoPlayerDecorator? = null

    /**
     * Kept in a field so that the same instance registered in onCreate can be removed in
     * onDestroy.
     */
    private val muteObserver = Observer<Boolean> { mute -> applyMute(mute) }

    override fun onCreate() {
        super.onCreate()
        // observeForever needs no lifecycle owner, so the removal in onDestroy is required. Its
        // first call comes at once, while player is still null, so createPlayer applies the mute
        // itself.
        radioSessionRepository.mute.observeForever(muteObserver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_PLAY -> play()
            ACTION_PAUSE -> pause()
            ACTION_STOP -> stop()
        }
        // The system does not restart the service after killing it; a new intent is needed to
        // start it again.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        radioSessionRepository.mute.removeObserver(muteObserver)
        releasePlayer()
        radioSessionRepository.setPlaying(false)
        super.onDestroy()
    }

    private fun play() {
        (player ?: createPlayer()).play()
        startForeground(RADIO_NOTIFICATION_ID, NotificationBuilder(this).buildNotification(ACTION_PLAY))
        radioSessionRepository.setPlaying(true)
    }

    private fun pause() {
        player?.pause()
        // Leaves the foreground but keeps the notification, which the next call replaces under the
        // same id.
        stopForeground(false)
        NotificationManagerCompat.from(this)
            .notify(RADIO_NOTIFICATION_ID, NotificationBuilder(this).buildNotification(ACTION_PAUSE))
        radioSessionRepository.setPlaying(false)
    }

    private fun stop() {
        releasePlayer()
        stopForeground(true)
        radioSessionRepository.setPlaying(false)
        stopSelf()
    }

    private fun createPlayer(): AudioFocusExoPlayerDecorator {
        val exoPlayer = SimpleExoPlayer.Builder(this).build()
        exoPlayer.setMediaItem(MediaItem.fromUri(getString(R.string.radio_stream_url)))
        exoPlayer.prepare()
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return AudioFocusExoPlayerDecorator(audioManager, exoPlayer).also {
            // Set before applyMute, which reads this field; otherwise a muted user would hear the
            // new player at full volume.
            player = it
            applyMute(radioSessionRepository.mute.value == true)
        }
    }

    private fun applyMute(mute: Boolean) {
        player?.volume = if (mute) 0f else 1f
    }

    /**
     * Stops first, so that the decorator gives audio focus up.
     */
    private fun releasePlayer() {
        player?.run {
            stop()
            release()
        }
        player = null
    }
}
