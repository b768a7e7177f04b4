/*
 * Drives the radio service under Robolectric in two ways. The first test sends play, pause and
 * stop intents to one service controller and checks, after each command, the shared session
 * repository's playing flag, the action titles on the notification, and the player's volume when
 * muted. It needs the local test server and the Koin graph that AppTestSupport starts. The second
 * test builds its own ExoPlayer, wraps it in the focus decorator and calls the decorator's
 * listener directly, then reads the raw player's volume and playWhenReady.
 */
package com.sollezo.aguilasmxc

import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.media.AudioManager.*
import com.google.android.exoplayer2.SimpleExoPlayer
import com.sollezo.aguilasmxc.repositories.RadioSessionRepository
import com.sollezo.aguilasmxc.service.RadioService
import com.sollezo.aguilasmxc.ui.radio.AudioFocusExoPlayerDecorator
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class RadioTest : AppTest() {

    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun playPauseMuteStop() {
        AppTestSupport.startStandIn()
        val repo = KoinContextHandler.get().get<RadioSessionRepository>()
        fun i(a: String) = Intent(ctx, RadioService::class.java).setAction("com.livement.charros.radio.action.$a")
        val c = Robolectric.buildService(RadioService::class.java, i("PLAY")).create().startCommand(0, 1)
        val s = shadowOf(c.get())
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        // Reads the action titles of the one notification left after a command; single() fails the
        // test if there are none or several.
        fun actions() = nm.allNotifications.single().actions.map { it.title.toString() }
        assertEquals(true, repo.isPlaying().value)
        assertEquals(listOf("Pause", "Stop"), s.lastForegroundNotification.actions.map { it.title.toString() })
        // The player field is private, so it is read by reflection; the cast fails if the service
        // holds a player of any other type.
        val p = RadioService::class.java.getDeclaredField("player").apply { isAccessible = true }.get(c.get()) as AudioFocusExoPlayerDecorator
        // Mutes and then unmutes through the repository: setMute(true) must leave the decorator's
        // volume at 0 and setMute(false) at 1.
        assertEquals(listOf(0f, 1f), listOf(true, false).map { repo.setMute(it); p.volume })
        // Later commands reuse the same controller with a new intent and rising start ids, 2 and
        // then 3.
        c.withIntent(i("PAUSE")).startCommand(0, 2)
        assertEquals(false, repo.isPlaying().value)
        assertEquals(listOf("Play", "Stop"), actions())
        c.withIntent(i("STOP")).startCommand(0, 3)
        // Stop must both stop the service itself and remove every notification.
        assertTrue(s.isStoppedBySelf && nm.allNotifications.isEmpty())
    }

    @Test
    fun audioFocus() {
        val p = SimpleExoPlayer.Builder(ctx).build()
        val d = AudioFocusExoPlayerDecorator(ctx.getSystemService(AudioManager::class.java), p)
        // Applies one focus change and renders the wrapped player's state as volume then
        // playWhenReady, for example "0.2 true".
        fun on(change: Int) = d.audioFocusListener.onAudioFocusChange(change).let { "${p.volume} ${p.playWhenReady}" }
        d.playWhenReady = true
        // Ducking lowers the volume to 0.2 and keeps playing, and a gain restores 1.0. A transient
        // loss pauses without touching the volume, and the next gain resumes.
        assertEquals(listOf("0.2 true", "1.0 true", "1.0 false", "1.0 true"),
            listOf(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AUDIOFOCUS_GAIN, AUDIOFOCUS_LOSS_TRANSIENT, AUDIOFOCUS_GAIN).map(::on))
        // With the volume at 0 beforehand, the test expects ducking and the gain after it both to
        // leave the volume at 0, and a permanent loss only to pause.
        p.volume = 0f
        assertEquals(listOf("0.0 true", "0.0 true", "0.0 false"),
            listOf(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AUDIOFOCUS_GAIN, AUDIOFOCUS_LOSS).map(::on))
    }
}
