/*
 * Holds WeChat user profile fields, all nullable except sex, which defaults to 0.
 */
package com.gallalor.verify.wx.bean

class WechatBean {
    var openid: String? = null
    var unionid: String? = null
    var nickname: String? = null
    var sex: Int = 0
    var language: String? = null
    var city: String? = null
    var province: String? = null
    var country: String? = null
    var headimgurl: String? = null
}
