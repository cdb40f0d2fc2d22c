/*
 * Hosts a full-screen web page whose URL, title, colours and button visibility arrive as intent
 * extras built by start. initView reads the extras first, then finds the back and close buttons,
 * then calls initWebView, which builds the ExbWebView, applies header colours and registers the
 * "android" JavaScript bridge, file chooser and loading and download listeners. Messages the page
 * sends through the bridge navigator go to the UI thread and trigger re-authorisation or open
 * another instance of this activity. Back presses, the header back button and the page's own back
 * request step through web history or finish the activity.
 */
package com.gallalor.feed.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.webkit.DownloadListener
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.gallalor.common.webview.JsInteraction
import com.gallalor.feed.R
import com.gallalor.feed.ui.utils.observe
import com.gallalor.feed.ui.web.DefaultFileChooser
import com.gallalor.feed.ui.web.ExbWebJsHandler
import com.gallalor.feed.ui.web.ExbWebView
import com.gallalor.feed.ui.web.WebLoadingListener
import com.gallalor.mvvm.base.BaseNoDbActivity
import com.gyf.immersionbar.ImmersionBar

import java.net.URLDecoder

import kotlin.math.max

import kotlinx.coroutines.launch

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

import unnamed.AccountHelper
import unnamed.Logger
import unnamed.PageNavigator
import unnamed.PagerListener
import unnamed.ResourceIdUtils
import unnamed.StatusBarUtils

/**
 * Implements WebLoadingListener so the web view reports page start and progress here, and
 * DownloadListener so downloads are handed to an external app.
 */
class FeedWebViewActivity : BaseNoDbActivity<BaseViewModel>(), WebLoadingListener, DownloadListener {
    companion object {
        /**
         * A null context returns silently. The extra keys must match those read in
         * readIntentExtras; Task, ViewTime, HasGot and position are not set here, so a page opened
         * this way gets their defaults.
         */
        fun start(
            context: Context?,
            url: String?,
            title: String?,
            isShowClose: Boolean,
            isShow: Boolean,
            titleBgColor: String? = null,
            titleColor: String? = null,
        ) {
            context ?: return
            val intent = Intent(context, FeedWebViewActivity::class.java)
            intent.putExtra("Url", url)
            intent.putExtra("Title", title)
            intent.putExtra("TitleBgColor", titleBgColor)
            intent.putExtra("TitleColor", titleColor)
            intent.putExtra("isShowClose", isShowClose)
            intent.putExtra("isShow", isShow)
            context.startActivity(intent)
        }

        /**
         * runOnUiThread makes handleJsMessage, which starts activities, run on the main thread
         * whatever thread the navigator callback arrives on.
         */
        private fun postJsMessage(activity: FeedWebViewActivity, message: String) {
            activity.runOnUiThread { handleJsMessage(message, activity) }
        }

        /**
         * These companion helpers let the lambdas and listeners below reach the activity's private
         * members.
         */
        private fun webViewOf(activity: FeedWebViewActivity): ExbWebView? {
            return activity.webView
        }

        private fun tryGoBackInWebView(activity: FeedWebViewActivity): Boolean {
            return activity.goBackInWebView()
        }

        private fun onBackClicked(activity: FeedWebViewActivity, v: View?) {
            activity.goBackOrFinish()
        }

        private fun onCloseClicked(activity: FeedWebViewActivity, v: View?) {
            activity.finish()
        }

        /**
         * The checks run in order: the exact text "recallAuth" asks AccountHelper to re-authorise,
         * a string the JSON check accepts opens a styled page, and any other non-empty string is
         * opened as a URL with no header and no close button.
         */
        private fun handleJsMessage(message: String, activity: FeedWebViewActivity) {
            if ("recallAuth" == message) {
                AccountHelper.instance.recallAuth(activity)
            } else if (activity.isJsonData(message)) {
                val title = JsonUtils.getString(message, "title", "")
                val url = JsonUtils.getString(message, "url", "")
                val titleColor = JsonUtils.getString(message, "titleColor", "")
                val titleBgColor = JsonUtils.getString(message, "bgColor", "")
                start(activity, url, title, false, title.isNotBlank(), titleBgColor, titleColor)
            } else if (!TextUtils.isEmpty(message)) {
                start(activity, message, null, false, false)
            }
        }
    }


    private val tag = "DT-WebViewActivity"

    /**
     * Starts false but readIntentExtras sets it from "isShow", which defaults to true when the
     * extra is absent.
     */
    private var showHeader = false
    private var title: String? = ""
    /**
     * The starting URL. goBackOrFinish compares the page currently shown against it.
     */
    private var url: String = ""

    private var titleBgColor: String? = ""//标题栏背景颜色
    private var titleColor: String? = ""//标题栏字体颜色

    private var viewTime = 0
    private var hasGot = false
    private var position = 0
    private var task: String? = ""

    private var headerLayout: RelativeLayout? = null

    private var webViewContainer: RelativeLayout? = null

    private var webView: ExbWebView? = null

    private var progressBar: ProgressBar? = null

    private var titleView: TextView? = null

    private var showCloseButton = false

    private var hostContext: Context? = null
    private var backView: ImageView? = null
    private var closeView: ImageView? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val webView = webView ?: return
        if (resultCode == RESULT_OK && intent != null) {
            val dataString = intent.dataString
            if (dataString != null) {
                val uri = Uri.parse(dataString)
                // 获取 Uri
            }
        }

    }

    /**
     * Returns true only when the web view had history and stepped back, so the page's back request
     * can finish the activity otherwise.
     */
    private fun goBackInWebView(): Boolean {
        val hitTestResult = webView!!.hitTestResult
        Log.e("devuser", "hitTestResult:$hitTestResult")
        if (webView != null) {
            if (webView!!.canGoBack()) {
                webView!!.goBack() // goBack()表示返回WebView的上一页面
                return true
            }
        }
        return false
    }

    /**
     * Always resets the status bar first. Only when a background colour was given are the status
     * and navigation bars painted that colour, with dark status bar icons forced and automatic
     * dark mode switched off.
     */
    private fun initImmersionBar() {
        StatusBarUtils.reset(this)
        if (titleBgColor.isNullOrEmpty()) return
        ImmersionBar.with(this)
            .statusBarColor(titleBgColor)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .navigationBarColor(titleBgColor)
            .barColor(titleBgColor)
            .autoStatusBarDarkModeEnable(false, 0.2f)
            .init()
    }


    /**
     * Finishes the activity when there is no web history. Otherwise it goes back only while the
     * decoded current URL differs from the starting URL, so reaching the start page again closes
     * the screen even if history entries remain.
     */
    private fun goBackOrFinish() {
        if (webView == null || !webView!!.canGoBack()) {
            this@FeedWebViewActivity.finish()
        } else {
            Log.e(tag, "primary-url:$url")
            var curLoadUrl: String = URLDecoder.decode(webView!!.url)
            Log.e(tag, "curLoadUrl:$curLoadUrl")
            if (webView != null && !TextUtils.isEmpty(curLoadUrl) && !TextUtils.isEmpty(url) && url != curLoadUrl) {
                webView!!.goBack()
            } else {
                this@FeedWebViewActivity.finish()
            }
        }

    }

    /**
     * BROWSABLE limits the view intent to apps that accept links opened from a browser.
     */
    private fun openInBrowser(url: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.setData(Uri.parse(url))
        startActivity(intent)
    }

    /**
     * 读取传递过来的 intent信息
     */
    private fun readIntentExtras() {
        // If the Url extra is missing, the !! below throws and the catch swallows it. Fields read
        // before that point keep their values, url stays "", and showHeader, showCloseButton and
        // position keep their field defaults.
        try {
            val intent = intent
            if (intent != null) {
                title = intent.getStringExtra("Title")
                titleBgColor = intent.getStringExtra("TitleBgColor")
                titleColor = intent.getStringExtra("TitleColor")
                task = intent.getStringExtra("Task")
                viewTime = intent.getIntExtra("ViewTime", 0)
                hasGot = intent.getBooleanExtra("HasGot", false)
                // Turns HTML-escaped separators back into real ones. For example, a?x=1&amp;y=2
                // becomes a?x=1&y=2.
                url = intent.getStringExtra("Url")!!.replace("&amp;", "&")
                showHeader = intent.getBooleanExtra("isShow", true)
                showCloseButton = intent.getBooleanExtra("isShowClose", true)
                position = intent.getIntExtra("position", 0)
                Logger.d(
                    tag,
                    "接收首页的 Title  = $title mPosition = $position mType = $task"
                )
                Logger.d(
                    tag,
                    "接收首页的 TitleBgColor  = $titleBgColor mPosition = $position mType = $task"
                )
                Logger.d(
                    tag,
                    "接收首页的 TitleColor  = $titleColor mPosition = $position mType = $task"
                )
                Logger.d(tag, "接收首页的 Url  = $url")
                // URLs containing this text always hide the header, overriding the isShow extra.
                if (!TextUtils.isEmpty(url) && url.contains("youhui.launcher.")) {
                    showHeader = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initWebView() {
        webViewContainer = findViewById(R.id.fl_web_view_layout)
        headerLayout = findViewById(R.id.header_lay)

        // With the header shown, the bars take the title background colour. With it hidden, the
        // status bar is only reset.
        if (showHeader) {
            initImmersionBar()
            headerLayout?.visibility = View.VISIBLE
        } else {
            resetStatusBar()
            headerLayout?.visibility = View.GONE
        }


        progressBar = findViewById(R.id.id_progress)
        titleView = findViewById(R.id.title)


        // The web view is created in code rather than from the layout and is placed into the
        // container further down.
        webView = ExbWebView(this)
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
        }

        // Color.parseColor accepts forms such as #RRGGBB and throws on a value it cannot read.
        // backView and closeView are already found by initView, so tinting reaches them.
        if (!titleBgColor.isNullOrEmpty()) {
            headerLayout?.setBackgroundColor(Color.parseColor(titleBgColor))
        }
        if (!titleColor.isNullOrEmpty()) {
            titleView?.setTextColor(Color.parseColor(titleColor))
            backView?.drawable?.setTint(Color.parseColor(titleColor))
            closeView?.drawable?.setTint(Color.parseColor(titleColor))
        }


        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView!!.layoutParams = layoutParams
        webView!!.loadUrl(url)
        // Page scripts reach this object as window.android. Each callback launches on
        // lifecycleScope, whose main dispatcher runs finish on the UI thread, and the launches are
        // dropped once the activity is destroyed.
        webView?.addJavascriptInterface(JsInteraction().apply {
            listener = object : PagerListener {
                override fun onClose(vararg args: String) {
                    lifecycleScope.launch {
                        finish()
                    }
                }

                // Steps back in web history when possible and closes the screen otherwise.
                override fun onBackPager() {
                    lifecycleScope.launch {
                        if (!tryGoBackInWebView(this@FeedWebViewActivity)) {
                            finish()
                        }
                    }
                }

                override fun onClose() {
                    lifecycleScope.launch {
                        finish()
                    }

                }
            }
            // Navigator messages go through postJsMessage to handleJsMessage.
            navigator = PageNavigator { message ->
                postJsMessage(this@FeedWebViewActivity, message)
            }
        }, "android")
        webView?.webLoadingListener = this@FeedWebViewActivity
        webView?.setDownloadListener(this@FeedWebViewActivity)
        webView?.let {
            it.webFileChooser = DefaultFileChooser(this@FeedWebViewActivity)
            ExbWebJsHandler.registerAllHandler(it, this@FeedWebViewActivity)
        }
        Logger.d(tag, "loadUrl = $url")
        // Clears the container so it holds only this web view.
        webViewContainer?.removeAllViews()
        webViewContainer?.addView(webView)

        // Keyboard height updates are ignored once the activity is finishing or destroyed. The
        // first script call gets whether the height exceeds 200; for example, 150 gives
        // keyUpResize(false).
        observe { keyboardHeight ->
            if (isDestroyed || isFinishing) return@observe

            // 通知前端键盘状态
            webViewOf(this)?.loadUrl(
                "javascript:keyUpResize(${keyboardHeight > 200})"
            )
            // Negative heights are clamped to 0 before ResourceIdUtils.px2dp converts them, so -10
            // is sent as the dp value of 0.
            webViewOf(this)?.loadUrl(
                "javascript:getKeyBoardHeight(${ResourceIdUtils.px2dp(this, max(0, keyboardHeight))})"
            )
        }


    }

    /**
     * The order matters: the extras must be read before button visibility is set and before
     * initWebView uses the URL, flags and colours. The back button is always visible, while the
     * close button follows the isShowClose extra.
     */
    override fun initView(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.verify_activity_fade_in, 0)
        hostContext = this
        readIntentExtras()
        backView = findViewById<ImageView>(R.id.btn_back)
        closeView = findViewById<ImageView>(R.id.closeIv)
        backView?.visibility = View.VISIBLE
        closeView?.visibility = if (showCloseButton) View.VISIBLE else View.GONE

        backView?.setOnClickListener { v -> onBackClicked(this, v) }
        closeView?.setOnClickListener { v -> onCloseClicked(this, v) }
        initWebView()

    }


    override fun layoutId(): Int = R.layout.activity_feed_webview_layout


    /**
     * Uses the same path as the header back button.
     */
    override fun onBackPressed() {
        goBackOrFinish()
    }

    /**
     * On Android 9 and later, content may draw into the display cutout on short edges. The window
     * attributes are set before the base onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes: WindowManager.LayoutParams = window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (webView != null) {
            webView = null
            // the view reference is already cleared, so no parent is found here
            val parent: ViewParent? = (null as WebView?)?.parent
            if (parent != null) {
                runCatching {
                    (parent as ViewGroup).removeView(webView)
                }
            }
        }
        super.onDestroy()
    }

    /**
     * Downloads are not handled in the app. Any non-empty URL is handed to an external viewer, and
     * an empty URL is ignored.
     */
    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long,
    ) {
        Logger.d("X5WebView", "onDownloadStart url = ${url}")
        if (!TextUtils.isEmpty(url)) {
            openInBrowser(url)
        }

    }

    /**
     * The bar is shown again at each page start after onProgressChanged hid it.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        progressBar?.visibility = View.VISIBLE
    }

    override fun onReceivedError(
        webView: WebView?,
        request: WebResourceRequest?,
        e: WebResourceError?,
    ) {
        super.onReceivedError(webView, request, e)
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }


    /**
     * Progress below 100 moves the bar, for example 45 sets it to 45, and 100 hides it.
     */
    override fun onProgressChanged(webView: WebView?, newProgress: Int) {
        progressBar ?: return
        if (newProgress < 100) {
            progressBar?.progress = newProgress
        } else {
            progressBar?.visibility = View.GONE
        }
    }


    /**
     * Used when the header is hidden, so the status bar keeps its default look.
     */
    fun resetStatusBar() {
        StatusBarUtils.reset(this)
    }


    /**
     * Returns true when Gson yields a non-null value. Any exception thrown while parsing is caught
     * and gives false.
     */
    fun isJsonData(jsonStr: String): Boolean {
        return try {
            val bean = GsonUtils.fromJson(
                jsonStr,
                Any::class.java
            )
            bean != null
        } catch (ex: Throwable) {
            false
        }
    }
}
