package com.gallalor.common.bean

import com.google.gson.annotations.SerializedName

/**
 * @properties [asdfglkjh] [qwertypoiu] 广点通和百度广告配置
 */
class AppTencentBaiduListBean(@field:SerializedName("qwertypoiu") var qwertypoiu: AppTencentBaiduBean? = null,
                              @field:SerializedName("asdfglkjh") var asdfglkjh: AppTencentBaiduBean? = null)
