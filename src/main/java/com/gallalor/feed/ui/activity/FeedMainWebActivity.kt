/*
 * Hosts one full-screen web page in a preloaded web view, loading the top of a shared URL stack or
 * else the configured H5 address. initView picks the URL, takes a web view from the preload
 * holder, attaches it and wires its listeners once, then loads the page and shows a cached splash
 * if the page is not already finished. When a load reaches 100%, a white-screen check may reload
 * the page, the web view is revealed and the splash is hidden. Page bridge messages open other
 * pages or account deletion, and back presses go to the page handler, then web history, then exit.
 */
package com.gallalor.feed.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.JsonUtils
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.utils.ClickUtil
import com.gallalor.common.webview.JsInteraction
import com.gallalor.feed.R
import com.gallalor.feed.databinding.ActivityFeedWbLayoutBinding
import com.gallalor.feed.ui.utils.observe
import com.gallalor.feed.ui.utils.WebWhiteChecker
import com.gallalor.feed.ui.web.DefaultFileChooser
import com.gallalor.feed.ui.web.ExbJsInteraction
import com.gallalor.feed.ui.web.ExbWebJsHandler
import com.gallalor.feed.ui.web.ExbWebView
import com.gallalor.feed.ui.web.ExbWebViewPreloadHolder
import com.gallalor.feed.ui.web.WebLoadingListener
import com.gallalor.feed.viewmodel.FeedWebViewModel
import com.gallalor.mvvm.base.BaseDbActivity
import java.lang.ref.WeakReference
import java.util.Stack
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.invisible
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.AccountHelper
import unnamed.JsonChecker
import unnamed.Logger
import unnamed.PageNavigator
import unnamed.PagerListener
import unnamed.ResourceIdUtils
import unnamed.StatusBarUtils

@Route(path = "/library_mvvm/MainActivity")
class FeedMainWebActivity : BaseDbActivity<FeedWebViewModel, ActivityFeedWbLayoutBinding>() {

    companion object {
        /**
         * Set in onCreate and held weakly, so the activity can still be collected after it is
         * destroyed; only this class can replace it.
         */
        var activityRef: WeakReference<Activity> = WeakReference(null)
            private set

        /**
         * 待打开的页面 URL 栈，取栈顶作为加载地址
         */
        val urlStack: Stack<String> = Stack()

        /**
         * 启动屏幕图片缓存
         */
        var cachedSplash: Bitmap? = null
    }

    /**
     * Null until initView acquires it; that null check stops onNewIntent from adding and wiring
     * the view a second time.
     */
    private var webView: ExbWebView? = null

    /**
     * 是否有待处理的导航（切换URL时设置，页面加载完成后清除）
     */
    private var pendingNavigation = false

    private fun initStatusBar() {
        StatusBarUtils.setup(this)
    }

    private fun onReloadClick(v: View) {
        // Taps on the same key within 300 ms are ignored, so fast repeated taps trigger one
        // reload.
        if (ClickUtil.isClickEnabled("reload_btn", 300)) {
            webView?.reload()
        }
    }

    private fun initWebView() {

        webView?.let { web ->

            web.webFileChooser = DefaultFileChooser(this)

            web.webLoadingListener = object : WebLoadingListener {
                // Counts back-to-back white-screen reloads for this web view; a check that finds a
                // normal page resets it to 0.
                private var checkCount = 0
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Runs on the lifecycle scope, so the view change is dropped once the activity
                    // is finishing or destroyed.
                    lifecycleScope.launch {
                        if (isDestroyedOrFinishing()) {
                            return@launch
                        }
                        mDatabind.errorLayout.errorTopLayout.invisible()
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // onPageFinished can fire before progress reaches 100; only a complete load
                    // runs the steps below.
                    if (web.progress >= 100) {
                        if (pendingNavigation) {
                            // Clearing history after the switched-to page loads makes it the first
                            // history entry, so web back does not return to the previous URL.
                            pendingNavigation = false
                            webView?.clearHistory()
                        }

                        // 白屏检查，白屏时清缓存并重载，最多重试 3 次
                        WebWhiteChecker.startCheck(this@FeedMainWebActivity, web) { whiteRate ->
                            Logger.d("WebWhiteChecker", "white rate = $whiteRate")
                            // Example: a rate of 97 with checkCount at 2 clears the cache, reloads
                            // and sets the count to 3; the next 97 does nothing, so the page stays
                            // as it is.
                            if (whiteRate >= 95F) {
                                if (checkCount < 3) {
                                    checkCount++
                                    WebWhiteChecker.clearWebCache(web)
                                    web.reload()
                                }
                            } else {
                                checkCount = 0
                            }
                        }
                        // The view was hidden in initView while loading; it appears 500 ms after
                        // the finish, and the splash goes at 1000 ms, so the page is already drawn
                        // under the splash when the splash goes.
                        if (web.visibility != View.VISIBLE) {
                            web.postDelayed({ showWebViewDelayed(this@FeedMainWebActivity, web) }, 500L)
                        }
                        mDatabind.splashFl.postDelayed({ hideSplash(this@FeedMainWebActivity) }, 1000L)
                    }
                }

                // The posted call may run after the activity has closed, so it checks first.
                private fun showWebViewDelayed(activity: FeedMainWebActivity, webview: WebView) {
                    if (activity.isDestroyedOrFinishing()) {
                        return
                    }
                    webview.visible()
                }

                private fun hideSplash(activity: FeedMainWebActivity) {
                    activity.mDatabind.splashFl.gone()
                }

                override fun onReceivedError(
                    view: WebView?, request: WebResourceRequest?, error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Only DNS, connection and timeout errors show the error layout; onPageStarted
                    // hides it again on the next load.
                    if (error?.errorCode == WebViewClient.ERROR_HOST_LOOKUP || error?.errorCode == WebViewClient.ERROR_CONNECT || error?.errorCode == WebViewClient.ERROR_TIMEOUT) {
                        lifecycleScope.launch {
                            if (isDestroyedOrFinishing()) {
                                return@launch
                            }
                            mDatabind.errorLayout.errorTopLayout.visible()
                        }
                    }
                }
            }

            val jsInterface: JsInteraction = ExbJsInteraction()
            // Page messages go through dispatchJsMessage, which moves handling to the UI thread.
            jsInterface.navigator = PageNavigator {
                dispatchJsMessage(it)
            }
            jsInterface.listener = object : PagerListener {
                override fun onClose() {
                    lifecycleScope.launch {
                        finish()
                    }
                }

                override fun onClose(vararg args: String) {
                    lifecycleScope.launch {
                        finish()
                    }
                }


                // Back from the page first tries web history and only leaves the page when there
                // is none.
                override fun onBackPager() {
                    lifecycleScope.launch {
                        if (!goBackIfPossible()) {
                            exitPage()
                        }
                    }
                }

            }
            // The page reaches this object from JavaScript under the name "android".
            web.addJavascriptInterface(jsInterface, "android")
            ExbWebJsHandler.registerAllHandler(web, this)

            // Each keyboard height change sends two calls: keyUpResize with true when the height
            // is over 200 px, and the height in dp, clamped to at least 0.
            observe { keyboardHeight ->
                web.loadUrl(String.format("javascript:keyUpResize(%b)", keyboardHeight > 200))
                webView?.run {
                    loadUrl("javascript:getKeyBoardHeight(" + ResourceIdUtils.px2dp(this@FeedMainWebActivity, kotlin.math.max(0, keyboardHeight)) + ")")
                }
            }
        }

    }

    /**
     * As task root the task is moved to the background and the activity is kept; it is finished
     * only if that move fails.
     */
    private fun exitPage() {
        if (isTaskRoot) {
            val move = moveTaskToBack(true)
            if (!move) {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Starts the package's launch entry again, then closes this page.
     */
    private fun restartApp() {
        //重启应用并关闭当前页面
        val intent = packageManager.getLaunchIntentForPackage(this.packageName)
        startActivity(intent)
        finish()
    }

    private fun handleJsMessage(it: String) {
        // The exact string "jumpToDestroyAccount" opens account deletion; other JSON opens
        // FeedWebViewActivity; any other text is passed to FeedWebActivity as its value.
        when (it) {
            "jumpToDestroyAccount" -> {
                AccountHelper.toDestroyAccount(this)
            }

            else -> {
                if (JsonChecker.isJson(it)) {
                    val title = JsonUtils.getString(it, "title", "")
                    val webUrl = JsonUtils.getString(it, "url", "")
                    val titleColor = JsonUtils.getString(it, "titleColor", "")
                    val bgColor = JsonUtils.getString(it, "bgColor", "")
                    // Missing keys become empty strings; the title bar flag is true only for a
                    // non-blank title, so JSON with only "url" opens without one.
                    FeedWebViewActivity.start(
                        this, webUrl, title, false, title.isNotBlank(), bgColor, titleColor
                    )
                } else {
                    FeedWebActivity.start(this, it)
                    overridePendingTransition(R.anim.verify_activity_fade_in, R.anim.verify_activity_fade_out)
                }

            }
        }
    }


    private fun dispatchJsMessage(jsonString: String) {
        // Bridge calls can arrive off the main thread; handling on the UI thread keeps activity
        // starts and transitions on it.
        runOnUiThread {
            handleJsMessage(jsonString)
        }
    }

    /**
     * The handler's reply value is not used; any reply leads to web back or exit.
     */
    private fun onNavigoBack(value: String?) {
        if (!goBackIfPossible()) {
            exitPage()
        }
    }

    private fun goBackIfPossible(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        }
        return false
    }

    override fun onBackPressed() {
        // Once a page has finished loading, the page's navigoBack handler is asked first; before
        // that, back leaves at once.
        if (webView?.isFinish == true) {
            webView?.callHandler("navigoBack", "{}") { value ->
                onNavigoBack(value)
            }
        } else {
            exitPage()
        }
    }

    /**
     * Also called from onNewIntent, so each step below must tolerate running again on the same web
     * view.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initStatusBar()
        var url = AppConfigModel.mAppConfigBean.app_h5_url ?: ""
        // Any exception from peek is caught and the configured URL is kept.
        if (urlStack.isNotEmpty()) {
            runCatching {
                val element = urlStack.peek()
                if (!TextUtils.isEmpty(element)) {
                    pendingNavigation = true
                    url = element
                }
            }
        }

        if (webView == null) {
            webView = ExbWebViewPreloadHolder.acquire(url, this)
            webView?.run {
                // A view that still has a parent cannot be added to another container, so it is
                // detached first.
                if (parent != null) {
                    (parent as ViewGroup).removeView(this)
                }
            }
            mDatabind.webContainer.addView(
                webView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            initWebView()
        }
        mDatabind.errorLayout.reloadBtn.setOnClickListener { v: View -> onReloadClick(v) }

        // With no URL, a root activity restarts the app instead of showing an empty page.
        if (TextUtils.isEmpty(url) && isTaskRoot) {
            restartApp()
        } else {
            webView?.run {
                // A preloaded page that already finished gets one white-screen check with no retry
                // limit; an unfinished one stays hidden until onPageFinished shows it.
                if (isFinish) {
                    WebWhiteChecker.startCheck(this@FeedMainWebActivity, this) { whiteRate ->
                        Logger.d("WebWhiteChecker", "white rate = $whiteRate")
                        if (whiteRate >= 95F) {
                            WebWhiteChecker.clearWebCache(this)
                            reload()
                        }
                    }
                } else {
                    invisible()
                }
            }

            // The same URL is not loaded again; pendingNavigation is cleared because no new load
            // will finish to clear the history.
            if (webView?.url != url) {
                webView?.isFinish = false
                webView?.loadUrl(url)
            } else {
                if (pendingNavigation) {
                    pendingNavigation = false
                }
            }
            if (webView?.isFinish == true) {
                mDatabind.splashFl.gone()
            } else {
                // The splash image is shown only while a load is still pending.
                runCatching {
                    cachedSplash?.let {
                        mDatabind.splashFl.background = BitmapDrawable(resources, it)
                        mDatabind.splashFl.visible()
                    }
                    // Cleared even when it was null, so the image is shown at most once.
                    cachedSplash = null
                }
            }
        }
        Logger.d("EXB_TEST", "feed load url ${AppConfigModel.mAppConfigBean.app_h5_url}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The reference is set before super.onCreate, so it exists before initView runs.
        activityRef = WeakReference(this)
        // From Android 9 the window may draw into display cutouts on the short edges; this is set
        // on the window before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {

        super.onNewIntent(intent)

        //任务栈已有页面，换新页面重新初始化
        if (urlStack.isNotEmpty()) {
            initView(intent?.extras)
        }
    }



}
