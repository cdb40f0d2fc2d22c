/*
 * Runs WeChat OAuth login. startLogin checks the activity and app id, then stores the callback
 * under a random transaction id and sends an auth request. The reply arrives as a BindWxEvent on
 * the main thread and is matched by transaction. On success the code is exchanged through
 * WechatViewModel for a yid. The object stays subscribed to EventBus only while callbacks are
 * pending.
 */
package com.gallalor.verify.wx

import android.app.Activity
import com.gallalor.verify.wx.event.BindWxEvent
import com.gallalor.verify.wx.viewmodel.WechatViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 微信登录/授权
 */
object WxAuthUtil {

    /**
     * Pending callbacks keyed by transaction id; an entry is removed before its callback runs, so
     * each callback fires at most once per event.
     */
    private val callbackMap by lazy { HashMap<String, (Boolean, String) -> Unit>() }

    /**
     * Saved by startLogin and read later, when the code is exchanged.
     */
    private var appId: String? = null

    private var appSecret: String? = null

    private var api: IWXAPI? = null

    private val wxViewModel by lazy { WechatViewModel() }

    private fun registerWxApi(activity: Activity?, appId: String) {
        if (activity == null) return
        api = WXAPIFactory.createWXAPI(activity, appId, false)
        api?.registerApp(appId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWxEvent(event: BindWxEvent?) {
        if (null == event) return
        val transaction = event.transactionId ?: ""
        val callback = callbackMap[transaction]
        // Events with an unknown or already handled transaction are ignored, so a duplicate event
        // does not fire a callback twice.
        if (null == callback) return
        callbackMap.remove(transaction)
        // Error code 0 is success in the WeChat SDK; only then is the auth code exchanged.
        if (event.errorCode == 0) {
            wxViewModel.bindWechatInfo(
                appId ?: "", appSecret ?: "", event.wxCode
            ) { result, yid ->
                if (result) {
                    callback.invoke(result, yid)
                } else {
                    callback.invoke(result, "登录失败，请重新登录")
                }
            }
        } else {
            callback.invoke(false, "登录失败，请重新登录")
        }
        // 没有待处理的回调时取消注册
        if (callbackMap.isEmpty() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 开始登录
     */
    fun startLogin(
        activity: Activity?,
        weixinAppId: String,
        weixinSecret: String,
        resultCallback: (Boolean, String) -> Unit
    ) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            resultCallback.invoke(false, "登录失败，请重新登录")
            return
        }
        if (weixinAppId.isEmpty() || weixinAppId == "#") {
            resultCallback.invoke(false, "登录失败，请重新登录")
            return
        }
        // The API is registered only on the first call; later calls reuse it, even if they pass a
        // different app id.
        if (null == api) {
            registerWxApi(activity, weixinAppId)
        }
        val wxapi = api
        if (wxapi == null || !wxapi.isWXAppInstalled) {
            resultCallback.invoke(false, "请安装微信APP后重试")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_bind_2024"
        req.transaction = UUID.randomUUID().toString()
        val transaction = req.transaction
        callbackMap[transaction] = resultCallback
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        appId = weixinAppId
        appSecret = weixinSecret
        WXEntryActivity.setAppId(weixinAppId)
        if (!wxapi.sendReq(req)) {
            resultCallback.invoke(false, "登录失败，请重新登录")
        }
    }
}
