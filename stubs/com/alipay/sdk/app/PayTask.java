/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android). Billing: the real client cannot finish a
 * payment without the Alipay app, so payV2 answers unpaid, as when the user leaves the payment
 * (resultStatus "6001"), unless a test's own call has set nextResult for the next payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set by a test only: the answer of the next payV2 call, used once. */
    public static volatile Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo and showPayLoading are ignored; the real SDK sends the order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = nextResult;
        nextResult = null;
        if (result != null) return result;
        result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
