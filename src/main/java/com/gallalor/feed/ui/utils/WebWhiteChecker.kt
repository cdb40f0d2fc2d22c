/*
 * Snapshots a WebView into a bitmap one second after startCheck, counts pure-white pixels on an IO
 * coroutine, and reports the white share as a percentage from 0 to 100 on the main thread.
 * startCheck throttles calls and posts runCheck, which skips destroyed or finishing activities and
 * hands the bitmap to checkOnSubThread. That method recycles the bitmap after the callback.
 * clearWebCache separately wipes the cache, form data and history.
 */
package com.gallalor.feed.ui.utils

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebView
import androidx.core.view.drawToBitmap
import com.gallalor.common.utils.ClickUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WebWhiteChecker {

    private val scope = MainScope()

    /**
     * 执行检测操作
     */
    private fun runCheck(activity: Activity, view: WebView, resultCallback: ((Float) -> Unit)) {
        try {
            if (!activity.isDestroyed && !activity.isFinishing) {
                val image = view.drawToBitmap(Bitmap.Config.ARGB_8888)
                checkOnSubThread(image, resultCallback)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 子线程执行，检测图片中是否有白色区域比例，并回调给主线程
     */
    private fun checkOnSubThread(image: Bitmap, resultCallback: ((Float) -> Unit)) {
        var whiteCount = 0
        scope.launch(Dispatchers.IO) {
            val iw = image.width
            val ih = image.height
            for (x in 0 until iw) {
                for (y in 0 until ih) {
                    val pixelColor = image.getPixel(x, y)
                    // -1 is 0xFFFFFFFF as a signed Int, i.e. opaque white in ARGB.
                    if (pixelColor == -1) {
                        whiteCount++
                    }
                }
            }
            if (whiteCount > 0) {
                withContext(Dispatchers.Main) {
                    // Percentage of white pixels: for example, 500 white pixels in a 100×10 bitmap
                    // gives 500*100/100/10 = 50.
                    resultCallback((whiteCount * 100f / iw) / ih)
                }
            } else {
                withContext(Dispatchers.Main) {
                    resultCallback(0f)
                }
            }
            // Frees the bitmap's pixels once counting and the callback are done.
            image.recycle()
        }
    }

    /**
     * 开始检测
     */
    fun startCheck(activity: Activity, view: WebView?, resultCallback: ((Float) -> Unit)) {
        // Returns without scheduling anything when ClickUtil.isClickEnabled is false for this key
        // and 1000.
        if (!ClickUtil.isClickEnabled("WebWhiteChecker_startCheck", 1000)) return
        view?.postDelayed(
            {
                runCheck(activity, view, resultCallback)
            }, 1000
        )
    }

    /**
     * 清缓存
     */
    fun clearWebCache(webView: WebView) {
        //清理Webview缓存数据
        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()
    }
}
