package com.gallalor.ai.music

import android.content.Context
import com.gallalor.ai.music.bean.ResultBean
import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * Reports the current image permission state to the bridge callback.
 */
fun AiAndroidWebViewHandler.sendImagePermissionStatus(function: CallBackFunction, context: Context){
    // This only reads the current state and never prompts the user.
    val isGranted = isImagePermissionGranted(context)
    function.onCallBack(AiAndroidWebViewHandler.gson.toJson(ResultBean(isGranted)))
}
