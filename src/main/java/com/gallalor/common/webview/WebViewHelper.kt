package com.gallalor.common.webview

import android.app.Application
import com.gallalor.feed.ui.web.ExbWebViewPreloadHolder
import com.gallalor.feed.ui.web.WebViewCache

/** Sets up the pool of web views that the page's preloadPager draws on, as the application starts. */
object WebViewHelper {
    @JvmStatic
    fun init(app: Application) {
        WebViewCache.init(app) { ExbWebViewPreloadHolder.PreloadWebView(it) }
    }
}
