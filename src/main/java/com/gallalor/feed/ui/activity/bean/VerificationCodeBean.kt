/*
 * Pairs a phone number with a verification code, both defaulting to empty.
 */
package com.gallalor.feed.ui.activity.bean

class VerificationCodeBean(
    var phoneNumber: String? = "",     //电话
    var code: String? = ""    //	验证码
)
