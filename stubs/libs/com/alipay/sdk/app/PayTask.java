// Stands in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that can't be had
// here: without the Alipay app the served SDK turns to Alipay's servers and answers by the clock
// ("重复请求" or "系统繁忙"). This one pays nothing: every payment answers 6004, the result is
// unknown, so the app asks its own server whether the order was paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is not kept here; Alipay's PayTask uses it to open the payment page.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers at once; orderInfo, the order the app's server signed, goes nowhere. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6004");
        result.put("result", "");
        result.put("memo", "支付结果未知，请查询订单的支付状态");
        return result;
    }
}
