/*
 * Reports a recorded audio file's absolute path and duration to the bridge, and flags whether the
 * duration falls in the accepted range.
 */
package com.gallalor.ai.music

import com.alibaba.fastjson.JSONObject
import com.github.lzyzsd.jsbridge.CallBackFunction
import java.io.File

/**
 * Reports the recorded audio file and its duration to the bridge callback.
 */
fun AiAndroidWebViewHandler.sendAudioUploadResult(audioTempFile: File, duration: Int, function: CallBackFunction) {
    val json = JSONObject().apply {
        put("result", true)
        put("filePath", audioTempFile.absoluteFile)
        put("duration", duration)
        // The accepted range is 6 to 59: a duration of 6 passes and 60 fails. On failure errMsg is
        // added while result stays true.
        val isSucceed = 6<=duration && duration <60
        put("isSucceed", isSucceed)
        if (!isSucceed){
            put("errMsg", "上传音频必须在6-60s内")
        }
    }
    function.onCallBack(json.toString())
}
