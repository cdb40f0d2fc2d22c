/*
 * Links a WeChat account to the app in three chained asynchronous steps. An OAuth authorization
 * code is exchanged for an access token and openid, those fetch the WeChat user profile, and the
 * profile goes to the verify client's binding call. Each step starts the next one only from its
 * success path, and any failure ends the chain by passing false and a message to the caller's
 * callback. Network and client callbacks are re-dispatched onto the main thread through one shared
 * MainScope, so the callback can update UI state.
 */
package com.gallalor.verify.wx.viewmodel

import android.util.Log
import com.gallalor.common.ServerConfig
import com.gallalor.verify.wx.bean.WechatBean
import com.gallalor.verify.wx.bean.WechatBindBean
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import unnamed.VerifyClient
import unnamed.YiDunApi

class WechatViewModel : BaseViewModel() {
    /**
     * Shared by every callback below so that results reach the caller on the main dispatcher.
     */
    private val scope = MainScope()

    /**
     * Created on the first bind and reused for later binds from this view model.
     */
    private val request by lazy { VerifyClient() }

    /**
     * Entry point. The code is the authorization code from WeChat login, and resultCallback
     * receives (success, yid or error message).
     */
    fun bindWechatInfo(wxAppid: String, wxSecret: String, code: String, resultCallback: ((Boolean, String) -> Unit)) {
        //先获取access_token 和openid
        buildHttpClient().newCall(Request.Builder()
                .url(ServerConfig.wxApiBase + "sns/oauth2/access_token" + "?appid=" + wxAppid + "&secret=" + wxSecret + "&code=" + code + "&grant_type=authorization_code")
                .get()
                .build()).enqueue(object : Callback {
            // A network-level failure of the token request, so no later step runs.
            override fun onFailure(call: Call, e: IOException) {
                scope.launch(Dispatchers.Main) {
                    resultCallback.invoke(false, "获取微信授权access_token失败")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                scope.launch(Dispatchers.Main) {
                    try {
                        //2 获取用户信息
                        val responseStr = String(withContext(Dispatchers.IO) { response.body!!.string() }.toByteArray(charset("UTF-8")), Charsets.UTF_8)
                        Log.d(TAG, "responseStr getWeiXinInfo received")
                        val obj = JSONObject(responseStr)
                        // getString throws if the reply is a WeChat error object without openid or
                        // access_token. That lands in the catch below as a token failure.
                        val openId = obj.getString("openid")
                        val accessToken = obj.getString("access_token")
                        // Success here only starts the profile request; the caller is answered by
                        // the later steps.
                        getThirdPartBindInfo(openId, accessToken, resultCallback)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        resultCallback.invoke(false, "获取微信授权access_token失败")
                    }
                }
            }
        })
    }

    /**
     * Second step. It uses the openid and token from bindWechatInfo to fetch the profile fields
     * that bindWechatToApp forwards.
     */
    private fun getThirdPartBindInfo(openId: String, accessToken: String, resultCallback: ((Boolean, String) -> Unit)) {
        buildHttpClient().newCall(Request.Builder()
                .url(ServerConfig.wxApiBase + "sns/userinfo" + "?lang=zh_CN" + "&access_token=" + accessToken + "&openid=" + openId)
                .get()
                .build())
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        scope.launch(Dispatchers.Main) {
                            resultCallback.invoke(false, "获取微信用户信息失败")
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        scope.launch(Dispatchers.Main) {
                            try {
                                val responseStr = String(withContext(Dispatchers.IO) { response.body!!.string() }.toByteArray(charset("UTF-8")), Charsets.UTF_8)
                                Log.d(TAG, "responseStr getThirdPartBindInfo =$responseStr")
                                val bean = Gson().fromJson(responseStr, WechatBean::class.java)
                                // An error reply (e.g. an expired token) has no openid and an empty body
                                // gives no bean; both report failure instead of binding.
                                bean?.takeIf { !it.openid.isNullOrEmpty() }?.let {
                                    bindWechatToApp(it, resultCallback)
                                } ?: resultCallback.invoke(false, "获取微信用户信息失败")
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                resultCallback.invoke(false, "获取微信用户信息失败")
                            }

                        }
                    }
                })
    }

    /**
     * Maps the profile onto the client's binding call. A sex of 2 becomes 女, and any other value
     * (for example 1 or 0) becomes 男.
     */
    private fun bindWechatToApp(bean: WechatBean, resultCallback: (Boolean, String) -> Unit) {
        request.绑定微信到应用(bean.headimgurl, bean.city,
                if (bean.sex == 2)
                    "女"
                else
                    "男",
                bean.nickname, bean.openid, bean.province, bean.unionid, object : YiDunApi.Callback2<WechatBindBean> {

            // errMsg may be null, and the caller then gets an empty message with false.
            override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                scope.launch(Dispatchers.Main) {
                    resultCallback.invoke(false, errMsg ?: "")
                }
            }

            override fun onSuccess(data: WechatBindBean?, statusCode: Int, msg: String?) {
                scope.launch(Dispatchers.Main) {
                    // A null result or a null yid still reports success, with an empty string.
                    resultCallback.invoke(true, data?.yid ?: "")
                }
            }
        })
    }

    /**
     * 构建OKhttp 请求客户端
     */
    private fun buildHttpClient(): OkHttpClient {
        // A fresh client, with its own connection pool, is built for each of the two WeChat
        // requests.
        return OkHttpClient.Builder()
                .addInterceptor(Interceptor { //添加拦截器
                    return@Interceptor addHeaders(it)
                })
                .build()
    }

    /**
     * 增加网络请求头部
     */
    private fun addHeaders(chain: Interceptor.Chain): okhttp3.Response {
        // Every request sent through the client gets these three headers added before it goes out.
        // The GET calls here carry no body.
        return chain.proceed(chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", ":application/json")
                .build())
    }

    companion object {
        private val TAG = javaClass.simpleName
    }
}
