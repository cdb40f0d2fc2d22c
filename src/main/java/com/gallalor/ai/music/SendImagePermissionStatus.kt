package com.gallalor.ai.music

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.ai.music.bean.ResultBean
import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * Reports the current image permission state to the bridge callback.
 */
fun AiAndroidWebViewHandler.sendImagePermissionStatus(function: CallBackFunction, context: Context){
    val isGranted = shouldShowPermissionRationale(context as AppCompatActivity, "image")
    function.onCallBack(AiAndroidWebViewHandler.gsonOf.toJson(ResultBean(isGranted)))
}
