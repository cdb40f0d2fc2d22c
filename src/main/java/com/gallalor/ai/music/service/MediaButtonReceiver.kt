/*
 * Turns media-button broadcasts into start commands for MediaNotificationService. It reads the
 * KeyEvent from the broadcast and maps a key-down of play, pause, next or previous to a
 * SongAction. It then sends that action's ordinal as the intent action, and onStartCommand parses
 * it back. On API 26 and later it starts the service as a foreground service, and a failure to
 * start is only printed.
 */
package com.gallalor.ai.music.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.KeyEvent

class MediaButtonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.e("Test", "onMediaButtonEvent "+intent.action)

        if (Intent.ACTION_MEDIA_BUTTON == intent.action) {
            val event: KeyEvent? = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)

            // Only the key-down of these four key codes is handled. A missing key event, a key-up or
            // any other key gives null, and the broadcast is dropped.
            val songAction = when (event?.takeIf { it.action == KeyEvent.ACTION_DOWN }?.keyCode) {
                // Play maps to Resume because onStartCommand calls player.play() for Resume.
                KeyEvent.KEYCODE_MEDIA_PLAY -> SongAction.Resume
                KeyEvent.KEYCODE_MEDIA_PAUSE -> SongAction.Pause
                KeyEvent.KEYCODE_MEDIA_NEXT -> SongAction.Next
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> SongAction.Previous
                else -> null
            }

            if (songAction == null) {
                return
            }

            val playerIntent =
                Intent(
                    context,
                    MediaNotificationService::class.java,
                )
            // The ordinal string is the only payload. For example Next becomes "3", so reordering
            // SongAction changes the meaning of every string already sent.
            playerIntent.action = songAction.ordinal.toString()
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(playerIntent)
                } else {
                    context.startService(playerIntent)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
