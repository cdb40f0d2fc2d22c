/*
 * Runtime exception with an error code that may be null.
 */
package com.gallalor.pay.wx.event

class PayFailedException(val errCode: String?, message: String) : RuntimeException(message)
