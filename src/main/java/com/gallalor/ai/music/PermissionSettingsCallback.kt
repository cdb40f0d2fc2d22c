/*
 * Answers the bridge with a ResultBean holding isGranted, serialized through the gson instance
 * shared by AiAndroidWebViewHandler.
 */
package com.gallalor.ai.music

import com.gallalor.ai.music.bean.ResultBean
import com.github.lzyzsd.jsbridge.CallBackFunction

class PermissionSettingsCallback constructor(private val function: CallBackFunction) : (Boolean) -> Unit {

    override fun invoke(isGranted: Boolean) {
        function.onCallBack(AiAndroidWebViewHandler.gson.toJson(ResultBean(isGranted)))
    }
}
