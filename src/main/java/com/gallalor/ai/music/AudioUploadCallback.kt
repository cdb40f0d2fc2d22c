/*
 * Builds a file URL by prepending the configured oss_region to an uploaded path, then returns it
 * to the bridge with result true.
 */
package com.gallalor.ai.music

import com.alibaba.fastjson.JSONObject
import com.gallalor.common.model.AppConfigModel
import com.github.lzyzsd.jsbridge.CallBackFunction

class AudioUploadCallback constructor(private val function: CallBackFunction) : (String) -> Unit {
    override fun invoke(it: String) {
        // If anything here throws, the error is dropped and no reply is sent.
        runCatching {
            val fileUrl =  AppConfigModel.mAppConfigBean.oss_region + it
            val json = JSONObject().apply {
                put("result", true)
                put("fileUrl", fileUrl)
            }
            function.onCallBack(json.toString())
        }
    }

}
