// Stand-in for Alipay's PayTask (com.alipay.sdk.app.PayTask), a billing service. The real SDK pays in the Alipay app
// or in its own web page and blocks until that page answers; neither runs here, so every payment answers unpaid
// ("4000", the order was not paid) at once.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "订单支付失败");
        return result;
    }
}
