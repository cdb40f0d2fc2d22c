/*
 * Reads package metadata from an APK file on disk by invoking the framework's hidden PackageParser
 * through reflection. Each public getter parses through a shared cache keyed by path, then reads a
 * named field off the parsed package object. When parsing or field access fails, it returns an
 * empty list, an empty string or null.
 */
package com.gallalor.pluginhost.utils

import android.content.pm.ApplicationInfo
import android.content.pm.ProviderInfo
import java.io.File

object PackageParserUtils {
    val instance get() = this

    /**
     * Maps APK path to parsed package. A failed parse stores null, but getOrPut treats null as
     * absent, so the next call for that path parses again.
     */
    private val packagesCacheLazy by lazy { mutableMapOf<String, Any?>() }

    private val packagesCache
        get() = packagesCacheLazy

    /**
     * Synchronized so two parses never run at once; flags 0 requests a default parse. Any
     * reflective failure is printed and yields null.
     */
    @Synchronized
    private fun parsePackageFile(apkFilePath: String): Any? {
        return try {
            val cls = Reflect.findClass("android.content.pm.PackageParser")
            val parser = cls.newInstance()
            val method = Reflect.findMethod(
                cls, // 直接搜索 PackageParser
                "parsePackage",
                File::class.java,
                Int::class.javaPrimitiveType
            )
            method.invoke(parser, File(apkFilePath), 0)
        } catch (t: Throwable) {
            t.printStackTrace(); null
        }
    }

    /**
     * 解析 APK 中的所有 ContentProvider，返回 ProviderInfo 列表。
     */
    fun getProviders(apkFilePath: String): List<ProviderInfo> {
        val providers = mutableListOf<ProviderInfo>()
        try {
            val pkg =
                packagesCache.getOrPut(apkFilePath) { parsePackageFile(apkFilePath) } ?: return providers
            val pkgClass = pkg.javaClass
            val providerList = Reflect.findField(pkgClass, "providers").get(pkg) as List<*>
            val providerCls = Reflect.findClass("android.content.pm.PackageParser\$Provider")
            val infoField = Reflect.findField(providerCls, "info")
            // Each Provider component contributes its info field. If a get or cast throws, the
            // catch keeps the providers collected so far and returns them.
            for (component in providerList) {
                val info = infoField.get(component) as ProviderInfo
                providers.add(info)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return providers
    }


    fun getPackageName(apkFilePath : String) : String {
        return try {
            val pkg = packagesCache.getOrPut(apkFilePath) { parsePackageFile(apkFilePath) } ?: return ""
            // findField accepts the object itself and searches from its runtime class upward.
            val field = Reflect.findField(pkg, "packageName")
            field.get(pkg).toString()
        } catch (e : Throwable){
            ""
        }
    }

    /**
     * 获取 APK 的 ApplicationInfo
     */
    fun getApplicationInfo(apkFilePath: String): ApplicationInfo? {
        return try {
            val pkg =
                packagesCache.getOrPut(apkFilePath) { parsePackageFile(apkFilePath) } ?: return null
            val pkgClass = pkg.javaClass
            Reflect.findField(pkgClass, "applicationInfo").get(pkg) as ApplicationInfo?
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * 解析 APK 中的版本号
     */
    fun getVersionName(apkFilePath: String): String {
        return try {
            val pkg = packagesCache.getOrPut(apkFilePath) { parsePackageFile(apkFilePath) } ?: return ""
            val field = Reflect.findField(pkg, "mVersionName")
            field.get(pkg).toString()
        } catch (t: Throwable) {
            ""
        }
    }
}
