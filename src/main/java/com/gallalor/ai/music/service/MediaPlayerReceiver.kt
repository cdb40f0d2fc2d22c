/*
 * Forwards broadcasts whose action is a SongAction ordinal to MediaNotificationService as a start
 * command, starting it in the foreground on API 26 and later.
 */
package com.gallalor.ai.music.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

class MediaPlayerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val playerIntent = Intent(
            context,
            MediaNotificationService::class.java,
        )
        val values = SongAction.values()
        val intentAction = intent.action
        // Unparsable or out-of-range actions become Nothing. This includes the class-name action
        // that the service's filter also accepts, so for example "7" or that name only refreshes
        // the notification.
        val songAction = intentAction?.toIntOrNull()?.let { values.getOrNull(it) } ?: SongAction.Nothing
        playerIntent.action = songAction.ordinal.toString()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(playerIntent)
            } else {
                context.startService(playerIntent)
            }
        } catch (e: Throwable) {
        }
    }
}
