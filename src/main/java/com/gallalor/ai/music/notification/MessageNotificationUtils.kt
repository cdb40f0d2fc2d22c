/*
 * Shows server-driven message notifications. checkNotificationInfo fetches a message, and when
 * is_show is "1" and notifications are enabled, showMessageNotification posts a silent
 * high-priority notification that opens the app with the link. The NotificationManager and channel
 * are created lazily and cached in this singleton, so either posting path can run first. Each
 * check cancels the pending job and schedules the next one for 8:00 the following day, forming a
 * daily loop that requestNotificationPermission starts once permission is granted.
 */
package com.gallalor.ai.music.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.service.notification.StatusBarNotification

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat

import com.blankj.utilcode.util.NotificationUtils
import com.gallalor.ai.music.android.R
import com.gallalor.ai.music.bean.ExbNotificationBean
import com.gallalor.ai.music.permission.ViewRequestPermission

import java.util.Calendar
import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.MmkvStore
import unnamed.NotificationInfoRequest
import unnamed.YiDunApi

object MessageNotificationUtils {
	private var notificationManager: NotificationManager? = null
	/**
	 * Stays true for the process lifetime once the channel is registered, so later builders skip
	 * re-registering it.
	 */
	private var channelCreated = false
	/**
	 * Pending next-day check; cancelled before each new check so only one schedule is kept.
	 */
	private var checkJob: Job? = null
	private var notifyTag = "message"
	private val channelId = "message_channel"
	private val channelName = "事件通知"
	/**
	 * When true, each post gets a random id so messages stack, and isNotificationShowing can never
	 * match one.
	 */
	private var randomNotifyId = true

	@TargetApi(26)
	private fun createNotificationChannel(context: Context) {
		val notificationChannel =
			NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
		notificationChannel.enableLights(false)
		notificationChannel.enableVibration(false)
		// High importance but silent: no lights, vibration or sound on this channel.
		notificationChannel.vibrationPattern = longArrayOf(0L)
		notificationChannel.setSound(null, null)
		// The manager is cached here as well, since this can run before postNotification has set
		// it.
		if (notificationManager == null) {
			notificationManager =
				context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		}
		notificationManager?.createNotificationChannel(notificationChannel)
		channelCreated = true
	}

	private fun createNotificationBuilder(context: Context): NotificationCompat.Builder {
		val builder = NotificationCompat.Builder(context)
			.setSmallIcon(R.mipmap.ic_launcher)
		// Channels exist only from Android 8.0 (API 26); older versions post without a channel id.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			if (!channelCreated) {
				createNotificationChannel(context)
			}
			builder.setChannelId(channelId)
		}
		return builder
	}

	// Only a fixed notification id can be detected as still showing
	private fun isNotificationShowing(): Boolean {
		// Returns false while the manager is still null, because no active notifications can be
		// read.
		var isShowing: StatusBarNotification? = null
		notificationManager?.activeNotifications?.forEach {
			if (!randomNotifyId && it.id == 10012) {
				isShowing = it
				return@forEach
			}
		}
		return isShowing != null
	}

	private fun generateNotificationId(): Int {
        // Random ids may be negative; the fixed 10012 is the only id isNotificationShowing looks
        // for.
        return if (randomNotifyId) {
			Random().nextInt()
		} else {
			10012
		}
	}

	fun postNotification(context: Context, notification: Notification, notifyId: Int) {
		if (notificationManager == null) {
			notificationManager =
				context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		}
		// Tag "message" plus the id identify the notification, so reusing both updates it in
		// place.
		notificationManager?.notify(notifyTag, notifyId, notification)
	}

	/**
	 * Calls back true at once if enabled; otherwise asks, stores false under "notification", and
	 * on grant also starts the daily check.
	 */
	fun requestNotificationPermission(context: Context, callback: (success: Boolean) -> Unit) {
		if (!hasNotificationPermission()) {
			ViewRequestPermission.Builder(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS))
				.requestPermission(context = context) {
					MmkvStore.putBoolean("notification", false)

					if (hasNotificationPermission()) {
						callback(true)
						checkNotificationInfo(context)
					} else {
						callback(false)
					}
				}
		} else {
			callback(true)
		}
	}

	fun shouldShowPermissionRationale(activity: AppCompatActivity): Boolean {
		return ActivityCompat.shouldShowRequestPermissionRationale(
			activity,
			android.Manifest.permission.POST_NOTIFICATIONS
		)
	}

	fun showMessageNotification(title: String, content: String, link: String, context: Context) {
		// Skips posting while the fixed-id notification is still visible, so an unread message is
		// not replaced.
		if (isNotificationShowing()) return
		val notificationId = generateNotificationId()
		// Tapping opens the app's launcher activity with the link under "notification_link_key".
		val launchIntent =
			Intent(context.packageManager.getLaunchIntentForPackage(context.packageName))
		launchIntent.putExtra("notification_link_key", link)
		// Using the notification id as request code keeps PendingIntents distinct, so
		// UPDATE_CURRENT does not overwrite another notification's link.
		val pendingIntent = PendingIntent.getActivity(
			context,
			notificationId,
			launchIntent,
			PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
		)
		val builder = createNotificationBuilder(context)
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
		builder.setShowWhen(false)
		builder.setAutoCancel(true)
		builder.setOnlyAlertOnce(true)
		builder.setVibrate(longArrayOf(0L))
		builder.setSound(null)
		builder.setSmallIcon(R.mipmap.ic_launcher)
		builder.setContentTitle(title)

		builder.setContentText(content)
		builder.setContentIntent(pendingIntent)
		// Priority governs heads-up display before Android 8.0, where no channel importance
		// exists.
		builder.priority = NotificationCompat.PRIORITY_HIGH
		val build = builder.build()
		postNotification(
			context,
			build,
			notificationId
		)
	}

	private val request by lazy {
		NotificationInfoRequest()
	}

	// Fetches the message now and schedules the next check for 8:00 tomorrow
	fun checkNotificationInfo(context: Context) {
		// The application context is used so the scheduled job does not keep an activity alive.
		val app = context.applicationContext
		checkJob?.cancel()
		// The request is asynchronous: scheduling below does not wait for it, and failures are
		// ignored.
		request.requestNotificationInfo("0", object : YiDunApi.Callback2<ExbNotificationBean> {
			override fun onSuccess(data: ExbNotificationBean?, code: Int, msg: String?) {
				if (data == null) return
				val messageBean = data.msg ?: return
				// Permission is checked again when the response arrives, since it may have changed
				// in between.
				if (data.is_show == "1") {
					if (hasNotificationPermission()) {
						// Errors while building or posting are printed and swallowed inside the
						// callback.
						try {
							showMessageNotification(
								messageBean.title ?: "",
								messageBean.content ?: "",
								messageBean.path ?: "",
								app
							)
						} catch (e: Throwable) {
							e.printStackTrace()
						}
					}
				}
			}

			override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {

			}
		})
		// Example: at 22:30 the target is 08:00:00 tomorrow, 9.5 h away; at 07:00 it is still
		// tomorrow, 25 h away, so today's 8:00 is skipped.
		val calendar = Calendar.getInstance()
		calendar.add(Calendar.DAY_OF_YEAR, 1)
		calendar.set(Calendar.HOUR_OF_DAY, 8)
		calendar.set(Calendar.MINUTE, 0)
		calendar.set(Calendar.SECOND, 0)
		val delayTime = calendar.timeInMillis - System.currentTimeMillis()
		// GlobalScope ties the job to the process rather than any screen; calling
		// checkNotificationInfo again reschedules, making the check daily.
		checkJob = GlobalScope.launch(Dispatchers.Main) {
			delay(delayTime)
			checkNotificationInfo(app)
		}
	}

	fun hasNotificationPermission(): Boolean {
		// Uses the library's notifications-enabled check, so notifications switched off in
		// settings also count as no permission.
		return NotificationUtils.areNotificationsEnabled()
	}
}
