package com.gallalor.common.webview

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.gallalor.feed.ui.web.ExbWebView
import com.gallalor.feed.ui.web.FileChooser

/**
 * WebViewActivity's web view: the page's file choice is started from [activity], whose onActivityResult hands the
 * chosen files back through [onFileChosen].
 */
class JLWebView(context: Context, private val activity: Activity) : ExbWebView(context) {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    init {
        webFileChooser = object : FileChooser {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                this@JLWebView.filePathCallback?.onReceiveValue(null)
                this@JLWebView.filePathCallback = filePathCallback
                activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER)
                return true
            }
        }
    }

    fun onFileChosen(results: Array<Uri>?) {
        filePathCallback?.onReceiveValue(results)
        filePathCallback = null
    }

    companion object {
        const val REQUEST_FILE_CHOOSER = 0x1F1
    }
}
