/*
 * Starts a WeChat Pay request through the WeChat SDK and routes each result back to the callback
 * that started it. pay tags the request with a random UUID in extData, stores the callback under
 * that tag and registers this object on the default EventBus. onPayResults runs on the main
 * thread, matches a result event by its tag, removes the callback and maps the error code to
 * failure, success or pending. The bus registration is dropped once no callbacks remain.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.gallalor.pay.PayCallback
import com.gallalor.pay.bean.WeChatPayModel
import com.gallalor.pay.wx.event.WxEventPayload
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID

/**
 *desc   : 微信pay
 */
object WxPayManager {
    private var api: IWXAPI? = null
    /**
     * Keyed by the extData tag sent with each request. An entry is removed at its first matching
     * result.
     */
    private val callbacks = HashMap<String, PayCallback>()

    private fun initApi(context: Context, appId: String) {
        // The API is created once, from the first appId. Later calls with a different appid keep
        // using it.
        if (api == null) {
        api = WXAPIFactory.createWXAPI(context.applicationContext, appId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResults(event: WxEventPayload?) {
        event ?: return
        val extData = event.extData ?: ""
        // Events with a missing or unknown tag are ignored. Removing the callback before dispatch
        // makes a repeated event for the same tag do nothing.
        val callback = callbacks[extData] ?: return
        callbacks.remove(extData)
        when (event.errorCode) {
            BaseResp.ErrCode.ERR_COMM -> { //普通错误类型
                callback.onFailure("支付失败", 1)
            }
            // A user cancel is reported as pending, and so is any code not listed here.
            BaseResp.ErrCode.ERR_USER_CANCEL -> { //用户点击取消并返回
                callback.onPending("支付已取消！", 1)
            }
            BaseResp.ErrCode.ERR_OK -> { //成功
                callback.onSuccess("支付成功", 1)
            }
            else -> {
                callback.onPending("支付已取消！", 1)
            }
        }
        // The bus registration stays while any request is still waiting.
        if (callbacks.isEmpty() && EventBus.getDefault().isRegistered(this@WxPayManager)) {
            EventBus.getDefault().unregister(this@WxPayManager)
        }
    }

    /**
     * 微信支付
     */
    fun pay(activity: Activity, payOrderBean: WeChatPayModel.Result, callback: PayCallback?) {
        initApi(activity, payOrderBean.appid)
        // Nothing has been stored or registered yet, so returning here leaves the state unchanged.
        if (api == null || !api!!.isWXAppInstalled) {
            callback?.onFailure("您未安装微信客户端，请安装后再试",1)
            return
        }
        val req = PayReq()
        req.appId = payOrderBean.appid;
        req.partnerId = payOrderBean.partnerid;
        req.prepayId = payOrderBean.prepayId;
        req.packageValue = payOrderBean.packageX;
        req.nonceStr = payOrderBean.noncestr.toString();
        req.timeStamp = payOrderBean.timestamp.toString();
        req.sign = payOrderBean.sign;
        val extData = UUID.randomUUID().toString()
        req.extData = extData
        // With a null callback the request is still sent, but its result is dropped at the lookup.
        if (callback != null) {
            callbacks[extData] = callback
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this@WxPayManager)
        }
        WxPayResultActivity.appId = payOrderBean.appid
        // A request the SDK refuses gets no result event: it is answered as a common error.
        if (api?.sendReq(req) != true) onPayResults(WxEventPayload(BaseResp.ErrCode.ERR_COMM, extData))
    }
}
