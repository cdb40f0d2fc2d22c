/*
 * Fetches an order's payment data from the server through the request manager, then hands it to
 * the Alipay or WeChat pay manager. Server errors go to the caller's callback. The helpers are
 * created lazily on first use. The Alipay reply arrives untyped, so it is serialized back to JSON
 * to read its pay_list field, while the WeChat reply arrives already typed.
 */
package com.gallalor.pay

import android.app.Activity
import com.gallalor.pay.bean.WeChatPayModel
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import unnamed.AliPayManager
import unnamed.RequestManager
import unnamed.WxPayManager
import unnamed.YiDunApi

object PayUtils {
    private val request: RequestManager by lazy { RequestManager() }
    private val aliPay: AliPayManager by lazy { AliPayManager }
    private val wxPay: WxPayManager by lazy { WxPayManager }
    private val gson: Gson by lazy { Gson() }

    /**
     * Null becomes an empty string rather than the text null.
     */
    private fun toJson2(o: Any?): String {
        return if (o==null) "" else gson.toJson(o)
    }

    /**
     * Returns null when json is null, is not a JSON object, or lacks the key.
     */
    private fun getJsonField(json: String?,key: String): String?{
        json ?: return null
        return try {
            JSONObject(json).getString(key)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 发起网络请求获取支付的信息，并启动支付
     */
    fun startPay(
        activity: Activity,
        orderId: String?,
        payType: String,
        sceneId: String,
        callback: PayCallback?
    ){
        // 请求支付宝支付订单记录
        if (payType == "2") {
            // A payType of "2" selects Alipay and anything else selects WeChat, so failures report
            // status 2 or 1 to match.
            request.requestAliPay(orderId, "$sceneId", object : YiDunApi.Callback2<Any> {

                override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                    callback?.onFailure(errMsg?:"",2)
                }

                override fun onSuccess(data: Any?, status: Int, msg: String?) {
                    val result = toJson2(data)
                    var payInfo = getJsonField(result,"pay_list")
                    // A missing pay_list still reaches the pay manager, as an empty string.
                    payInfo = payInfo?:""
                    aliPay.pay(activity, payInfo, callback)
                }
            })
        } else {
            request.requestWxPay(orderId, "$sceneId", object : YiDunApi.Callback2<WeChatPayModel.Result> {

                override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                    callback?.onFailure(errMsg?:"",1)
                }

                override fun onSuccess(param: WeChatPayModel.Result?, status: Int, msg: String?) {
                    // A successful call that carries no body is still reported as a failure.
                    param?:let {
                        callback?.onFailure(msg?:"",1)
                        return
                    }
                    wxPay.pay(activity, param, callback)
                }
            })
        }
    }
}
