/*
 * Exposes preloadPager to page JavaScript: it logs the URL, then launches on mainScope a call to
 * ExbWebViewPreloadHolder.preload with that URL and App.mApp.
 */
package com.gallalor.feed.ui.web

import android.util.Log
import android.webkit.JavascriptInterface
import com.gallalor.common.app.App
import com.gallalor.common.webview.JsInteraction
import kotlinx.coroutines.launch

open class ExbJsInteraction : JsInteraction() {
    @JavascriptInterface
    fun preloadPager(url: String) {
        Log.v("JsInteraction", "preloadPager = $url")
        mainScope.launch {
            ExbWebViewPreloadHolder.preload(url, App.mApp)
        }
    }
}
