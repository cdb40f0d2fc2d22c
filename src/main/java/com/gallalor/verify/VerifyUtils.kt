/*
 * Entry point for sign-in and phone verification. WeChat login and one-tap phone binding are
 * passed to helper utilities along with app config values. Code sending and code checking go
 * through one lazily created VerifyClient. Both code requests reduce their server callbacks to a
 * success flag and one string.
 */
package com.gallalor.verify

import android.app.Activity
import com.gallalor.common.AppConfig
import com.gallalor.verify.wx.WxAuthUtil
import com.gallalor.verify.yidun.YiDunAuthUtil
import com.gallalor.verify.yidun.bean.PhoneBindBean
import com.gallalor.verify.yidun.bean.VerificationCodeModel
import unnamed.VerifyClient
import unnamed.YiDunApi

object VerifyUtils {

    /**
     * Created on first use and then shared by both code requests.
     */
    private val request by lazy { VerifyClient() }

    /**
     * 微信登录
     */
    fun loginWithWx(activity: Activity, resultCallback: (Boolean, String) -> Unit) {
        WxAuthUtil.startLogin(activity, AppConfig.WEIXIN_APP_ID, AppConfig.WEIXIN_APP_SECRET, resultCallback)
    }

    /**
     * 通过网易易盾 - 本机认证
     */
    fun verifyWithYiDun(
        activity: Activity,
        needVerify: Boolean,
        resultCallback: (Triple<Boolean, Int, String>) -> Unit
    ) {
        YiDunAuthUtil.bindPhoneNumber(activity, AppConfig.VERIFY_PHONE, needVerify, resultCallback)
    }

    /**
     * 校验手机号与验证码，成功时返回 yid
     */
    fun verifyCode(phone: String, code: String, callBack: (Pair<Boolean, String>) -> Unit) {
        request.bindPhone(phone, code, object : YiDunApi.Callback2<PhoneBindBean> {
            override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                // A null error message becomes an empty string, so the second value is never null.
                callBack.invoke(Pair(false, errMsg ?: ""))
            }

            override fun onSuccess(bean: PhoneBindBean?, status: Int, msg: String?) {
                // On success the second value is the yid, or empty when the bean or its field is
                // null; the status and message are dropped.
                callBack.invoke(Pair(true, bean?.yid ?: ""))
            }
        })
    }

    /**
     * 请求手机验证码
     */
    fun sendVerifyCode(phone: String, callBack: (Pair<Boolean, String>) -> Unit) {
        request.requestVerificationCode(phone, object : YiDunApi.Callback2<VerificationCodeModel.Result> {
            override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                callBack.invoke(Pair(false, errMsg ?: ""))
            }

            override fun onSuccess(data: VerificationCodeModel.Result?, status: Int, msg: String?) {
                // On success the yzm field is returned, or an empty string if it is absent.
                callBack.invoke(Pair(true, data?.yzm ?: ""))
            }
        })
    }
}
