/*
 * Downloads a URL into a local file asynchronously through OkHttp and reports the outcome through
 * a Boolean callback. download returns at once, and the callback runs later on OkHttp's worker
 * thread. It gets false for a network failure, a non-2xx response, a missing body or a write
 * error, and true once the body has been fully written.
 */
package com.gallalor.pluginhost.utils

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException

internal object FileDownloader {
    private val tag = this.javaClass.simpleName
    private fun log(string: String) { Log.d(tag, string) }

    fun download(url : String, targetFile : String, callback : (Boolean) -> Unit) {
        try {
            val startTime = System.currentTimeMillis()
            log("download file url=$url startTime=$startTime")
            // A fresh client is built for every call, so no connection pool or settings are shared
            // between downloads.
            OkHttpClient()
                .newCall(Request.Builder().url(url).build())
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        try {
                            e.printStackTrace()
                            log("download file url=$url failed")
                        } catch (_: Throwable) {

                        }
                        callback(false)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        try {
                            response.use {
                                val sources = response.body?.source()
                                // This return leaves onResponse entirely, so the success log is
                                // skipped; use still closes the response.
                                if (!response.isSuccessful || sources == null) return callback(false)
                                // Opening the sink truncates any existing file at targetFile
                                // before the body is streamed in.
                                File(targetFile).sink().buffer().use { sink -> sink.writeAll(sources) }
                            }
                            callback(true)
                            log("download file url=$url success totalTime=${System.currentTimeMillis() - startTime}")
                        } catch (t: Throwable) {
                            callback(false)
                        }
                    }
                })
        } catch (t:Throwable) { t.printStackTrace(); callback(false) }
    }
}
