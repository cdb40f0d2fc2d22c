package com.gallalor.common.utils

import android.content.Context
import android.graphics.drawable.Drawable

object AppInfoUtils {

    @JvmStatic
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun getAppIcon(context: Context): Drawable? =
        context.applicationInfo.loadIcon(context.packageManager)
}
