/*
 * Uploads the local audio file named by filePath in the JSON data, and lets AudioUploadCallback
 * answer the bridge with its URL.
 */
package com.gallalor.ai.music

import android.text.TextUtils
import com.blankj.utilcode.util.JsonUtils
import com.gallalor.ai.music.bean.ResultBean
import com.gallalor.ai.music.oss.AudioTxOssUtils
import com.gallalor.common.utils.DateUtil
import com.github.lzyzsd.jsbridge.CallBackFunction
import java.io.File
import unnamed.UserManager

/**
 * Uploads the audio file named by "filePath" in [data] and reports the resulting URL to the bridge callback.
 */
fun AiAndroidWebViewHandler.uploadAudioFile(data: String, function: CallBackFunction) {
    val filePath = JsonUtils.getString(data, "filePath", "")
    // A missing or empty filePath is answered with false at once, before any file is read.
    if (TextUtils.isEmpty(filePath)) {
        function.onCallBack(AiAndroidWebViewHandler.gson.toJson(ResultBean(false)))
        return
    }
    File(filePath).run {
        val byteArray = File(filePath).readBytes()
        // The key layout is aiyy/<current date>/<user id>-<epoch millis>.mp3, built with the
        // platform separator.
        val path = "aiyy${File.separatorChar}${DateUtil.getCurrentDate()}${File.separatorChar}${UserManager.getInstance().getUserId()}-${System.currentTimeMillis()}.mp3"
        AudioTxOssUtils.asyncPutFile(path, byteArray, AudioUploadCallback(function))
    }
}
