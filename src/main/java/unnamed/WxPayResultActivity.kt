/*
 * Receives WeChat Pay results. The activity builds an IWXAPI from the shared appId, and
 * handleIntent dispatches the launching or any later intent to onReq or onResp. onResp logs pay
 * responses by code, posts each PayResp as a WxEventPayload on the default EventBus, then
 * finishes.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.gallalor.pay.wx.event.WxEventPayload
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

open class WxPayResultActivity : Activity(), IWXAPIEventHandler {

    companion object {
        /**
         * Must be set before the activity is created; onCreate reads it once to build wxApi.
         */
        var appId = ""
    }

    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(this, appId)
        wxApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the result handled here.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        LogUtil.log("WXPayEntryActivity", "onReq, errCode = " + req?.transaction)
    }

    override fun onResp(resp: BaseResp?) {
        LogUtil.log("WXPayEntryActivity", "onResp, errCode = " + resp?.errCode)

        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    LogUtil.log("WXPayEntryActivity", "支付成功")
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    LogUtil.log("WXPayEntryActivity", "支付失败")

                }
                else -> {
                    LogUtil.log("WXPayEntryActivity", "取消支付")
                }
            }

            if (resp is PayResp) {
                // A null extData is sent as an empty string, so subscribers always get a non-null
                // value.
                val extraData = resp.extData ?: ""
                EventBus.getDefault().post(WxEventPayload(resp.errCode, extraData))
            }
        }

        // Runs for every response, including non-pay types and null, so the activity closes after
        // any callback.
        finish()
    }
}
