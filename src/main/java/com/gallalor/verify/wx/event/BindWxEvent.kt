/*
 * Carries an authorization result: code, transaction id, error code and message.
 */
package com.gallalor.verify.wx.event

class BindWxEvent(
    var wxCode: String,
    var transactionId: String,
    var errorCode: Int,
    var errorMsg: String
)
