/*
 * Formats today's date as yyyy-MM-dd using a SimpleDateFormat cached per thread, since that class
 * must not be shared across threads.
 */
package com.gallalor.common.utils

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    private var startTimeSeconds = System.currentTimeMillis() / 1000
    private var bootElapsedRealtime = SystemClock.elapsedRealtime()

    private val dateFormatCache = ThreadLocal<SimpleDateFormat>()
    private fun getDateFormat(pattern: String): SimpleDateFormat {
        // The cached instance is re-patterned on each use, so one object per thread serves any
        // pattern.
        return dateFormatCache.get()?.also {
            it.applyPattern(pattern)
        } ?: SimpleDateFormat(pattern, Locale.getDefault()).also {
            dateFormatCache.set(it)
        }
    }

    fun getCurrentDate():String{
        return getDateFormat("yyyy-MM-dd").format(Date())
    }
}
