/*
 * Stand-in for the Alipay SDK (a payment service, not rebuilt here): payment. No payment can be
 * made here, so payV2 answers unpaid, as when the user leaves the cashier: resultStatus 6001.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
