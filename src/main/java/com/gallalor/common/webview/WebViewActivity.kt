/*
 * Shows one web page in a JLWebView built in code and placed into a layout container, with intent
 * extras choosing the URL, title, header bar and close icon. initView parses the intent before
 * building the WebView so the parsed flags are in place. The back icon, the system back key and a
 * script back request all call goBackWebView, which steps back through web history and finishes
 * only when there is none. A script interface named "android" lets the page close the screen, step
 * back, or open a URL in a new instance of this activity. Every finish posts a CloseWebPageEvent,
 * and the WebView's pause, resume and destroy follow the activity lifecycle.
 */
package com.gallalor.common.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.gallalor.common.R
import com.gallalor.common.event.CloseWebPageEvent
import com.gallalor.mvvm.base.BaseNoDbActivity
import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.launch

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

import org.greenrobot.eventbus.EventBus

import unnamed.Analytics
import unnamed.Logger
import unnamed.PageNavigator
import unnamed.PagerListener
import unnamed.WebLoadingListener

/**
 * web 页面
 */
class WebViewActivity : BaseNoDbActivity<BaseViewModel>(), WebLoadingListener {

    /**
     * Read from the "position" extra, default 0, and only logged.
     */
    private var position: Int = 0

    private var context: Context? = null
    private var webViewLayout: RelativeLayout? = null
    private var headerLayout: RelativeLayout? = null

    /**
     * Kept as the title when the intent has no "Title" extra, because of the elvis in parseIntent.
     */
    private var title: String? = "查看详情"
    /**
     * Whether the header bar is shown; parseIntent reads it with default true, then may force it
     * false by URL.
     */
    private var isShow: Boolean = false
    private var hasGot: Boolean = false
    private var url: String = ""
    private var taskType: String? = ""  //任务类型
    private var viewTime: Int = 0      //查看的时间
    private var progressBar: ProgressBar? = null
    private var webView: JLWebView? = null
    /**
     * Controls the close icon and is passed on to pages opened from script.
     */
    private var showClose = false



    override fun initView(savedInstanceState: Bundle?) {
        context = this
        // Must run before initWebView, which reads isShow, url and title.
        parseIntent()
        initWebView()
        val btnBack = findViewById<View>(R.id.btn_back) as ImageView
        val closeIv = findViewById<View>(R.id.closeIv) as ImageView

        btnBack.visibility = View.VISIBLE

        closeIv.visibility = if(showClose) View.VISIBLE else View.GONE

        btnBack.setOnClickListener { v: View -> this.onBackClick(v) }
        closeIv.setOnClickListener { v: View -> this.onCloseClick(v) }
    }

    override fun layoutId() = R.layout.activity_wb_layout

    //沉浸式 布局
    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor("#ffffff")
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .navigationBarColor("#ffffff")
            .barColor("#ffffff")
            .autoStatusBarDarkModeEnable(true, 0.2f)
            .init()
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun initWebView() {
        webViewLayout = findViewById(R.id.fl_web_view_layout)
        headerLayout = findViewById(R.id.header_lay)
        //显示标题栏时用主色状态栏，否则用白色状态栏并隐藏标题栏
        if (isShow) {
            setStatusBarMainColor()
            headerLayout?.visibility = View.VISIBLE
        } else {
            initStatusBar()
            headerLayout?.visibility = View.GONE
        }
        progressBar = findViewById<ProgressBar>(R.id.id_progress)

        //标题控制
        val title: TextView = findViewById(R.id.title)!!

        // Created with this activity as both the context and the second argument; loading events
        // come back through webLoadingListener.
        webView = JLWebView(this, this)
        val jsInteraction = JsInteraction()
        // Script navigation requests go to onJsOpenUrl, which opens each URL in a new screen
        // instead of this WebView.
        jsInteraction.navigator = PageNavigator { url: String -> onJsOpenUrl(url) }
        jsInteraction.listener = object : PagerListener {
            override fun onClose() {
                // The launch moves the work onto the main thread, where finish and WebView calls
                // must run.
                lifecycleScope.launch {
                    finish()
                }
            }

            override fun onBackPager() {
                lifecycleScope.launch {
                    if (!goBackWebView()) {
                        finish()
                    }
                }
            }

            // The vararg overload ignores its arguments and closes just like onClose().
            override fun onClose(vararg args: String?) {
                lifecycleScope.launch {
                    finish()
                }
            }
        }
        // Page script reaches jsInteraction as the global object "android".
        webView?.addJavascriptInterface(jsInteraction, "android")
        title.text=this.title
        //宽高
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView?.layoutParams = params

        this.webView?.loadUrl(url)
        webView?.webLoadingListener = this
        Logger.d("Exb-WebViewActivity", "loadUrl = $url")
        // Clears the container so the new WebView is its only child.
        webViewLayout?.removeAllViews()
        webViewLayout?.addView(webView)
    }

    private fun setStatusBarMainColor() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.mainColor)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .navigationBarColor("#ffffff")
            .barColor("#ffffff")
            .autoStatusBarDarkModeEnable(false, 0.2f)
            .init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (webView != null) {
            // Stays null on any result other than RESULT_OK or when the returned intent carries no
            // data URI.
            var results: Array<Uri>? = null

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    val dataString = intent.dataString
                    if (dataString != null) {
                        results = arrayOf(
                            Uri.parse(dataString)
                        )
                    }
                }
            }

            // Called for every result, so the WebView gets an answer even when the picker was
            // cancelled.
            webView?.onFileChosen(results)
        }
    }

    override fun onBackPressed() {
        if (!goBackWebView()) {
            finish()
        }
    }

    override fun finish() {
        // Posted on every close path, including script close and running out of back history.
        EventBus.getDefault().post(CloseWebPageEvent("Exb-WebViewActivity"))
        super.finish()
    }

    override fun onDestroy() {
        if (webView != null) {
            // Destroyed, detached, then nulled, so later onPause and goBackWebView calls find no
            // WebView and do nothing.
            webView?.destroy()
            webViewLayout?.removeView(webView)
            webView = null
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    private fun onBackClick(v: View) {
        //如果能回退就先回退到上一个网页
        if (!goBackWebView()) {
            finish()
        }
    }

    private fun onJsOpenUrl(url: String) {
        runOnUiThread { startNewWebViewActivity(url) }
    }

    //如果webView能回退那么就进行回退，返回 true 表示已经回退
    private fun goBackWebView(): Boolean {
        // False when there is no WebView or no history; each caller then finishes.
        if (webView!=null&&webView!!.canGoBack()) {
            webView?.goBack()
            return true
        }
        return false
    }

    /**
     * The new screen inherits title, taskType and showClose, but not isShow, so its header
     * defaults to shown unless its URL contains the marker.
     */
    private fun startNewWebViewActivity(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("Url", url)
        bundle.putString("Title", title)
        bundle.putString("Task", taskType)
        bundle.putBoolean("isShowClose", showClose)
        intent.putExtras(bundle)
        startActivity(intent)
        //禁止页面切换动画
        this.overridePendingTransition(0, 0)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Shown at each page start and hidden again by onProgressChanged at 100.
        progressBar?.visibility = View.VISIBLE
    }


    override fun onPageFinished(view: WebView?, url: String?) {
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {

    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {

    }

    override fun onLoadResource(view: WebView?, url: String?) {

    }

    override fun onProgressChanged(view: WebView?, progress: Int) {
        // Returns early when there is no progress bar.
        val progressBar = if (progressBar != null) this.progressBar else return
        // Progress 60 sets the bar to 60; progress 100 hides it without setting the value.
        if (progress < 100) {
            progressBar!!.progress = progress
        } else {
            progressBar!!.visibility = View.GONE
        }
    }

    private fun parseIntent() {
        try {
            if (intent != null) {
                title = intent.getStringExtra("Title") ?: title
                taskType = intent.getStringExtra("Task")
                viewTime = intent.getIntExtra("ViewTime", 0)
                hasGot = intent.getBooleanExtra("HasGot", false)
                // HTML-escaped ampersands are restored, e.g. "a?x=1&amp;y=2" becomes "a?x=1&y=2".
                // A missing "Url" extra throws here, so url stays "" and the fields after it keep
                // their field defaults.
                url = intent.getStringExtra("Url")!!.replace("&amp;", "&")
                isShow = intent.getBooleanExtra("isShow", true)
                showClose = intent.getBooleanExtra("isShowClose", true)
                position = intent.getIntExtra("position", 0)
                Logger.d("Exb-WebViewActivity", "接收首页的 Title  = $title mPosition = $position mType = $taskType")
                Logger.d("Exb-WebViewActivity", "接收首页的 Url  = $url")

                // Counted once each time the intent is parsed.
                Analytics.getInstance().onEvent(this, "count_into_webview")

                // Applied after the "isShow" extra, so a URL with this marker always hides the
                // header.
                if (!TextUtils.isEmpty(url) && url.contains("youhui.launcher."))
                    isShow = false

            }
        } catch (e: Exception) {
            // The exception is only printed; the screen continues with whatever fields were set
            // before it.
            e.printStackTrace()
        }

    }
}
