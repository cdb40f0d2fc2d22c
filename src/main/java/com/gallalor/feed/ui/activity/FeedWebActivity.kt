/*
 * Shows a web page in a WebView taken from ExbWebViewPreloadHolder, moves it into the layout's
 * container and loads the "Url" extra only when the view is not already on that address. initView
 * gets the view and then calls initWebView, which sets up the file chooser, the "android" script
 * bridge, the JS handlers, keyboard notifications and a loading listener. When a page finishes,
 * WebWhiteChecker scores how white it is, and at 95 or more the cache is cleared and the page
 * reloaded. Back presses and bridge callbacks step back through web history or finish the
 * activity.
 */
package com.gallalor.feed.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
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
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.ext.view.invisible
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.AccountHelper
import unnamed.DensityUtils
import unnamed.Logger
import unnamed.PageNavigator
import unnamed.PagerListener
import unnamed.ResourceIdUtils

@Route(path = "/library_mvvm/FeedWebActivity")
class FeedWebActivity : BaseDbActivity<FeedWebViewModel, ActivityFeedWbLayoutBinding>() {
    /**
     * Set in initView from the preload holder and read elsewhere only with null checks, because it
     * stays null when initView returns early.
     */
    private var webView: ExbWebView? = null

    /**
     * Starts the package's launch intent and finishes, so a root instance with no URL is replaced
     * by the app's entry activity.
     */
    private fun restartApp() {
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        startActivity(intent)
        finish()
    }

    private fun initStatusBar() {
        ResourceIdUtils.setup(this)
    }

    /**
     * Returns true when it used up the back step; every caller finishes the activity on false.
     */
    private fun goBackInWeb(): Boolean {
        return if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
            true
        } else {
            false
        }
    }

    private fun initWebView() {
        // The lambdas below capture this local non-null copy instead of the mutable field.
        val webView = webView ?: return
        webView.webFileChooser = DefaultFileChooser(this@FeedWebActivity)

        val interaction: JsInteraction = ExbJsInteraction().apply {
            // Page messages go through postJsMessage to the UI thread, where they either open
            // account destruction or start another instance of this activity.
            navigator = PageNavigator { postJsMessage(this@FeedWebActivity, it) }
            listener = object : PagerListener {
                override fun onClose() {
                    // Runs in lifecycleScope, so finish happens on the main dispatcher and is
                    // skipped once the lifecycle is destroyed.
                    lifecycleScope.launch { finish() }
                }

                override fun onBackPager() {
                    // Steps back through web history first and finishes only when there is none
                    // left.
                    lifecycleScope.launch { if (!goBackInWeb()) finish() }
                }

                override fun onClose(vararg args: String) {
                    lifecycleScope.launch { finish() }
                }
            }
        }
        webView.addJavascriptInterface(
            interaction,
            "android"
        )

        ExbWebJsHandler.registerAllHandler(webView, this@FeedWebActivity)

        // 键盘高度变化时通知网页
        observe {
            // The value is a pixel height, and anything over 200 counts as open: 750 sends
            // keyUpResize(true), 0 sends false.
            webView.loadUrl("javascript:keyUpResize(${it > 200})")
            // Negative heights are clamped to 0 before the px-to-dp conversion.
            this.webView?.loadUrl("javascript:getKeyBoardHeight(${DensityUtils.pxToDp(this@FeedWebActivity, maxOf(0, it))})")
        }

        webView.webLoadingListener = object : WebLoadingListener {

            // Counts back-to-back reloads caused by white pages across loads seen by this
            // listener, and resets when a page scores under 95.
            private var retryCount = 0

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Finish events that arrive before progress reaches 100 are skipped, so only a
                // fully loaded page is checked.
                if (webView.progress < 100) return
                WebWhiteChecker.startCheck(
                    this@FeedWebActivity,
                    webView
                ) { whiteRate ->
                    Logger.log("WebWhiteChecker", "white rate = $whiteRate")
                    // Scores of 96, 97 and 98 cause three reloads; a fourth 96 returns with
                    // retryCount at 3 and leaves the page as it is.
                    if (whiteRate >= 95f) {
                        if (retryCount >= 3)
                            return@startCheck
                        retryCount++
                        WebWhiteChecker.clearWebCache(webView)
                        webView.reload()
                    } else {
                        retryCount = 0
                    }
                }
                // A view hidden in initView is shown 500 ms after a full load, unless the activity
                // is closing by then.
                if (webView.visibility != View.VISIBLE){
                    webView.postDelayed({
                        if (!isDestroyedOrFinishing) {
                            webView.visible()
                        }
                    }, 500)
                }
            }
        }
    }

    /**
     * Every finish call in this class passes through here, so each close uses the fade-out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.verify_activity_fade_out)
    }


    override fun initView(savedInstanceState: Bundle?) {
        initStatusBar()
        // Pairs with the fade-out in finish.
        overridePendingTransition(R.anim.verify_activity_fade_in, 0)
        val args = intent?.extras
        /** 要加载的url */
        val url = args?.getString("Url") ?: ""
        // An empty URL restarts the app only when no other activity is in the task; otherwise the
        // empty string still goes to the preload holder.
        if (url.isEmpty() && isTaskRoot) {
            restartApp()
            return
        }
        webView = ExbWebViewPreloadHolder.acquire(url, this)
        val _webView = webView
        // A preloaded view can still belong to another parent, and addView throws if it is not
        // detached first.
        if (_webView?.parent != null) {
            (_webView.parent as ViewGroup).removeView(_webView)
        }

        mDatabind.webContainer.addView(
            _webView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // The bridge and listener are set before the loadUrl below, so the first load is handled
        // too.
        initWebView()
        // Reuses a preloaded page whose URL matches; otherwise clears isFinish so the view counts
        // as still loading.
        if (_webView?.url != url) {
            _webView?.isFinish = false
            _webView?.loadUrl(url)
        }
        _webView?.let {
            // A page the holder already finished gets one white check here; a reload started here
            // then goes through the listener's limited retries, while a page still loading stays
            // hidden until onPageFinished.
            if (it.isFinish) {
                WebWhiteChecker.startCheck(
                    this@FeedWebActivity,
                    it
                ) { whiteRate ->
                    Logger.log(
                        "WebWhiteChecker",
                        "white rate = $whiteRate"
                    )
                    if (whiteRate >= 95f) {
                        WebWhiteChecker.clearWebCache(it)
                        it.reload()
                    }
                }
            } else {
                it.invisible()
            }
        }
        Logger.log("EXB_TEST", "feed load url $url")

    }

    override fun onBackPressed() {
        // A finished page is asked through the navigoBack handler first, and its callback then
        // goes back in history or finishes; a page still loading closes at once.
        if (webView?.isFinish == true) {
            webView?.callHandler("navigoBack", "{}") {
                finishIfNoWebHistory(this@FeedWebActivity, it)
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //Android 9开始支持刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // Short-edges mode lets the window draw into the display cutout along the short edges.
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        /**
         * Passes url as the "Url" extra that initView reads.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, FeedWebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Url", url)
            intent.putExtras(bundle)
            // A context that is not an activity can start an activity only with
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        private fun postJsMessage(activity: FeedWebActivity, url: String) {
            activity.runOnUiThread { handleJsMessage(url, activity) }
        }

        private fun handleJsMessage(url: String, activity: FeedWebActivity) {
            // The exact string jumpToDestroyAccount goes to AccountHelper; any other message is
            // treated as a URL and opens a new instance of this screen.
            if (url == "jumpToDestroyAccount") {
                AccountHelper.instance.jumpToDestroyAccount(activity)
            } else {
                start(activity, url)
            }
        }

        private fun finishIfNoWebHistory(activity: FeedWebActivity, str: String) {
            if (!activity.goBackInWeb()) {
                activity.finish()
            }
        }
    }
}
