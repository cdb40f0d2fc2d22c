/*
 * Exposes app, device, config and navigation data to page scripts: every method here carries
 * @JavascriptInterface, so a script can call it by name on the injected object. Most getters read
 * the shared AppConfigModel.mAppConfigBean or App.mApp and return plain strings, numbers or JSON
 * built with GsonUtils or JSONObject. Actions go to three nullable hooks, listener, navigator and
 * adPlayer, which the host has to assign before the page uses them; while a hook is null the call
 * only logs or does nothing. recallAuth hops to the main thread through mainScope, and appIcon
 * caches the icon drawable between getAppIcon calls.
 */
package com.gallalor.common.webview

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.gallalor.common.AppConfig
import com.gallalor.common.app.ActivityStack
import com.gallalor.common.app.App
import com.gallalor.common.bean.AppConfigBean
import com.gallalor.common.dialog.RecallAuthDialog
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.report.ExbRecord
import com.gallalor.common.utils.AppInfoUtils
import com.gallalor.common.utils.AppUrlUtil
import com.gallalor.common.utils.ImageUtils
import com.gallalor.http.HttpAppConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AdPlayer
import unnamed.MmkvStore
import unnamed.PageNavigator
import unnamed.PagerListener
import unnamed.ResourceIdUtils
import unnamed.SimCardUtils
import unnamed.StatusBarUtils
import unnamed.DensityUtils
import unnamed.UserManager

/**
 * 描述:与JS交互接口
 */
open class JsInteraction {

    /**
     * Receives the raw string from playAd; while it is null, playAd only logs.
     */
    var adPlayer: AdPlayer? = null
    /**
     * Target for page navigation: gotoNewPager and openCustomPage pass the page's own link, while
     * destroyAccount passes a fixed route name.
     */
    public var navigator: PageNavigator? = null
    /**
     * Icon drawable loaded on the first successful getAppIcon call and reused afterwards, so later
     * calls only re-encode it.
     */
    private var appIcon: Drawable? = null

    /**
     * Created on first use, which only recallAuth triggers; MainScope dispatches on the main
     * thread.
     */
    protected val mainScope: CoroutineScope by lazy { MainScope() }

    /**
     * Receives close and back events: both goBack overloads and close() map to onClose, while
     * backPager maps to onBackPager.
     */
    public var listener: PagerListener? = null

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    fun goBack() {
        Log.v("JsInteraction", "goBack")
        listener?.onClose()
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    fun close() {
        Log.v("JsInteraction", "close")
        listener?.onClose()
    }

    /**
     * 强制退出应用程序
     */
    @JavascriptInterface
    fun destroyApp() {
        Log.v("JsInteraction", "destroyApp")
        // Steps run in order: config flag, stored data, user, activities, then process exit. If an
        // earlier step throws, runCatching swallows the exception, the later steps are skipped and
        // the process keeps running.
        runCatching {
            AppConfigModel.mAppConfigBean.isNewConfig = false
            MmkvStore.clearAll()
            UserManager.getInstance().clear()
            ActivityStack.getInstance().finishAllActivities()
            System.exit(0);
        }
    }

    /**
     * 跳转到注销页面
     */
    @JavascriptInterface
    fun destroyAccount(link: String?) {
        // The link is stored under two keys before navigating, and a null link is stored as an
        // empty string.
        MmkvStore.putString("KEY_DESTROY_ACCOUNT_LINK", link ?: "")
        MmkvStore.putString("注销", link ?: "")
        navigator?.navigate("jumpToDestroyAccount")
    }

    /**
     * 跳转到新页面
     */
    @JavascriptInterface
    fun gotoNewPager(link: String?) {
        Log.v("JsInteraction", "gotoNewPager = $link")
        navigator?.navigate(link)
    }

    @JavascriptInterface
    fun getSystemConf(): String {
        // When system_conf is null, a fresh SystemConf is used. Otherwise the shared config object
        // itself is changed by the three assignments below, so the merged fields stay in it after
        // this call.
        val systemConf =
            AppConfigModel.mAppConfigBean.system_conf ?: AppConfigBean.SystemConf()
        //把外面的字段merge进去传给h5
        systemConf.make_sign_seq1 = AppConfigModel.mAppConfigBean.make_sign_seq1
        systemConf.make_sign_seq2 = AppConfigModel.mAppConfigBean.make_sign_seq2
        systemConf.first_share = AppConfigModel.mAppConfigBean.first_share
        return GsonUtils.toJson(systemConf)
    }

    /**
     * 获取隐私政策地址
     */
    @JavascriptInterface
    fun getPrivacyUrl(): String {
        var privacyUrl: String? = AppConfigModel.mAppConfigBean.conceal_url
        // TextUtils.isEmpty treats both null and "" as missing, so either case falls back to the
        // default page with app params appended. The final ?: only matters if appendAppParams
        // returns null.
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl =
                AppUrlUtil.appendAppParams("http://cdn.example/static/qidongxieyi/index.html#/?type=3")
        }
        Log.v("JsInteraction", "privacyUrl = $privacyUrl")
        return privacyUrl ?: ""
    }

    /**
     * 获取服务协议地址
     */
    @JavascriptInterface
    fun getProtocolUrl(): String {
        // Same fallback rule as getPrivacyUrl, with a different type value on the default page.
        var protocolUrl: String? = AppConfigModel.mAppConfigBean.protocol_url
        if (TextUtils.isEmpty(protocolUrl)) {
            protocolUrl =
                AppUrlUtil.appendAppParams("http://cdn.example/static/qidongxieyi/index.html#/?type=1")
        }
        Log.v("JsInteraction", "protocolUrl = $protocolUrl")
        return protocolUrl ?: ""
    }

    /**
     * 获取App版本号
     */
    @JavascriptInterface
    fun getVersion(): String {
        var version = ""
        try {
            // versionCode is turned into text by concatenation, for example 42 becomes "42". If
            // the package lookup fails, the empty string is returned.
            version = "" + App.mApp.packageManager
                .getPackageInfo(App.mApp.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        Log.v("JsInteraction", "version = $version")
        return version
    }

    @JavascriptInterface
    fun getCodeVersion(): String {
        return AppConfig.APP_CODE_VERSION
    }

    /**
     * 获取App版本名称
     */
    @JavascriptInterface
    fun getVersionName(): String {
        var versionName = ""
        try {
            // Concatenation turns a null versionName into the text "null" rather than an empty
            // string.
            versionName = "" + App.mApp.packageManager
                .getPackageInfo(App.mApp.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        Log.v("JsInteraction", "versionName = $versionName")
        return versionName
    }

    /**
     * 获取AppId
     */
    @JavascriptInterface
    fun getAppId(): String {
        val appId = HttpAppConfig.appId
        Log.v("JsInteraction", "appId = $appId")
        return appId
    }

    /**
     * 获取App渠道号
     */
    @JavascriptInterface
    fun getChannel(): String {
        val channel = App.mApp.getChannel()
        Log.v("JsInteraction", "channel = $channel")
        return channel
    }

    /**
     * 测试环境返回test, 否则返回空串
     */
    @JavascriptInterface
    fun getCurHost(): String {
        // The answer depends only on whether the app build is debuggable.
        if (App.mApp.isDebuggable()) {
            Log.v("JsInteraction", "host = test")
            return "test"
        }
        Log.v("JsInteraction", "host = ")
        return ""
    }

    /**
     * 获取App名称
     */
    @JavascriptInterface
    open fun getAppName(): String {
        var appName = ""
        // If AppInfoUtils throws, runCatching leaves appName empty.
        runCatching {
            appName = AppInfoUtils.getAppName(App.mApp)
        }
        Log.v("JsInteraction", "getAppName = $appName")
        return appName
    }

    /**
     * 获取App图标
     */
    @JavascriptInterface
    open fun getAppIcon(): String {
        var appIcon = ""
        runCatching {
            if (this.appIcon == null) {
                this.appIcon = AppInfoUtils.getAppIcon(App.mApp)
            }
            val iconBitmap = ImageUtils.drawableToBitmap(this.appIcon)
            if (iconBitmap == null) {
                // runCatching's lambda is inline, so this returns from getAppIcon itself and the
                // log below is skipped when the bitmap is null.
                return ""
            }
            // Line breaks are stripped from the Base64 text so the data URI is one unbroken
            // string.
            appIcon = "data:image/png;base64," + ImageUtils.bitmapToBase64(iconBitmap)
                .replace("\n", "")
        }
        Log.v("JsInteraction", "getAppIcon = $appIcon")
        return appIcon
    }

    /**
     * 通知外部播放广告
     */
    @JavascriptInterface
    fun playAd(str: String) {
        Log.v("JsInteraction", "playAd = $str")
        adPlayer?.play(str)
    }

    @JavascriptInterface
    fun getUid(): String {
        val uid = UserManager.getInstance().uid
        Log.v("JsInteraction", "uid = $uid")
        return uid
    }

    @JavascriptInterface
    fun getAppRecordNumber(): String? {
        val app_record_number = AppConfigModel.mAppConfigBean.app_record_number
        Log.v("JsInteraction", "getAppRecordNumber = $app_record_number")
        return app_record_number
    }

    @JavascriptInterface
    fun getUidSign(): String {
        return ExbRecord.getSessionId()
    }

    /**
     * 获取屏幕尺寸
     */
    @JavascriptInterface
    fun getScreenSize(): String {
        val res = JSONObject()
        // Screen pixel sizes go through DensityUtils.px2dp before being written under "height" and
        // "width".
        res.put("height", DensityUtils.px2dp(ScreenUtils.getScreenHeight()))
        res.put("width", DensityUtils.px2dp(ScreenUtils.getScreenWidth()))
        return res.toString()
    }

    /**
     * 获取运营商信息的接口
     *
     * @return 运营商信息, 为空时返回0
     */
    @JavascriptInterface
    fun getSimCard(): String {
        // Appending "" turns a null operator into the text "null", which is not empty. So "0" is
        // returned only when the operator string itself is empty.
        val simCard = SimCardUtils.getSimOperator(App.mApp) + ""
        return if (TextUtils.isEmpty(simCard)) "0" else simCard
    }

    @JavascriptInterface
    fun backPager() {
        Log.v("JsInteraction", "close")
        listener?.onBackPager()
    }

    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        val statusBarHeight: Int = StatusBarUtils.getStatusBarHeight(
            App.mApp,
            ResourceIdUtils.getStatusBarId(
                App.mApp
            )
        )
        Log.v("JsInteraction", "statusbarHeight = $statusBarHeight")
        return statusBarHeight
    }

    /**
     * 是否有审核开关
     */
    @JavascriptInterface
    fun isShowCheck(): Boolean {
        // The safe call plus == true maps both a null result and false to false.
        val showCheck: Boolean = App.mApp?.isTtLive() == true
        Log.v("JsInteraction", "isShowCheck = $showCheck")
        return showCheck
    }

    /**
     * 是否显示引导页
     */
    @JavascriptInterface
    fun isShowGuide(): Boolean {
        // Any guide_page_show value other than 1, including a default, means no guide.
        return AppConfigModel.mAppConfigBean.guide_page_show == 1
    }

    /**
     * 跳转到自定义的链接
     *
     * @param data http请求链接等
     */
    @JavascriptInterface
    fun openCustomPage(data: String?) {
        Log.v("JsInteraction", "openCustomPage = $data")
        navigator?.navigate(data)
    }

    /**
     * 在栈顶页面弹出重新授权弹窗
     */
    @JavascriptInterface
    fun recallAuth() {
        Log.v("JsInteraction", "recallAuth")
        // Android calls @JavascriptInterface methods on a background thread, so the dialog work is
        // moved to the main thread. The top activity is read when the coroutine runs, and if there
        // is none, nothing is shown.
        mainScope.launch {
            // 切换到主线程执行UI操作
            withContext(Dispatchers.Main) {
                val activity = ActivityStack.getInstance().getTopActivity()
                activity?.let {
                    RecallAuthDialog.show(it)
                }
            }
        }
    }

    /**
     * 用户是否是新用户
     */
    @JavascriptInterface
    fun isNewUser(): Boolean {
        // A null user_data, or any is_new value other than 1, gives false.
        return AppConfigModel.mAppConfigBean.user_data?.is_new == 1
    }

    @JavascriptInterface
    fun getUserInfo(): String {
        // As in getSystemConf, a present userInfo object is changed in place. yinfu_3 is copied
        // from system_conf, or set to empty when system_conf or its yinfu_3 is null.
        val userInfo =
            AppConfigModel.mAppConfigBean.userInfo ?: AppConfigBean.UserInfo()
        val qqNumber: String =
            AppConfigModel.mAppConfigBean.system_conf?.yinfu_3 ?: ""
        userInfo.yinfu_3 = qqNumber
        return GsonUtils.toJson(userInfo)
    }

    @JavascriptInterface
    fun goBack(args: String) {
        // The page's argument string is passed unchanged to listener.onClose(args).
        Log.v("JsInteraction", "goBack = $args")
        listener?.onClose(args)
    }
}
