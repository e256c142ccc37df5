/*
 * Starts a payment for a PayForm by asking the server for payment data at the form's URL. The
 * returned request string is handed to UnifyPayPlugin on the current activity, with a channel
 * picked from the form's pay type. One shared instance is served by getInstance. The remaining
 * overrides map the inherited tip and progress hooks to this class's string resources.
 */
package com.app;

import com.app.controller.Controllers;
import com.app.model.PayManager;
import com.app.model.RuntimeData;
import com.app.model.form.PayForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.util.MLog;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.example.unifypay.R;

public class WxPayManager extends PayManager {

    private static WxPayManager instance;

    private WxPayManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls; the
     * method is synchronized, so two first calls at once still build only one.
     */
    public static synchronized WxPayManager getInstance() {
        if (instance == null) {
            synchronized (WxPayManager.class) {
                instance = new WxPayManager();
            }
        }
        return instance;

    }

    @Override
    public boolean pay(PayForm form) {
        // The base class handles the form first, before the payment-data request is issued.
        super.pay(form);
        // The request is asynchronous, and pay returns true as soon as it is issued, so true means
        // a request was sent, not that payment succeeded.
        Controllers.config().getPayment(form.url, new RequestDataCallback() {
            @Override
            public void dataCallback(final Object obj) {
                handleResult((PaymentsP) obj);

            }

            public void handleResult(PaymentsP paymentsP) {
                // A null reply counts as failure: the inherited payForm is flagged to show a tip
                // and fail() runs.
                if (paymentsP == null) {// 支付失败
                    payForm.showTip = true;
                    fail();
                } else {
                    // Only these two pay types start a payment; any other type with a non-null
                    // reply does nothing more.
                    if (form.payType.equals("netpay_alipay_xcx")) {
                        startAlipayPay(paymentsP.getAppPayRequest());
                    } else if (form.payType.equals("netpay_weixin_xcx")) {
                        startWeixinPay(paymentsP.getAppPayRequest());
                    }
                }
            }
        });
        return true;
    }

    /**
     * 调起微信支付接口
     */
    public void startWeixinPay(String appPayRequest) {
        UnifyPayRequest weChatPayInfo = new UnifyPayRequest();
        // Channel "01" is what sets this request apart from startAlipayPay, which sends "04"; the
        // server's request string is passed through as payData unchanged.
        weChatPayInfo.payChannel = "01";
        weChatPayInfo.payData = appPayRequest;
        UnifyPayPlugin.getInstance(RuntimeData.getInstance().getCurrentActivity()).sendPayRequest(weChatPayInfo);
        // The listener is attached after the request is sent, and it only logs the status code and
        // message; no success or failure hook is called from here.
        UnifyPayPlugin.getInstance(RuntimeData.getInstance().getCurrentActivity()).setListener(
                new com.chinaums.pppay.unify.UnifyPayListener() {

                    @Override
                    public void onResult(String statusCode, String statusMessage) {
                        MLog.i("dev_pay", "微信回调" + statusCode + "---" + statusMessage);
                    }
                });
    }

    public void startAlipayPay(String appPayRequest) {
        UnifyPayRequest weChatPayInfo = new UnifyPayRequest();
        weChatPayInfo.payChannel = "04";
        weChatPayInfo.payData = appPayRequest;
        // Unlike startWeixinPay, no result listener is set on the plugin here.
        UnifyPayPlugin.getInstance(RuntimeData.getInstance().getCurrentActivity()).sendPayRequest(weChatPayInfo);

    }

    @Override
    public void showFailTip() {
        showToast(R.string.wxpay_fail);
    }

    @Override
    public void showSuccessTip() {
        showToast(R.string.wxpay_success);
    }

    @Override
    public void startProcess() {
        startProcess(R.string.wxpay_process);
    }

    @Override
    public void showCancelTip() {
        showToast(R.string.wxpay_cancel);
    }
}
