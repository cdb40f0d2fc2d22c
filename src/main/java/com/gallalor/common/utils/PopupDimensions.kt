package com.gallalor.common.utils

import android.app.Application
import android.content.Context

/**
 * Popup size in pixels: the screen size taken at init, or the given context's before that.
 */
object PopupDimensions {
    private var screenWidth = 0
    private var screenHeight = 0

    @JvmStatic
    fun init(application: Application) {
        val metrics = application.resources.displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
    }

    @JvmStatic
    fun width(context: Context): Int =
        if (screenWidth > 0) screenWidth else context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun height(context: Context): Int =
        if (screenHeight > 0) screenHeight else context.resources.displayMetrics.heightPixels
}
