/*
 * Shares a web page link to a WeChat chat or to the timeline and reports the result. Each share
 * builds a webpage message with a title, a description and an optional thumbnail, tags it with a
 * random transaction id, sends it, and stores the callback under that id. The ShareWxEvent handler
 * runs on the main thread; it looks up the id, removes it, and treats error code 0 as success. The
 * object stays registered with EventBus only while callbacks are waiting.
 */
package com.gallalor.verify.wx

import android.content.Context
import android.graphics.Bitmap
import com.gallalor.common.helper.ToastHelper
import com.gallalor.verify.wx.event.ShareWxEvent
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 微信分享
 */
object WxShareUtils {

    /**
     * Pending share callbacks keyed by transaction id; an entry leaves the map only when its event
     * arrives.
     */
    private val callbackMap by lazy { HashMap<String, (Boolean, String) -> Unit>() }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareWxEvent(event: ShareWxEvent?) {
        if (null == event) return
        val transaction = event.transactionId ?: ""
        val callback = callbackMap[transaction]
        // Unknown or repeated transaction ids are dropped without calling any callback.
        if (null == callback) return
        callbackMap.remove(transaction)
        if (event.errorCode == 0) {
            callback.invoke(true, "分享成功")
        } else {
            callback.invoke(false, "分享失败")
        }
        // 没有待处理的回调时取消注册
        if (callbackMap.isEmpty() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 分享到朋友圈
     */
    fun shareToTimeline(
        context: Context,
        appId: String,
        webUrl: String,
        title: String,
        content: String,
        bitmap: Bitmap?,
        resultCallback: (Boolean, String) -> Unit
    ) {
        val api = WXAPIFactory.createWXAPI(context, appId)
        // Without WeChat installed, a toast is shown, and the callback is neither stored nor
        // called.
        if (!api.isWXAppInstalled) {
            ToastHelper.showToast("您还没有安装微信")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content
        msg.setThumbImage(bitmap)
        val req = SendMessageToWX.Req()
        req.transaction = UUID.randomUUID().toString()
        req.message = msg
        // Timeline scene; shareToSession follows the same steps but uses the chat scene.
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        api.sendReq(req)
        val transaction = req.transaction
        callbackMap[transaction] = resultCallback
        // The check is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 分享到好友
     */
    fun shareToSession(
        context: Context,
        appId: String,
        webUrl: String,
        title: String,
        content: String,
        bitmap: Bitmap?,
        resultCallback: (Boolean, String) -> Unit
    ) {
        val api = WXAPIFactory.createWXAPI(context, appId)
        if (!api.isWXAppInstalled) {
            ToastHelper.showToast("您还没有安装微信")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content
        msg.setThumbImage(bitmap)
        val req = SendMessageToWX.Req()
        req.transaction = UUID.randomUUID().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
        val transaction = req.transaction
        callbackMap[transaction] = resultCallback
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
