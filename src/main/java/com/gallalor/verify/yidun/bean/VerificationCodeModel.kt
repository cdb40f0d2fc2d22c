/*
 * Gson maps the reply's code, msg and nested result.yzm by their SerializedName keys, and every
 * parameter has a default.
 */
package com.gallalor.verify.yidun.bean

import com.google.gson.annotations.SerializedName

data class VerificationCodeModel(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("result")
    var result: Result = Result()
) {
    data class Result(
        @SerializedName("yzm")
        var yzm: String = ""
    )
}
