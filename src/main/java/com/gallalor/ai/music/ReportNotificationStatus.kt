/*
 * Reports what shouldShowPermissionRationale returns for "notification" to the bridge callback as
 * a JSON ResultBean, without requesting anything.
 */
package com.gallalor.ai.music

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.ai.music.bean.ResultBean
import com.github.lzyzsd.jsbridge.CallBackFunction

suspend fun AiAndroidWebViewHandler.reportNotificationStatus(function: CallBackFunction, context: Context) {
    // Throws if context is not an AppCompatActivity.
    val shouldShowRequest = shouldShowPermissionRationale(
        context as AppCompatActivity,
        "notification"
    )
    function.onCallBack(
        gson.toJson(ResultBean(shouldShowRequest))
    )
}
