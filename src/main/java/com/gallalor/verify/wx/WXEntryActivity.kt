/*
 * Receives callbacks from the WeChat Open SDK, turns each response into an EventBus event, and
 * then closes itself. onCreate builds the IWXAPI from the app id stored through setAppId, so that
 * setter has to run before the activity starts. onNewIntent passes later intents to the same API.
 * The SDK's handleIntent dispatches to onReq or onResp. onResp posts a ShareWxEvent for a
 * successful share and a BindWxEvent for every other outcome. The pendingFinish flag lets the
 * first onResume after creation pass and finishes the page on any later resume.
 */
package com.gallalor.verify.wx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gallalor.verify.wx.event.BindWxEvent
import com.gallalor.verify.wx.event.ShareWxEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import unnamed.Logger
import java.util.LinkedHashMap

open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        private const  val TAG = "WXEntryActivity"
        /**
         * Shared by every instance of the activity and read only when onCreate builds the API.
         */
        private var appId = ""
        fun setAppId(id: String) {
            appId = id
        }
    }

    val viewCache: MutableMap<Int, View?> = LinkedHashMap<Int, View?>()

    /**
     * IWXAPI 是第三方app和微信通信的openApi接口
     */
    private var api: IWXAPI? = null

    /**
     * 标志符：onResume 时是否关闭页面
     */
    private var pendingFinish = true

    /**
     * Gives false when api is null; otherwise it returns the SDK's installed flag.
     */
    private fun isWxAppInstalled(context: Context?, api: IWXAPI?): Boolean {
        return api != null && api.isWXAppInstalled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing true as the third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, appId, true)
        api?.registerApp(appId)

        // The intent is handled before the install check, so a response carried by the launching
        // intent still reaches onResp.
        api?.handleIntent(intent, this)
        if (!isWxAppInstalled(this, api)) {
            finish()
        }
        // Cleared so that the onResume following creation does not close the page.
        pendingFinish = false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent makes getIntent return it for handleIntent.
        setIntent(intent)
        api?.handleIntent(getIntent(), this)
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onReq(req: BaseReq?) {

        Logger.log(TAG, "onReq type ${req?.type}")
        // Requests from WeChat are only logged, because none of the branches act.
        when (req?.type) {
            ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX -> {}
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {}
            else -> {}
        }


    }

    override fun onResp(resp: BaseResp?) {
        Logger.log(TAG, "onResp.errCode = ${resp?.errCode}")
        // Falls back to an empty string when resp or its transaction is null.
        val uuid = resp?.transaction ?: ""
        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // Share responses become ShareWxEvent; any other successful response is cast to
                // SendAuth.Resp and reported as BindWxEvent.
                if (resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    // 分享
                    EventBus.getDefault().post(
                        ShareWxEvent(
                            resp.transaction ?: "",
                            resp.errCode,
                            resp.errStr ?: ""
                        )
                    )

                } else {
                    //授权
                    val authResp = resp as SendAuth.Resp
                    val code = authResp.code
                    // Both branches post the same BindWxEvent, whether or not the state contains
                    // "wechat_sdk_bind".
                    if (authResp.state?.contains("wechat_sdk_bind") == true) {
                        // 绑定
                        EventBus.getDefault().post(
                            BindWxEvent(
                                code,
                                resp.transaction ?: "",
                                resp.errCode,
                                resp.errStr ?: ""
                            )
                        )
                    } else {
                        EventBus.getDefault()
                            .post(BindWxEvent(code, resp.transaction ?: "", resp.errCode, resp.errStr ?: ""))
                    }
                }
                finish()
            }

            // Cancel and denial post a BindWxEvent with an empty code, so listeners have to read
            // errorCode to tell them from success.
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                EventBus.getDefault().post(BindWxEvent("", uuid, resp.errCode, resp.errStr ?: ""))
                Logger.log(TAG, "BaseResp.ErrCode.ERR_USER_CANCEL   ")
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                EventBus.getDefault().post(BindWxEvent("", uuid, resp.errCode, resp.errStr ?: ""))
                Logger.log(TAG, "ERR_AUTH_DENIED  ")
                finish()
            }
            else -> {
                // This branch is also reached when resp is null, and errorCode then falls back to
                // 0.
                EventBus.getDefault().post(
                    BindWxEvent(
                        "",
                        resp?.transaction ?: "",
                        resp?.errCode ?: 0,
                        resp?.errStr ?: ""
                    )
                )
                //其他的
                Logger.log(TAG, "CANCEL ")
                finish()
            }
        }
    }

    /**
     * Trace: onCreate sets the flag to false, the first onResume sets it to true, and the next
     * onResume finishes the activity.
     */
    override fun onResume() {
        if (pendingFinish) {
            finish()
        } else {
            pendingFinish = true
        }
        super.onResume()
    }
}
