/*
 * Holds an integer error code together with an accompanying extra data string.
 */
package com.gallalor.pay.wx.event

class WxEventPayload(val errorCode: Int, val extData: String)
