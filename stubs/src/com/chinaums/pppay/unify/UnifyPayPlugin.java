// Stand-in for ChinaUMS unify pay (com.chinaums.pppay.unify.UnifyPayPlugin), a billing service.
// A payment needs the WeChat or Alipay app to pay in, which is not on this device: every request is answered
// unpaid through the listener. WeChat answers handed back through getWXListener() are passed on as they came.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnifyPayPlugin {
    public static final String CODE_FAIL = "1001";
    private static UnifyPayPlugin instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UnifyPayListener listener;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        final String app = "01".equals(request.payChannel) ? "微信" : "支付宝";
        // Answered after the caller has had the chance to set its listener.
        handler.post(() -> report(CODE_FAIL, "未安装" + app + "，支付未完成"));
    }

    public WXListener getWXListener() {
        return (context, resp) -> report(String.valueOf(resp.errCode), resp.errStr);
    }

    private void report(String code, String info) {
        if (listener != null) {
            listener.onResult(code, info);
        }
    }
}
