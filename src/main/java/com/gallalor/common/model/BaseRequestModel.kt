/*
 * Carries a response code and message, mapped by Gson.
 */
package com.gallalor.common.model

import com.google.gson.annotations.SerializedName

data class BaseRequestModel(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("msg")
    var msg: String = ""
)
