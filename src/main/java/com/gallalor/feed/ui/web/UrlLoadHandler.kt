package com.gallalor.feed.ui.web

import android.content.Intent
import android.net.Uri
import android.webkit.WebView

/**
 * http(s) and other web URLs stay in the WebView; any other scheme (weixin://, alipays://, tel:, intent://) is
 * handed to the app that handles it.
 */
object UrlLoadHandler {

    /**
     * Returns false to let the WebView load the URL itself, and true once the URL has been passed
     * out of the view.
     */
    fun handleUrlLoading(view: WebView, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        // A URL with no scheme stays in the view; lowercasing lets "HTTPS" match.
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        if (scheme in listOf("http", "https", "file", "about", "data", "javascript")) return false
        // The view cannot load these schemes, so the URL counts as handled even when no app takes it.
        runCatching {
            val intent = if (scheme == "intent") Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            else Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // view.context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            view.context.startActivity(intent)
        }
        return true
    }
}
