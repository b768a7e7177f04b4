/*
 * Builds the media-style notification for the radio playback, where each button sends a play,
 * pause or stop action back to RadioService as a service PendingIntent. buildNotification first
 * makes sure the low-importance radio channel exists on Android O and later. It then picks the
 * toggle button from the action it is given and always appends Stop.
 */
package com.sollezo.aguilasmxc.ui.radio

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.sollezo.aguilasmxc.R
import com.sollezo.aguilasmxc.service.RadioService

internal const val RADIO_NOTIFICATION_ID = 45881

internal const val RADIO_CHANNEL = "com.sollezo.aguilasmxc.RADIO"

internal class NotificationBuilder(private val context: Context) {

  private val playIntent = Intent(context, RadioService::class.java)
      .setAction("com.livement.charros.radio.action.PLAY")
  private val pauseIntent = Intent(context, RadioService::class.java)
      .setAction("com.livement.charros.radio.action.PAUSE")
  private val stopIntent = Intent(context, RadioService::class.java)
      .setAction("com.livement.charros.radio.action.STOP")

  /**
   * All three use request code 0, yet they stay distinct PendingIntents because their Intents
   * differ in action, which counts in intent matching.
   */
  private val playPendingIntent = PendingIntent.getService(context, 0, playIntent, 0)
  private val pausePendingIntent = PendingIntent.getService(context, 0, pauseIntent, 0)
  private val stopPendingIntent = PendingIntent.getService(context, 0, stopIntent, 0)

  private val platformNotificationManager =
      context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

  private val playAction = NotificationCompat.Action(
      R.drawable.exo_controls_play, "Play", playPendingIntent)
  private val pauseAction = NotificationCompat.Action(
      R.drawable.exo_controls_pause, "Pause", pausePendingIntent)
  private val stopAction = NotificationCompat.Action(
      R.drawable.ic_stop_black_24dp, "Stop", stopPendingIntent)


  fun buildNotification(action: String): Notification {
    if (shouldCreateRadioChannel()) {
      createRadioChannel()
    }
    val notificationCompat = NotificationCompat.Builder(context, RADIO_CHANNEL)

    // The button offered is the opposite of the requested state: after PLAY the user can pause,
    // after PAUSE they can play, and any other action adds no toggle.
    when (action) {
      "com.livement.charros.radio.action.PLAY" -> notificationCompat.addAction(pauseAction)
      "com.livement.charros.radio.action.PAUSE" -> notificationCompat.addAction(playAction)
    }
    notificationCompat.addAction(stopAction)
    // Compact-view indices follow the order in which actions were added, so after PLAY or PAUSE
    // index 0 is the toggle and index 1 is Stop.
    val style = MediaStyle()
        .setCancelButtonIntent(stopPendingIntent)
        .setShowActionsInCompactView(0, 1)
        .setShowCancelButton(true)
    return notificationCompat
        .setContentTitle("Águilas de Mexicali")
        .setContentText("Radio")
        .setDeleteIntent(stopPendingIntent)
        .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_aguilas_am_logo))
        .setOnlyAlertOnce(true)
        .setSmallIcon(R.drawable.ic_aguilas_am_logo)
        .setStyle(style)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .build()
  }

  /**
   * Channels exist only from API 26, and the existence check avoids recreating the channel on
   * every build.
   */
  private fun shouldCreateRadioChannel() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
      !radioChannelExists()

  @TargetApi(Build.VERSION_CODES.O)
  private fun radioChannelExists() = platformNotificationManager.getNotificationChannel(RADIO_CHANNEL) != null

  @TargetApi(Build.VERSION_CODES.O)
  private fun createRadioChannel() {
    val channel = NotificationChannel(
        RADIO_CHANNEL, context.getString(R.string.notification_channel),
        NotificationManager.IMPORTANCE_LOW)
    // Clears the channel sound so playback updates stay silent.
    channel.setSound(null, null)
    channel.description = context.getString(R.string.notification_channel_description)
    platformNotificationManager.createNotificationChannel(channel)
  }
}
