/*
 * Persists app settings in MmkvStore under fixed keys. The certificate and review strings are
 * stored exactly as given, and their getters return "" when nothing is stored. The config bean is
 * written as Gson JSON and read back by parsing that JSON; saveConfig and getCachedConfig are
 * plain aliases for the save and load methods.
 */
package com.gallalor.common.utils

import com.gallalor.common.bean.AppConfigBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.MmkvStore

object AppConfigCacheManager {
    private val scope = MainScope()
    private val gson = Gson()

    /**
     * 存储证书
     */
    fun setCertificateData(cache: String) {
        MmkvStore.putString("app_certificate_data", cache)
    }

    /**
     * 存储缓存
     */
    fun setOverReviewCache(cache: String) {
        MmkvStore.putString("app_is_over_review", cache)
    }

    /**
     * 读取证书
     */
    fun getCertificateData(): String {
        return MmkvStore.getString("app_certificate_data", "")
    }

    /**
     * 读取缓存
     */
    fun getOverReviewCache(): String {
        return MmkvStore.getString("app_is_over_review", "")
    }

    fun saveAppConfigCache(config: AppConfigBean) {
        // The write runs on Dispatchers.IO from MainScope, so it completes after this method
        // returns and a read made right away may still see the old value; serialization errors are
        // silently dropped.
        scope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val jsonStr = gson.toJson(config)
                    MmkvStore.putString("app_config_cache", jsonStr)
                } catch (_: Throwable) {
                }
            }
        }
    }

    fun getAppConfigCache(): AppConfigBean? {
        try {
            val jsonStr = MmkvStore.getString("app_config_cache", "")
            // Any parse failure is caught and reported as null.
            return gson.fromJson(jsonStr, AppConfigBean::class.java)
        } catch (_: Throwable) {
            return null
        }
    }

    fun saveConfig(config: AppConfigBean) = saveAppConfigCache(config)

    fun getCachedConfig(): AppConfigBean? = getAppConfigCache()

}
