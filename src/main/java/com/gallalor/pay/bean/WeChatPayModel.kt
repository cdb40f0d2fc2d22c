/*
 * Gson mapping for a WeChat pay order response. PayUtils receives only the inner Result and passes
 * it to the WeChat pay manager.
 */
package com.gallalor.pay.bean

import com.google.gson.annotations.SerializedName

data class WeChatPayModel(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: Result = Result()
) {
    /**
     * Because package is a Kotlin keyword, the JSON field of that name maps to packageX. Defaults
     * give every field a value when a Result is built directly.
     */
    data class Result(
        @SerializedName("appid")
        var appid: String = "",
        @SerializedName("noncestr")
        var noncestr: Int = 0,
        @SerializedName("package")
        var packageX: String = "",
        @SerializedName("partnerid")
        var partnerid: String = "",
        @SerializedName("prepay_id")
        var prepayId: String = "",
        @SerializedName("sign")
        var sign: String = "",
        @SerializedName("timestamp")
        var timestamp: Int = 0,
    )
}
