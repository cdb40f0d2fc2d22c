/*
 * Opens other installed apps. launchApp asks PackageManager for a package's launcher activity and
 * starts it in a new task. openJumpUrl first tries an ACTION_VIEW intent for a URL that is limited
 * to that package, and it falls back to launchApp when no activity in the package accepts the URL.
 * isAppInstalled reports whether PackageManager knows the package. Every public method returns
 * early, or returns false, when the context is null or the package name is empty.
 */
package com.gallalor.common.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

object AppUtils {
    @JvmStatic
    fun launchApp(context: Context?, packageName: String?) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return
        }

        // A package that is not installed throws NameNotFoundException here. The exception is
        // logged and turned into null, so the method returns without doing anything.
        val appInfo: PackageInfo? = try {
            val pm = context.packageManager
            pm.getPackageInfo(packageName!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }

        if (appInfo == null) {
            return
        }

        val resolveIntent = Intent(Intent.ACTION_MAIN, null)
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        resolveIntent.setPackage(appInfo.packageName)

        val pm = context.packageManager
        // Lists the package's activities that accept MAIN plus LAUNCHER. Only the first match is
        // started.
        val resolveinfos = pm.queryIntentActivities(resolveIntent, 0)

        // 没有启动入口的应用无法打开
        val resolveinfo = resolveinfos.firstOrNull() ?: return

        //packagename = 参数packname
        val packageName = resolveinfo.activityInfo.packageName
        //启动栈名
        val className = resolveinfo.activityInfo.name

        //对应包名，于手机当中找到对应的apk
        val intent = Intent(Intent.ACTION_MAIN)

        //隐藏：设置启动的包名 ， 在设置启动哪一个Activity
        val componentName = ComponentName(packageName, className)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.component = componentName

        //Intent是从Activity或者其他Context之外的类中调用startActivity()方法时，你需要为这个Intent设置FLAG_ACTIVITY_NEW_TASK标志位
        //位置：对应包名，于手机当中找到对应apk的 入口Activity
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    // packageName 非空，url 为对应包名的deeplink 链接协议，packageName 有可能未安装，url 可能跳不到对应页时，尝试打开应用
    @JvmStatic
    fun openJumpUrl(context: Context?, packageName: String?, jumpUrl: String) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return
        }

        // Any exception from building or starting the intent is caught and logged, so the caller
        // never gets an error back.
        try {
            val intent = resolveViewIntent(context, packageName, jumpUrl)
            if (intent != null) {
                context.startActivity(intent)
            } else {
                // If the package is not installed, launchApp returns without effect, so nothing
                // opens at all.
                launchApp(context, packageName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the URL, tied to packageName. It returns the intent only
     * when some activity can handle it, and null otherwise.
     */
    private fun resolveViewIntent(
        context: Context?,
        packageName: String?,
        url: String?
    ): Intent? {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null
        }

        //ACTION_VIEW 隐式调用需要跳转第三方apk传递数据
        val intent = Intent(Intent.ACTION_VIEW)
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName)
        }
        val uri = Uri.parse(url)
        intent.setData(uri)

        return if (canResolveIntent(context, intent)) intent else null
    }

    /**
     * Returns true when at least one activity matches. Because the package is set on the intent,
     * handlers in other apps do not count.
     */
    private fun canResolveIntent(context: Context?, intent: Intent?): Boolean {
        if (context == null || intent == null) {
            return false
        }

        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES)
        return list.size > 0
    }

    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false
        }

        return try {
            // 通过PackageManager获取已安装应用信息
            val pm = context.packageManager
            val info = pm.getPackageInfo(
                packageName!!,
                0
            )
            // getPackageInfo throws for unknown packages rather than returning null, so the catch
            // below is what produces false in that case.
            info != null
        } catch (e: Exception) {
            false
        }
    }
}
