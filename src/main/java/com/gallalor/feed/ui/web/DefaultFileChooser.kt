/*
 * Answers a web page's file input by opening the system content picker for one image and handing
 * the chosen URI back to the WebView. onShowFileChooser keeps the page's callback and starts the
 * picker through the launcher registered at construction; onActivityResult later answers that kept
 * callback and clears it.
 */
package com.gallalor.feed.ui.web

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.feed.ui.utils.registerForActivityResult as registerActivityResult

/**
 * 默认的处理器
 */
internal class DefaultFileChooser(private val activity: AppCompatActivity) : FileChooser {


    /**
     * Set by onShowFileChooser and cleared after each answer, so one request's callback is not
     * reused for the next request.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null


    private val launcher: ActivityResultLauncher<Intent> = activity.registerActivityResult(
        //选择文件的内容调度器
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> onActivityResult(result) }

    private fun onActivityResult(result: ActivityResult) {
        Log.i("DefaultWebFileChooser", "result code is:${result.resultCode}")
        runCatching {
            Log.i("DefaultWebFileChooser", "value is ${result.data?.dataString}")
        }
        var results: Array<Uri>? = null
        // Only RESULT_OK with a data string gives a URI; a cancelled picker, or one that returns
        // no data, leaves results null.
        if ((result.resultCode == AppCompatActivity.RESULT_OK) && result.data != null) {
            val stringData = result.data?.dataString
            if (stringData != null) {
                results = arrayOf(Uri.parse(stringData))
            }
        }
        // The callback gets either a one-element array holding the picked image's URI, or an empty
        // array.
        results?.run {
            filePathCallback?.onReceiveValue(results)
        } ?: filePathCallback?.onReceiveValue(arrayOf())
        this.filePathCallback = null
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        this.filePathCallback = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // The type filter is fixed to images, and CATEGORY_OPENABLE limits the picker to content
        // that can be opened as a stream.
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        Log.d("ExbWebView", "onShowFileChooser ")
        try {
            launcher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // A picker that cannot start answers the request at once with no file.
            this.filePathCallback = null
            filePathCallback.onReceiveValue(null)
        }
        // True either way: the reply comes from the picker's result or was given above.
        return true
    }
}
