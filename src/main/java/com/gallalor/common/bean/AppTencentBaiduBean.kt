/*
 * Binds six fields to JSON keys with @SerializedName; because every parameter has a default,
 * Kotlin also generates a no-argument constructor, leaving absent keys at 16, 9 or empty strings.
 */
package com.gallalor.common.bean

import com.google.gson.annotations.SerializedName

class AppTencentBaiduBean(
    @SerializedName("tyuighjkbnm")
    var tyuighjkbnm: Int = 16,
    @SerializedName("poiuytrewqasdf")
    var poiuytrewqasdf: Int = 9,
    @SerializedName("lkjhgfdsasdf")
    var lkjhgfdsasdf: String = "",
    @SerializedName("mnbvzxcasd")
    var mnbvzxcasd: String = "",
    @SerializedName("baidu_qweasdzxcrfv")
    var baidu_qweasdzxcrfv: String = "",
    @SerializedName("tencent_poiulkjhmnb")
    var tencent_poiulkjhmnb: String = "",
)
