/*
 * Loads the configured H5 address into a single ExbWebView hosted by a data-bound activity, and
 * switches between that page and an empty layout. initView first detaches the lazily created web
 * view from any earlier parent and attaches it to webLayout. It then calls initWebView to wire the
 * file chooser, the "android" JavaScript bridge and a loading listener, and only after that loads
 * the URL. Bridge navigation opens other addresses in a separate WebViewActivity, while its close
 * and back callbacks either step back through web history or finish the activity.
 */
package com.gallalor.splash.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.webview.JsInteraction
import com.gallalor.common.webview.WebViewActivity
import com.gallalor.feed.ui.web.DefaultFileChooser
import com.gallalor.feed.ui.web.ExbWebJsHandler
import com.gallalor.feed.ui.web.ExbWebView
import com.gallalor.feed.ui.web.WebLoadingListener
import com.gallalor.mvvm.base.BaseDbActivity
import com.gallalor.splash.databinding.ActivityToolWbLayoutBinding
import com.gallalor.splash.viewmodel.MainViewModel

import kotlinx.coroutines.launch

import me.hgj.jetpackmvvm.ext.view.invisible
import me.hgj.jetpackmvvm.ext.view.visible

import unnamed.AccountHelper
import unnamed.Logger
import unnamed.PageNavigator
import unnamed.PagerListener
import unnamed.ResourceIdUtils

/**
 * 工具页：在 WebView 中加载配置的 H5 地址
 */
@Route(path = "/library_mvvm/ToolMainActivity")
class ToolMainWebActivity : BaseDbActivity<MainViewModel, ActivityToolWbLayoutBinding>() {

    /**
     * Lazy, so every getWebView call returns the same instance, created on first access in
     * initView.
     */
    private val webViewLazy by lazy { ExbWebView(this) }
    private fun initStatusBar() {
        ResourceIdUtils.initStatusBar(this)
    }
    private fun getWebView(): ExbWebView = webViewLazy
    private fun openUrl(url: String) {
        // This exact string is handled as a command rather than an address and goes to
        // AccountHelper instead of opening a page.
        if (url == "jumpToDestroyAccount"){
            AccountHelper.instance.jumpToDestroyAccount(this)
        }else{
            // Any other URL opens in WebViewActivity with an empty title and task and the close
            // button hidden, and overridePendingTransition(0,0) suppresses the transition
            // animation.
            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Url", url)
            bundle.putString("Title", "")
            bundle.putString("Task", "")
            bundle.putBoolean("isShowClose", false)
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(0,0)
        }
    }    
    /**
     * Moves openUrl onto the UI thread, so starting an activity still works when the navigator is
     * called from another thread.
     */
    private fun postOpenUrl(url: String) {
        runOnUiThread {
            openUrl(url)
        }
    }

    /**
     * Returns true only when the web view had history and moved back one page; on false, callers
     * finish the activity instead.
     */
    private fun goBackIfPossible(): Boolean {
        return if (getWebView().canGoBack()) { getWebView().goBack(); true } else false
    }
    private fun initWebView() {
        getWebView().webFileChooser = DefaultFileChooser(this)
        val jsInteraction = JsInteraction().apply {
            navigator = PageNavigator { url -> postOpenUrl(url) }
            listener = object : PagerListener {
                override fun onClose() {
                    // lifecycleScope runs this on the main dispatcher and drops it once the
                    // activity is destroyed.
                    this@ToolMainWebActivity.lifecycleScope.launch {
                        finish()
                    }
                }

                override fun onBackPager() {
                    this@ToolMainWebActivity.lifecycleScope.launch {
                        if (!goBackIfPossible()) finish()
                    }
                }

                // The vararg overload ignores its arguments and closes the same way.
                override fun onClose(vararg args: String?) {
                    this@ToolMainWebActivity.lifecycleScope.launch {
                        finish()
                    }
                }
            }
        }
        // Page scripts reach this object under the global name "android".
        getWebView().addJavascriptInterface(jsInteraction, "android")
        // 注册 JS 调用的处理方法
        ExbWebJsHandler.registerAllHandler(getWebView(), this)
        getWebView().webLoadingListener = object : WebLoadingListener {
            // Set on the first main-frame error and never reset by the shown code, so later
            // finished loads keep the empty layout showing.
            private var hasMainFrameError = false

            override fun onProgressChanged(view: WebView?, newProgress: Int) = Unit

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = Unit

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Only main-frame failures switch to the empty layout; failed subresources leave
                // the page visible.
                if (request?.isForMainFrame == true) {
                    hasMainFrameError = true
                    mDatabind.webLayout.invisible()
                    mDatabind.emptyLayout.visible()
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) = Unit

            override fun onPageFinished(view: WebView?, url: String?) {
                // onPageFinished also fires after a failed load, so this flag stops it from hiding
                // the error state again.
                if (!hasMainFrameError) {
                    mDatabind.webLayout.visible()
                    mDatabind.emptyLayout.invisible()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initStatusBar()

        // 先从原父布局移除，再加入当前页面
        if (getWebView().parent != null){
            (getWebView().parent as ViewGroup).removeView(getWebView())
        }
        // A view can have only one parent, so the removal above is needed; without it, addView
        // would throw IllegalStateException.
        mDatabind.webLayout.addView(getWebView())
        initWebView()
        // The page stays hidden until onPageFinished reveals it.
        mDatabind.webLayout.invisible()
        mDatabind.emptyLayout.visible()

        // When the configured URL is null or empty, nothing loads and emptyLayout stays visible.
        if (!AppConfigModel.mAppConfigBean.app_h5_url.isNullOrEmpty()) {
            getWebView().loadUrl(AppConfigModel.mAppConfigBean.app_h5_url.orEmpty())
        }

        Logger.log("EXB_TEST","tool load url ${AppConfigModel.mAppConfigBean.app_h5_url}")

    }

    override fun onBackPressed() {
        // The hardware back button walks back through web history first and finishes only when
        // there is none.
        if (!goBackIfPossible()) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Display cutout modes exist only from API 28, and the attribute is applied before
        // super.onCreate so the window can extend into short-edge cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        super.onCreate(savedInstanceState)
    }


}
