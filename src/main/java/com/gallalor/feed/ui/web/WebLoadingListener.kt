/*
 * Defines the page-load events of a WebView as callbacks whose default bodies do nothing, so an
 * implementer overrides only the events it needs.
 */
package com.gallalor.feed.ui.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

interface WebLoadingListener {

    /**
     * WebView已启动
     * @param webView
     * @param url
     * @param favicon
     */
    fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?){

    }

    /**
     * The listener in ExbWebViewPreloadHolder overrides only this callback and acts only once the
     * view's progress reaches 100.
     */
    fun onPageFinished(webView: WebView?, url: String?){

    }

    fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?){

    }

    /**
     * 进度变更
     * @param webView
     * @param progress
     */
    fun onProgressChanged(webView: WebView?, progress: Int){

    }

    /**
     * 接收http错误
     * @param webView
     * @param request
     * @param response
     */
    fun onReceivedHttpError(webView: WebView?, request: WebResourceRequest?, response: WebResourceResponse?){

    }

    fun onLoadResource(webView: WebView?, url: String?) {}

    fun onReceivedTitle(webView: WebView?, title: String?) {}


}
