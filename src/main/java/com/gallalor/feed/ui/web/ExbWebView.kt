/*
 * Wraps a bridge-enabled WebView so its life follows a host LifecycleOwner and its load state
 * reaches one listener. On attach the view finds a host, which is either its context or a
 * MutableContextWrapper's base, and observes it. The host's resume and pause drive the WebView's
 * own onResume and onPause, and also a network callback that may reload the page. Release runs on
 * host destroy or on detach from the window. It unhooks the observer, listeners and network
 * callback, then either hands the view to ExbWebViewPreloadHolder when canCycle is set or destroys
 * it.
 */
package com.gallalor.feed.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.net.http.SslError
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.gallalor.feed.ui.utils.NetworkMonitor
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import unnamed.Logger

open class ExbWebView : BridgeWebView {
    /**
     * Set only by attach and cleared only by release; an owner kept from an earlier attach is
     * reused instead of searching the context again.
     */
    var hostLifecycleOwner: LifecycleOwner? = null
        private set

    var webLoadingListener: WebLoadingListener? = null

    var webFileChooser: FileChooser? = null

    /**
     * isFinished() reads this one field, and isFinish both reads and writes it.
     */
    private var finished = false
    fun isFinished(): Boolean {
        return finished
    }

    var isFinish: Boolean
        get() = finished
        set(finish) { finished = finish }

    /**
     * Installed from each constructor through super.setWebChromeClient, so progress and file
     * chooser requests reach this object before the listener.
     */
    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Only full progress marks the page finished; onPageFinished on the client does not
            // touch the flag.
            if (newProgress == 100) {
                finished = true
            }
            webLoadingListener?.onProgressChanged(view, newProgress)
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // With no chooser set this returns false, telling WebView the callback will not be
            // used for this request.
            return webFileChooser != null && webFileChooser!!.onShowFileChooser(
                webView,
                filePathCallback,
                fileChooserParams
            )
        }
    }

    // When set, the view is handed back to the preload holder on release instead of being destroyed
    var canCycle = false

    private fun hostResume() {
        logEvent("onHostResume")
        onResume()
    }

    private fun hostPause() {
        logEvent("onHostPause")
        onPause()
    }

    private fun hostDestroy() {
        logEvent("onHostDestroy")
        release()
    }

    /**
     * Each override calls the bridge client first so its JavaScript bridge keeps working, then
     * forwards to webLoadingListener and logs.
     */
    override fun generateBridgeWebViewClient(): BridgeWebViewClient {
        return object : BridgeWebViewClient(this@ExbWebView) {

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // A URL the bridge consumes never reaches UrlLoadHandler; any other URL goes to
                // it, and its answer decides whether WebView loads the URL.
                if (super.shouldOverrideUrlLoading(view, url)) return true
                return UrlLoadHandler.handleUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webLoadingListener?.onPageStarted(view, url, favicon)
                Log.d("ExbWebView", "onPageStarted s = $url")
                // Cleared on every new page so a finished flag from the previous page cannot carry
                // over until progress reaches 100 again.
                finished = false
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                webLoadingListener?.onPageFinished(view, url)
                Log.d("ExbWebView", "onPageFinished s = $url")
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                webLoadingListener?.onReceivedError(view, request, error)
                Log.d(
                    "ExbWebView",
                    "onReceivedError " + request.url + "  " + error.errorCode + "  " + error.description
                )
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                webLoadingListener?.onReceivedHttpError(view, request, errorResponse)
                Log.d(
                    "ExbWebView",
                    "onReceivedHttpError " + request.url + "  " + errorResponse.data
                )
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any SSL error cancels the load, and webLoadingListener is not told of it.
                handler?.cancel()
            }
        }
    }

    /**
     * Looks only one wrapper deep: a MutableContextWrapper whose base is itself a wrapper yields
     * null, and the view then has no host.
     */
    private fun findLifecycleOwner(context: Context): LifecycleOwner? {
        if (context is LifecycleOwner) return context
        if (context is MutableContextWrapper) {
            val baseContext = context.baseContext
            if (baseContext is LifecycleOwner) {
                return baseContext
            }
        }
        return null
    }

    private fun addLifecycleObserver(owner: LifecycleOwner) {
        logEvent("addLifecycleObserver")
        // Adding to a lifecycle that is already resumed makes androidx replay its events up to
        // onResume at once, so the view resumes and registers its network callback right here.
        owner.lifecycle.addObserver(observer)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logEvent("onAttachedToWindow : $context")
        val lifecycleOwner = hostLifecycleOwner ?: findLifecycleOwner(context)
        // Held until release, which takes the observer off it again.
        hostLifecycleOwner = lifecycleOwner
        lifecycleOwner?.let { addLifecycleObserver(it) }
        attachView = true
    }

    var attachView = false
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Makes a detach release at most once per attach; release clears the flag as well.
        if (attachView) {
            attachView = false
            // This path still recycles the view when canCycle is set, so a detached view can go
            // back to the preload holder.
            release(removeFromParent = false)
        }
    }

    private fun release(removeFromParent: Boolean = true) {
        // Cleared first so the detach that removeView causes below does not release a second time.
        attachView = false
        // The old host no longer pauses, resumes or destroys this view, and no network change
        // reloads it; the callback is registered only while the host is resumed.
        if (hostLifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
            networkMonitor.unregisterCallback(networkCallback)
        }
        hostLifecycleOwner?.lifecycle?.removeObserver(observer)
        hostLifecycleOwner = null
        webLoadingListener = null
        webFileChooser = null
        // Removal from the parent is wrapped so a failure there cannot stop the view from being
        // recycled or destroyed. A detach comes from the parent removing this view, or from its
        // window closing, so removing it again there would break the parent's child list.
        if (removeFromParent) runCatching {
            val parent = parent
            // Removal runs only when the parent is a ViewGroup; a null parent makes the
            // null-checked call skip, and any other parent type is left alone.
            if (parent == null || parent is ViewGroup) {
                (parent as ViewGroup?)?.removeView(this)
            }
        }
        if (canCycle) {
            // Keyed by the current URL, with the elvis fallback when url is null; the view is not
            // destroyed here, so it keeps its page and settings.
            ExbWebViewPreloadHolder.registerWebView(url ?: "", this)
        } else {
            setWebChromeClient(null)
            // The chrome client is cleared before destroy so late progress or chooser callbacks no
            // longer reach the internal client.
            destroy()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {
        val settings = settings
        settings.javaScriptEnabled = true // 支持js
        settings.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        settings.allowFileAccess = true // 设置可以访问文件
        settings.databaseEnabled = true // open database
        settings.domStorageEnabled = true // 开启 DOM storage
        settings.allowFileAccessFromFileURLs = false // 不允许通过file域URL中的Javascript读取其他的本地文件
        settings.loadsImagesAutomatically = true // 支持自动加载图片
        settings.allowContentAccess = true
        settings.allowUniversalAccessFromFileURLs = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS // 支持内容重新布局
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false // 设置内置的缩放控件
        settings.useWideViewPort = true // 大视图模式
        settings.setSupportMultipleWindows(true) // 支持多窗口
        settings.setGeolocationEnabled(true) // 获取地理位置
        settings.pluginState = WebSettings.PluginState.ON_DEMAND // 关于插件
        // Every load skips the cache; onLost sets this same mode again.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE // load no cache
        settings.mediaPlaybackRequiresUserGesture = false
        settings.defaultTextEncodingName = "utf-8"
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    constructor(context: Context) : super(context) {
        super.setWebChromeClient(webChromeClient)
        initSettings()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        super.setWebChromeClient(webChromeClient)
        initSettings()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        super.setWebChromeClient(webChromeClient)
        initSettings()
    }

    val networkMonitor: NetworkMonitor by lazy { NetworkMonitor(context) }

    val networkCallback: ConnectivityManager.NetworkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            /**
             * Read once, when the lazy callback is first built, and never updated. Every later
             * onAvailable reloads the page if the network was down at that moment, and none
             * reloads it otherwise.
             */
            private val initiallyAvailable = networkMonitor.isNetworkAvailable()
            override fun onAvailable(network: Network) {
                // Connectivity callbacks arrive off the main thread, so the WebView work is posted
                // to the view's thread.
                post {
                    if (!initiallyAvailable) {
                        reload()
                    }
                }
            }

            override fun onLost(network: Network) {
                post {
                    settings.cacheMode = WebSettings.LOAD_NO_CACHE
                }
            }
        }
    }

    /**
     * One observer instance per view, so the add in attach and the remove in release act on the
     * same object.
     */
    val observer: DefaultLifecycleObserver by lazy {
        object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                hostResume()
                // Registered on every resume and unregistered on every pause, which matches the
                // RESUMED check in release.
                networkMonitor.registerCallback(networkCallback)
            }

            override fun onPause(owner: LifecycleOwner) {
                hostPause()
                networkMonitor.unregisterCallback(networkCallback)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // Host destruction releases the view, and that release also removes this observer.
                hostDestroy()
            }
        }
    }

    private fun logEvent(s: String) {
        Logger.log("ExbWebView", s)
    }

    companion object
}
