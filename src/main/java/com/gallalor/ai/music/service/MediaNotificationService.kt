/*
 * Hosts the media session and the media notification for a MusicPlayer that a bound client assigns
 * to the player field. Commands arrive three ways: session callbacks, media-button intents through
 * onMediaButtonEvent, and start intents whose action is a SongAction ordinal, handled in
 * onStartCommand. After each start command it reads a MusicState stored under "musicState" in the
 * companion Bundle. It pushes that state into the session's playback state and metadata and into a
 * notification, but only if startForeground succeeded in onCreate. Every player call is null-safe,
 * so commands that arrive before a player is set do nothing.
 */
package com.gallalor.ai.music.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.media.app.NotificationCompat
import com.gallalor.ai.music.notification.NotificationHelper
import kotlin.system.exitProcess

class MediaNotificationService : Service() {
    companion object {
        /**
         * Process-wide Bundle read under the key "musicState" to choose the play/pause toggle and
         * to build the notification; nothing in this class writes to it.
         */
        val sharedBundle = Bundle()
    }

    private val binder = PlayerBinder()

    /**
     * Assigned by a bound client through PlayerBinder.getService(); while it is null, every
     * command is ignored.
     */
    var player: MusicPlayer? = null

    private val playerReceiver: MediaPlayerReceiver = MediaPlayerReceiver()
    private val buttonReceiver: MediaButtonReceiver = MediaButtonReceiver()

    private lateinit var notificationManager: NotificationManager
    private lateinit var mediaStyle: NotificationCompat.MediaStyle
    private lateinit var mediaSession: MediaSessionCompat

    /**
     * True only after startForeground returned in onCreate. It gates all session and notification
     * updates in onStartCommand and is cleared in onDestroy.
     */
    private var foregroundStarted = false

    inner class PlayerBinder : Binder() {
        fun getService(): MediaNotificationService = this@MediaNotificationService
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val mediaButtonIntent = Intent(this, MediaButtonReceiver::class.java)
        // Explicit broadcast to MediaButtonReceiver with request code 1000, handed to the session
        // as its media-button receiver.
        val buttonReceiverIntent: PendingIntent = PendingIntent.getBroadcast(
            this, 1000, mediaButtonIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        mediaSession = MediaSessionCompat(
            this,
            "MediaPlayerSessionService",
            ComponentName(this, MediaButtonReceiver::class.java),
            buttonReceiverIntent,
        ).apply {
            isActive = true
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS)
            setCaptioningEnabled(true)
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    player?.play()
                }

                override fun onPause() {
                    player?.pause()
                }

                override fun onSkipToNext() {
                    player?.next()
                }

                override fun onSkipToPrevious() {
                    player?.previous()
                }

                // Returning true for every intent, including unhandled keys, means the default
                // dispatch to onPlay, onPause and the other callbacks never runs for button
                // intents. Play/pause and headset hook toggle on the stored state: with no
                // "musicState" entry the check is false, so play() is called.
                override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                    val action = mediaButtonIntent.action

                    if (Intent.ACTION_MEDIA_BUTTON == action) {
                        val event = mediaButtonIntent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                            when (event.keyCode) {
                                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK ->
                                    if (sharedBundle.getParcelable<MusicState>("musicState")?.isPlaying == true) player?.pause() else player?.play()
                                KeyEvent.KEYCODE_MEDIA_PLAY -> player?.play()
                                KeyEvent.KEYCODE_MEDIA_PAUSE -> player?.pause()
                                KeyEvent.KEYCODE_MEDIA_NEXT -> player?.next()
                                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> player?.previous()
                            }
                        }
                    }

                    return true
                }
            })
        }

        // Indices 0, 1 and 2 pick, in order, the actions of the notification that
        // NotificationHelper.buildNotification builds with this style.
        mediaStyle = NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(0, 1, 2)
            .setMediaSession(mediaSession.sessionToken)

        // Foreground notification id 1 is separate from the media notification posted with id 0 in
        // onStartCommand. If this throws, foregroundStarted stays false and state updates are
        // skipped for the service's lifetime.
        try {
            startForeground(1, NotificationHelper.buildForegroundNotification(this))
            foregroundStarted = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            val filter = IntentFilter()
            // Accepts the MediaPlayerReceiver class name and the four ordinal strings;
            // MediaPlayerReceiver forwards each as a start command. Registration errors are
            // swallowed.
            filter.addAction(MediaPlayerReceiver::class.java.name)
            filter.addAction(SongAction.Pause.ordinal.toString())
            filter.addAction(SongAction.Resume.ordinal.toString())
            filter.addAction(SongAction.Previous.ordinal.toString())
            filter.addAction(SongAction.Next.ordinal.toString())
            registerReceiver(playerReceiver, filter)
        } catch (e: Throwable) {
        }

        try {
            registerReceiver(buttonReceiver, IntentFilter())
        } catch (e: Throwable) {
        }
    }

    override fun onDestroy() {
        // Each unregister has its own try block, so a failure on the first still lets the second
        // run.
        try {
            unregisterReceiver(this.playerReceiver)
        } catch (e: Throwable) {
        }
        try {
            unregisterReceiver(this.buttonReceiver)
        } catch (e: Throwable) {
        }

        foregroundStarted = false
        // The player is stopped before the session is released and the foreground notification is
        // removed.
        player?.stop()
        mediaSession.release()
        stopSelf()
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    /**
     * Example: action "4" resolves to Previous and calls player.previous(). A null intent, a null
     * action, "abc" or "9" all resolve to Nothing, which calls no player method but still
     * refreshes the session and notification below. START_NOT_STICKY keeps the system from
     * restarting the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The intent action carries the ordinal of a SongAction
        val values = SongAction.values()
        val action = intent?.action
        val id = if (intent == null || action == null) {
            SongAction.Nothing.ordinal
        } else {
            action.toIntOrNull() ?: SongAction.Nothing.ordinal
        }

        val songAction = values.getOrNull(id) ?: SongAction.Nothing
        when (songAction) {
            SongAction.Pause -> player?.pause()
            SongAction.Resume -> player?.play()
            SongAction.Stop -> player?.stop()
            SongAction.Next -> player?.next()
            SongAction.Previous -> player?.previous()
            else -> {}
        }

        // This is whatever state is stored when the command has been dispatched; if none is
        // stored, the session and notification are left unchanged.
        val state = sharedBundle.getParcelable<MusicState>("musicState")

        if (state != null) {
            if (foregroundStarted) {
                // currentDuration is reported as the playback position at normal speed, and only
                // previous, next and play/pause are advertised as available actions.
                val playbackState: PlaybackStateCompat = PlaybackStateCompat.Builder()
                    .setState(
                        if (state.isPlaying) {
                            PlaybackStateCompat.STATE_PLAYING
                        } else {
                            PlaybackStateCompat.STATE_PAUSED
                        },
                        state.currentDuration,
                        1f,
                    )
                    .setActions(
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                                PlaybackStateCompat.ACTION_PLAY_PAUSE,
                    )
                    .build()
                mediaSession.setPlaybackState(playbackState)

                val metaData: MediaMetadataCompat = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, state.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, state.album)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, state.artist)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, state.albumArt)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, state.albumArt)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, state.albumArt)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, state.duration)
                    .build()

                mediaSession.setMetadata(metaData)

                try {
                    // Media notification id 0; a failure to post it is swallowed so the command
                    // still completes.
                    notificationManager.notify(
                        0, NotificationHelper.buildNotification(this, mediaStyle, state)
                    )
                } catch (e: Throwable) {
                }
            }
        }

        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Ends the whole process when the app's task is removed.
        exitProcess(0)
    }
}
