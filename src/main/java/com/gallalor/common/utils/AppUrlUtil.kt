/*
 * Appends the fixed appId and the app's channel as query parameters, joining with & when the URL
 * already has a query and with ? otherwise.
 */
package com.gallalor.common.utils

import com.gallalor.common.app.App

object AppUrlUtil {
    private val TAG = AppUrlUtil::class.java.simpleName

    @JvmStatic
    fun appendAppParams(url: String): String {
        return if (url.contains("?")){
            "$url&appId=80680&channelId=${App.mApp.channel}"
        }else{
            "$url?appId=80680&channelId=${App.mApp.channel}"
        }
    }
}
