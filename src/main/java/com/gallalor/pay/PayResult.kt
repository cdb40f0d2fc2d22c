/*
 * Wraps a string map of a payment result, keeping three known keys, and turns its status code into
 * a display message or a success flag.
 */
package com.gallalor.pay

import android.text.TextUtils

class PayResult(rawResult: Map<String, String>?) {

    // 返回码
    var resultStatus: String? = null
        private set

    private var result: String? = null

    // 返回信息提示
    private var memo: String? = null


    init {
        // Unknown keys are ignored, and a null map leaves all three fields null.
        if (rawResult != null) for (key in rawResult.keys) {
            when {
                TextUtils.equals(key, "resultStatus") -> resultStatus = rawResult[key]
                TextUtils.equals(key, "result") -> result = rawResult[key]
                TextUtils.equals(key, "memo") -> memo = rawResult[key]
            }
        }
    }

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }

    fun getStatusMessage(): String{
        // Only "9000" counts as success and "8000" gives the still-confirming message; any other
        // code, null included, reads as failure.
        when {
            TextUtils.equals(resultStatus, "9000") -> {
                return "支付成功"
            }
            TextUtils.equals(resultStatus, "8000") -> {
                return "支付结果确认中,请注意查看支付宝信息"
            }
            else -> {
                return "支付失败"
            }
        }
    }

    fun isSuccess(): Boolean{
        return TextUtils.equals(resultStatus, "9000")
    }
}
