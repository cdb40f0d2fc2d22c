package com.gallalor.ai.music.android.wxapi

import unnamed.WxPayResultActivity

/** WeChat delivers the pay result to `<applicationId>.wxapi.WXPayEntryActivity`. */
class WXPayEntryActivity : WxPayResultActivity()
