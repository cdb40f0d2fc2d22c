/*
 * Thin facade over WxShareUtils that adds the configured app id, so callers can share a web page
 * link with a title, a description and an optional thumbnail to a chat or to the timeline.
 */
package com.gallalor.verify

import android.content.Context
import android.graphics.Bitmap
import com.gallalor.common.AppConfig
import com.gallalor.verify.wx.WxShareUtils

object ShareHelper {

    /**
     * 分享到微信 好友对话
     */
    fun shareToSession(
        context: Context,
        webUrl: String,
        title: String,
        content: String,
        bitmap: Bitmap?,
        resultCallback: (Boolean, String) -> Unit
    ) {
        // When the app is not installed, WxShareUtils shows a toast and this callback is not
        // called.
        WxShareUtils.shareToSession(context, AppConfig.WEIXIN_APP_ID, webUrl, title, content, bitmap, resultCallback)
    }

    /**
     * 分享到微信 朋友圈
     */
    fun shareToTimeline(
        context: Context,
        webUrl: String,
        title: String,
        content: String,
        bitmap: Bitmap?,
        resultCallback: (Boolean, String) -> Unit
    ) {
        WxShareUtils.shareToTimeline(context, AppConfig.WEIXIN_APP_ID, webUrl, title, content, bitmap, resultCallback)
    }
}
