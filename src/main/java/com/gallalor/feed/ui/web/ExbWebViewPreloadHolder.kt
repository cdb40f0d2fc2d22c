/*
 * Keeps WebViews that have already begun loading a URL, keyed by that URL. preloadWebView takes a
 * view from WebViewCache, loads the URL with offscreen pre-rastering and no cache, and stores it.
 * acquire removes the stored view and rebinds it to the caller's context, or builds a fresh
 * PreloadWebView when none is waiting. PreloadWebView tracks its JavaScript interfaces by name so
 * that a later interaction can pass its handlers to a stored one.
 */
package com.gallalor.feed.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.util.AttributeSet
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.gallalor.common.webview.JsInteraction

object ExbWebViewPreloadHolder {

    private val preloadedViews = HashMap<String, ExbWebView>()

    /**
     * Marks URLs passed to preload, so views preloaded for them get canCycle; no entry is removed
     * in this object.
     */
    private val cycleFlags = HashMap<String, Boolean>()

    fun preload(url: String, context: Context) {
        if (preloadedViews[url] != null) {
            return
        }
        cycleFlags[url] = true
        preloadWebView(url, context)

    }

    fun acquire(url: String, context: Context): ExbWebView {
        // Removing the entry hands out a preloaded view only once; a second acquire for the same
        // URL builds a new view.
        var view = preloadedViews.remove(url)
        if (view != null) {
            view.settings.setOffscreenPreRaster(false)
            val c = view.context
            if (c is MutableContextWrapper) {
                // Only a context that is a MutableContextWrapper can be moved onto the caller's
                // context; any other kind stays as it was built.
                c.baseContext = context
            }
        } else {
            view = PreloadWebView(context)
            view.loadUrl(url)
        }
        return view
    }

    fun preloadWebView(url: String, context: Context, finishCallback:()->Unit ={}) {
        if (preloadedViews[url] != null) return
        val view = WebViewCache.obtain(context)
        if (cycleFlags[url] == true) {
            view.canCycle = true
        }
        view.addJavascriptInterface(PreloadJsInteraction(),"android")
        var callback:(()->Unit)? = finishCallback
        view.webLoadingListener = object:WebLoadingListener{
            override fun onPageFinished(webView: WebView?, url: String?) {
                // A null WebView counts as progress 0, so the callback runs only at 100; it is
                // then dropped and the listener detached, so it fires at most once.
                if(webView?.progress  ?: 0 >=100) {
                    callback?.invoke()
                    callback=null
                    view.webLoadingListener = null
                }
            }
        }
        view.settings.setOffscreenPreRaster(true)
        view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        view.loadUrl(url)
        preloadedViews[url] = view
    }

    fun registerWebView(url: String, mWebView: ExbWebView): Boolean {
        // An existing entry for the URL wins: the new view is not stored and false is returned.
        if (preloadedViews[url] != null) return false
        preloadedViews[url] = mWebView
        return true
    }

    class PreloadJsInteraction : ExbJsInteraction()

    class PreloadWebView : ExbWebView {
        var childViews: MutableMap<Int, View> = mutableMapOf()
        private val jsInterfaces = HashMap<String, Any?>()

        constructor(context: Context) : this(context, null)

        constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

        constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
            context,
            attr,
            defStyle
        )

        @SuppressLint("JavascriptInterface")
        override fun addJavascriptInterface(`object`: Any, name: String) {
            val jsObj = jsInterfaces[name]
            if (jsObj != null) {
                // When a PreloadJsInteraction is already stored under this name, an added
                // JsInteraction copies its listener, navigator and adPlayer into it, and the
                // stored object stays in the map.
                if (jsObj is PreloadJsInteraction && `object` is JsInteraction) {
                    `object`.apply {
                        jsObj.listener = listener
                        jsObj.navigator = navigator
                        jsObj.adPlayer = adPlayer
                    }
                }
                jsInterfaces[name] = jsObj
            } else {
                jsInterfaces[name] = `object`
            }
            super.addJavascriptInterface(`object`, name)
        }

        override fun removeJavascriptInterface(name: String) {
            super.removeJavascriptInterface(name)
            val jsObj = jsInterfaces[name]
            if (jsObj != null) {
                // Removal clears the stored interaction's handlers but keeps it under its name, so
                // a later add can refill it.
                if (jsObj is PreloadJsInteraction) {
                    jsObj.listener = null
                    jsObj.navigator = null
                    jsObj.adPlayer = null
                }

            } else {
                jsInterfaces[name] = null
            }


        }

    }


}
