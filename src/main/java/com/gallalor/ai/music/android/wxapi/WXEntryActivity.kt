package com.gallalor.ai.music.android.wxapi

/** The class name WeChat starts for this package; the work is in verify's WXEntryActivity. */
class WXEntryActivity : com.gallalor.verify.wx.WXEntryActivity()
