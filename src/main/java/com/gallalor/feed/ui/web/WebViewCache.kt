/*
 * Keeps a stack of up to four ready-made ExbWebViews. init must run first to supply the
 * application and the factory. scheduleFill adds at most one view per call, on an idle pass of the
 * current thread's queue. obtain pops the newest view or builds one directly.
 */
package com.gallalor.feed.ui.web

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Looper
import android.os.MessageQueue
import unnamed.Logger
import java.util.Stack

object WebViewCache {
    private lateinit var viewFactory: (Context) -> ExbWebView
    private lateinit var appContext: Application

    private val tag = WebViewCache::class.java.simpleName



    private fun log(msg: String) {
        Logger.d(tag, msg)
    }

    private val pool = Stack<ExbWebView>()

    fun init(application: Application, createWebView: (Context) -> ExbWebView) {
        this.appContext = application
        this.viewFactory = createWebView
        scheduleFill()
    }

    // Adds one view per idle pass; returning false removes the idle handler
    private fun prefillPool() = false.also {
        log("WebViewCacheStack Size: ${pool.size}")
        // With 2 views pooled, one idle pass raises the count to 3; a pool that already holds 4
        // gets nothing.
        val count = 4
        if (pool.size < count) {
            pool.push(createView(MutableContextWrapper(appContext)))
        }
    }

    private fun createView(context: Context) = viewFactory(context)

    fun obtain(context: Context): ExbWebView {
        if (pool.isEmpty()) {
            return createView(context)
        }

        // Pooled views are built on a MutableContextWrapper, so the cast holds and the view is
        // rebound to the caller's context.
        pool.pop().apply {
            (this.context as MutableContextWrapper).baseContext = context

            return this
        }
    }

    fun scheduleFill() {
        val threshold = 4
        if (pool.size < threshold) {
            Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
                prefillPool()
            })
        }
    }


}
