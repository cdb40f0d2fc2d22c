/*
 * Answers the bridge call with ResultBean(true) as JSON, without checking anything.
 */
package com.gallalor.ai.music

import com.gallalor.ai.music.bean.ResultBean
import com.github.lzyzsd.jsbridge.CallBackFunction

suspend fun AiAndroidWebViewHandler.reportNotificationGranted(function: CallBackFunction) {
    function.onCallBack(gson.toJson(ResultBean(true)))
}
