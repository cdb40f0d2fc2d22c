/*
 * Answers a bridge call with a JSON ResultBean from one of two permission requests, picked by
 * whether shouldShowPermissionRationale returns true for "notification".
 */
package com.gallalor.ai.music

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.ai.music.bean.ResultBean
import com.gallalor.ai.music.notification.MessageNotificationUtils
import com.github.lzyzsd.jsbridge.CallBackFunction

suspend fun AiAndroidWebViewHandler.checkNotificationPermission(
    context: Context,
    function: CallBackFunction
) {
    // Context must be an AppCompatActivity; otherwise the cast throws.
    if (shouldShowPermissionRationale(
            context as AppCompatActivity,
            "notification"
        )
    ) {
        MessageNotificationUtils.requestNotificationPermission(context) {
            // Both branches send the callback's Boolean wrapped in ResultBean.
            function.onCallBack(gson.toJson(ResultBean(it)))
        }
    } else {
        requestPermissionForSettings(
            context,
            "notification"
        ) {
            function.onCallBack(gson.toJson(ResultBean(it)))
        }
    }
}
