/*
 * Holds one nullable yid value, which defaults to an empty string.
 */
package com.gallalor.verify.wx.bean

class WechatBindBean(
    var yid: String? = ""
)
