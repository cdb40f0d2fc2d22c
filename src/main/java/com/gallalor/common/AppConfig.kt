package com.gallalor.common

/**
 * App-wide keys; the WeChat and YiDun ones are replaced by the server config (AppConfigModel).
 */
object AppConfig {
    const val APP_CODE_VERSION = "1.0.0"
    const val codeVersion = APP_CODE_VERSION

    /** Path of the app config request. */
    const val requestKey = "AiYy/appConfig"

    var wxAppId: String? = ""
    var wxAppSecret: String? = ""
    var yidunBusinessId: String? = ""

    val WEIXIN_APP_ID: String get() = wxAppId ?: ""
    val WEIXIN_APP_SECRET: String get() = wxAppSecret ?: ""
    val VERIFY_PHONE: String get() = yidunBusinessId ?: ""
}
