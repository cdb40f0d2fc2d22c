package com.gallalor.ai.music

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * Requests the notification permission and reports the outcome to the bridge callback.
 */
fun AiAndroidWebViewHandler.requestNotificationPermission(context: Context, function: CallBackFunction) {
    // The context must be an AppCompatActivity, or this cast throws before any request.
    requestPermissionForSettings(
        context as AppCompatActivity,
        "notification",
        NotificationPermissionCallback(function)
    )
}
