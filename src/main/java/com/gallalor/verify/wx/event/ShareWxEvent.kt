/*
 * Carries a share result: transaction id, error code and message.
 */
package com.gallalor.verify.wx.event

class ShareWxEvent(
    var transactionId: String,
    var errorCode: Int,
    var errorMsg: String
)
