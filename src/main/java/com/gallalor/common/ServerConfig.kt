package com.gallalor.common

/**
 * Server roots; the system properties let runs and tests point them at another server.
 */
object ServerConfig {
    const val BASE_URL_KEY = "app.server.baseUrl"
    const val WX_API_BASE_KEY = "app.wx.apiBase"

    @JvmStatic
    val baseUrl: String
        get() = System.getProperty(BASE_URL_KEY, "https://api.app.example/")

    @JvmStatic
    val wxApiBase: String
        get() = System.getProperty(WX_API_BASE_KEY, "https://api.weixin.qq.com/")
}
