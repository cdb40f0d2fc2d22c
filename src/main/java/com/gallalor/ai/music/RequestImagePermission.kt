package com.gallalor.ai.music

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * Requests the image permission and reports the outcome to the bridge callback.
 */
fun AiAndroidWebViewHandler.requestImagePermission(context: Context, function: CallBackFunction) {
    // The cast throws unless the context is an AppCompatActivity.
    requestPermissionForSettings(
        context as AppCompatActivity,
        "image",
        ImagePermissionCallback(function)
    )
}
