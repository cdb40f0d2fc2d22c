/*
 * Binds a phone number through NetEase Yidun QuickLogin one-pass login. bindPhoneNumber with
 * start=true only prefetches the number. With start=false it configures the authorization page,
 * obtains a token through onePassLogin, and sends it to the server through requestYiDunPhoneAuth.
 * The singleton shares quickLogin, prefetchReady and verifyPhoneId across these calls, so a
 * successful prefetch must come before a login. Results reach the caller as Triple(success, code,
 * message) using the code constants below, and every server verification clears readiness and
 * starts a fresh prefetch.
 */
package com.gallalor.verify.yidun

import android.app.Activity
import android.content.Context
import android.view.View
import com.gallalor.common.app.App
import com.gallalor.common.bean.ExbRecordEvent
import com.gallalor.common.model.AndroidAppViewModel
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.report.ExbRecord
import com.gallalor.common.report.ReportEventConstants
import com.gallalor.common.utils.AppUrlUtil
import com.gallalor.verify.yidun.bean.YIDunAuthBean
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.Logger
import unnamed.VerifyClient
import unnamed.YiDunApi

object YiDunAuthUtil {

    /**
     * Stored by bindPhoneNumber and reused when requestYiDunPhoneAuth starts its follow-up
     * prefetch.
     */
    private var verifyPhoneId: String = ""

    /**
     * Assigned by each prefetchPhoneNumber call and set back to null after a prefetch error, so
     * every use goes through a null-safe call.
     */
    private var quickLogin: QuickLogin? = null

    /**
     * These codes fill the second element of the result Triple. Server error codes from
     * requestYiDunPhoneAuth are passed through alongside them unchanged.
     */
    val successCode = 0
    val cancelCode = -1
    val prefetchFailCode = -2
    private val errorCode = -3
    val prefetchSuccessCode = -4

    //其他登录方式
    val otherLoginCode = 1

    /**
     * Only the prefetch callbacks set this flag, and requestYiDunPhoneAuth clears it. It decides
     * whether onePassLogin and bindPhoneNumber may go on to the token request.
     */
    private var prefetchReady = false // 是否已经预取号成功

    private val TAG = this.javaClass.simpleName

    /**
     * Lazy, so the VerifyClient is created on the first verifyPhone call rather than when the
     * object loads.
     */
    private val requestLazy = lazy {
        VerifyClient()
    }

    private val request by requestLazy

    /**
     * Lazy, so the MainScope is created only when the first "other login" click is handled.
     */
    private val scopeLazy = lazy{
        MainScope()
    }

    private val scope by scopeLazy

    private fun recordEvent(eventId: String, action: String) {
        ExbRecord.report(
            ExbRecordEvent(
                type = "2",
                event_type = action,
                event_id = eventId
            )
        )
    }

    /**
     * The caller receives otherLoginCode (1) before the authorization page is closed. runCatching
     * keeps an exception from quitActivity from escaping the coroutine.
     */
    private fun onOtherLoginClick(
        resultCallback: ((Triple<Boolean, Int, String>) -> Unit),
        context: Context,
        activity: Activity,
        view: View
    ) {
        scope.launch(Dispatchers.Main) {
            recordEvent(
                ReportEventConstants.getEventId1(),
                ReportEventConstants.getClickAction()
            )
            resultCallback.invoke(Triple(false, otherLoginCode, "选择其他方式登录"))
            runCatching {
                quickLogin?.quitActivity()
            }
        }
    }

    /**
     * 预取号
     * @param verifyPhoneId 网易易盾官网应用的verifyPhoneId
     */
    fun prefetchPhoneNumber(
        context: Context,
        verifyPhoneId: String,
        result: (success: Boolean) -> Unit
    ) {
        // 获取实例
        quickLogin = QuickLogin.getInstance()
        // 初始化QuickLogin
        quickLogin?.init(context, verifyPhoneId)
        // 清除缓存的运营商数据
        quickLogin?.clearScripCache(context)
        // 设置预取号超时
        quickLogin?.setPrefetchNumberTimeout(3000)
        // 设置一键登录的取号超时时间
        quickLogin?.setFetchNumberTimeout(3000)
        // 开始预取号
        val login = quickLogin
        // Both callbacks update prefetchReady before invoking result, so the result handler
        // already sees the new state. The local login copy lets the error path tell whether a
        // newer prefetch has replaced the instance in the meantime.
        quickLogin?.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberError(YDToken: String, msg: String) {
                Logger.d(TAG, "预取号失败: $msg")
                prefetchReady = false
                result.invoke(false)
                // 仅当实例未被替换时才清空
                if (login == quickLogin) {
                    quickLogin = null
                }
            }

            // The returned mobile number is not kept; only the ready flag and the instance
            // persist.
            override fun onGetMobileNumberSuccess(YDToken: String, mobileNumber: String) {
                Logger.d(TAG, "预取号成功")
                prefetchReady = true
                result.invoke(true)
            }
        })
    }

    /**
     * 一键登录获取token
     * @param result 结果回调
     */
    fun onePassLogin(result: ((Boolean, String, String) -> Unit)?) {
        // Without a successful prefetch, no token is requested and the caller gets (false, "",
        // ""). bindPhoneNumber turns this into cancelCode.
        if (!prefetchReady || quickLogin == null) {
            quickLogin?.quitActivity()
            result?.invoke(false, "", "")
            return
        }

        // In both outcomes the authorization page is closed before result runs. The success event
        // is recorded only after the caller has been notified.
        quickLogin?.onePass(object : QuickLoginTokenListener() {
            override fun onGetTokenSuccess(YDToken: String, accessCode: String) {
                Logger.d(TAG, "onGetTokenSuccess YDToken==" + YDToken)
                quickLogin?.quitActivity()
                result?.invoke(true, YDToken, accessCode)
                recordEvent(
                    ReportEventConstants.getEventId2(),
                    ReportEventConstants.getClickAction()
                )

            }

            override fun onGetTokenError(YDToken: String?, code: Int, msg: String?) {
                Logger.d(TAG, "onGetTokenError YDToken==" + YDToken + ",msg==" + msg)
                // 报错时关闭授权页，让用户使用其他方式登录
                quickLogin?.quitActivity()
                // A null token or message becomes an empty string, so the callback always receives
                // non-null strings.
                result?.invoke(false, YDToken ?: "", msg ?: "")
            }
        })
    }

    /**
     * 绑定手机号
     * @param activity 页面
     * @param resultCallback 绑定回调 参数说明：
     *  1、绑定结果boolean值。
     *  2、错误码 1：选择其他方式登录 0：成功 -1：取消登录 -2：预取号失败 -4：预取号成功 其余为服务器返回的错误码
     *  3、描述绑定结果信息。
     */
    fun bindPhoneNumber(
        activity: Activity,
        verifyPhoneId: String,
        start: Boolean,
        resultCallback: ((Triple<Boolean, Int, String>) -> Unit)
    ) {
        this.verifyPhoneId = verifyPhoneId
        // Prefetch-only mode shows no page and reports prefetchSuccessCode (-4) or
        // prefetchFailCode (-2).
        if (start) {
            prefetchPhoneNumber(activity, verifyPhoneId) { success ->
                if (success) {
                    resultCallback.invoke(Triple(true, prefetchSuccessCode, "预取号成功"))
                } else {
                    resultCallback.invoke(Triple(false, prefetchFailCode, "预取号失败"))
                }
            }
        } else {
            // A null or empty configured URL falls back to the default page, with app parameters
            // appended by AppUrlUtil.
            val protocolUrl = AppConfigModel.mAppConfigBean.protocol_url
            val concealUrl = AppConfigModel.mAppConfigBean.conceal_url

            // 设置授权页
            quickLogin?.setUnifyUiConfig(
                YidunUiConfigFactory.buildUiConfig(
                    activity,
                    if (protocolUrl.isNullOrEmpty()) AppUrlUtil.appendAppParams(
                        "http://cdn.app.example/static/qidongxieyi/index.html#/?type=1"
                    ) else protocolUrl,
                    if (concealUrl.isNullOrEmpty()) AppUrlUtil.appendAppParams(
                        "http://cdn.app.example/static/qidongxieyi/index.html#/?type=3"
                    ) else concealUrl,
                    AndroidAppViewModel.isTTLiveData.value == true,
                    { context, activity, view ->
                        onOtherLoginClick(resultCallback, context, activity, view)
                    },
                    {
                        // This click records two events, eventId3 and eventId5.
                        recordEvent(ReportEventConstants.getEventId3(), ReportEventConstants.getClickAction())
                        recordEvent(ReportEventConstants.getEventId5(), ReportEventConstants.getClickAction())
                    },
                    {
                        recordEvent(ReportEventConstants.getEventId4(), ReportEventConstants.getClickAction())
                    }
                )
            )

            // A token counts only if at least one of its two strings is non-empty. For example,
            // success=true with both strings empty still reports cancelCode (-1) and never calls
            // the server.
            val loginAction: () -> Unit = {
                this@YiDunAuthUtil.onePassLogin { success, ydToken, accessCode ->
                    if (success && (ydToken.isNotEmpty() || accessCode.isNotEmpty())) {
                        requestYiDunPhoneAuth(ydToken, accessCode) { success, errcode, msg ->
                            if (success) {
                                resultCallback.invoke(Triple(true, successCode, msg))
                            } else {
                                resultCallback.invoke(Triple(false, errcode, msg))
                            }
                        }
                    } else {
                        resultCallback.invoke(Triple(false, cancelCode, "取消登录"))
                    }
                }
            }

            // Even when not ready, the UI config above has already been applied. The caller gets
            // -2 at once, and a new prefetch runs in the background so that a later call can log
            // in.
            if (prefetchReady) {
                loginAction.invoke()
            } else {
                resultCallback.invoke(Triple(false, prefetchFailCode, "预取号失败"))
                prefetchPhoneNumber(activity, verifyPhoneId) { }
            }
        }
    }

    /**
     * 手机号绑定（易盾验证手机号后请求服务器绑定到对应的记录上）
     * @param result 结果回调，成功为 (true, 0, yid)，失败为 (false, errCode, errMsg)
     */
    fun requestYiDunPhoneAuth(
        token: String,
        accessToken: String,
        result: (Boolean, Int, String) -> Unit
    ) {
        // The server call receives both values and its outcome decides the bind result. Either way
        // the prefetch is treated as used up.
        request.verifyPhone(
            token,
            accessToken,
            object : YiDunApi.Callback2<YIDunAuthBean.Result> {
                override fun onSuccess(
                    authResult: YIDunAuthBean.Result?,
                    code: Int,
                    message: String?
                ) {
                    // Cleared before result runs, so a caller that immediately calls
                    // bindPhoneNumber again sees "not ready" until the new prefetch below
                    // succeeds.
                    prefetchReady = false
                    val yid = authResult?.yid ?: ""
                    // On success the message slot carries the server's yid, or an empty string
                    // when the result or its yid is null.
                    result.invoke(true, successCode, yid)

                    // 重新预取号
                    prefetchPhoneNumber(App.mApp, verifyPhoneId) { }
                }

                // serverError is not used; only errCode and errMsg reach the caller, with a null
                // message becoming an empty string.
                override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                    prefetchReady = false
                    result.invoke(false, errCode, errMsg ?: "")
                    // 重新预取号
                    prefetchPhoneNumber(App.mApp, verifyPhoneId) { }
                }
            }
        )
    }

}
