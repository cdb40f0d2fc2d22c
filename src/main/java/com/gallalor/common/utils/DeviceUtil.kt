/*
 * Reads device and app facts: OS version, model and brand from Build, the version code and name
 * from the PackageManager entry for this app's own package, an MD5 hex string of given text, and
 * the WebView user agent. Lookups that fail fall back to null, 0 or "" rather than throwing.
 */
package com.gallalor.common.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import com.gallalor.common.app.App
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object DeviceUtil {
    @JvmStatic
    val osVersion: String
        get() = Build.VERSION.RELEASE

    @JvmStatic
    val model: String
        get() = Build.MODEL

    @JvmStatic
    val brand: String
        get() = Build.BRAND

    @JvmStatic
    fun getPackageInfo(context: Context): PackageInfo? {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    val versionCode: Int
        /**
         * 获取应用版本号
         */
        get() {
            val packageInfo =
                App.mApp.applicationContext.let { getPackageInfo(it) }
            // 0 when the package lookup fails.
            return packageInfo?.versionCode ?: 0
        }


    @JvmStatic
    fun getVersionName(context: Context): String {
        val packageInfo = getPackageInfo(context)
        // "" when either the package info or its versionName is null.
        return if (packageInfo != null) packageInfo.versionName ?: "" else ""
    }

    @JvmStatic
    fun md5(str: String): String {
        // Empty input returns "" rather than a digest.
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        var md5: MessageDigest? = null
        try {
            md5 = MessageDigest.getInstance("MD5")
            md5.reset()
            md5.update(str.toByteArray(charset("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            // If MD5 is unavailable the process exits, so md5!! below is reached only with a
            // digest object.
            System.exit(-1)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val byteArray = md5!!.digest()
        val md5StrBuff = StringBuffer()
        // Each byte is masked to 0..255 and written as two lowercase hex digits, padding a single
        // digit with 0; e.g. byte 0x0A becomes "0a", so the 16-byte digest always yields 32
        // characters.
        for (i in byteArray.indices) {
            if (Integer.toHexString(0xFF and byteArray[i].toInt()).length == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF and byteArray[i].toInt()))
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF and byteArray[i].toInt()))
            }
        }
        return md5StrBuff.toString()
    }

    @JvmStatic
    val userAgent: String
        /**
         * 获取userAgent
         */
        get() {
            try {
                // Builds a throwaway WebView just to read its default user agent; any exception
                // during creation yields "".
                return WebView(App.mApp).settings.userAgentString ?: ""
            } catch (e: Exception) {
                return ""
            }
        }
}
