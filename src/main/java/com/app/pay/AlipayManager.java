/*
 * Runs an Alipay payment on top of PayManager. pay() first fetches the order details from the
 * form's URL, while startPayment() takes details that were already fetched. Both copy those
 * details into orderInfo, cache the payment id and start a PaymentThread. That thread checks the
 * order, signs its parameters through OrderSigner and calls PayTask.payV2 on one more thread. The
 * result is posted to handler, which maps the SDK status to success, cancel or failure and reports
 * any non-success status to the server with the cached id.
 */
package com.app.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.app.base.alipay.R;
import com.app.controller.Controllers;
import com.app.model.PayManager;
import com.app.model.form.PayForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentErrorB;
import com.app.pay.util.OrderSigner;
import com.app.util.MLog;

import java.util.Map;

/**
 * 支付类
 */
public class AlipayManager extends PayManager {


    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static AlipayManager instance;

    /**
     * Order details of the latest payment; written by pay or startPayment and read later by
     * PaymentThread and its runnable, so a new call before the previous payment finishes replaces
     * them.
     */
    private OrderInfo orderInfo = null;
    /**
     * Bound to the currentActivity seen by the latest pay or startPayment call.
     */
    PayTask payTask = null;
    private AlipayManager() {
    }

    /**
     * Static synchronized, so concurrent first calls still share one instance.
     */
    public synchronized static AlipayManager getInstance() {
        if (instance == null) {
            synchronized (AlipayManager.class) {
                instance = new AlipayManager();
            }
        }
        return instance;
    }

    @Override
    public boolean pay(PayForm form) {
        // Runs the base-class handling of the form before payForm.url and currentActivity are read
        // below.
        super.pay(form);
        payTask = new PayTask(currentActivity);
        MLog.i("paylog", "请求订单地址：" + payForm.url);
        // The request is asynchronous: pay returns true at once and the callback drives the rest
        // of the flow.
        Controllers.config().getPayment(payForm.url, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onPaymentsLoaded((PaymentsP) obj);
            }

            public void onPaymentsLoaded(PaymentsP obj) {
                MLog.i("paylog", "obj：" + obj);
                payment = obj;
                // A null response ends the flow through fail() and no PaymentThread is started.
                if (obj == null) {
                    fail();
                } else {
                    MLog.i("paylog", "请求结果：" + payment.toString());
                    //设置订单信息
                    orderInfo = new OrderInfo();
                    // The server fields are copied one-to-one, including the signing key and the
                    // rsa2 flag used later to pick the algorithm.
                    orderInfo.setAmount(obj.getAmount());
                    orderInfo.setPaymentNo(obj.getPayment_no());
                    orderInfo.setProductName(obj.getProduct_name());
                    orderInfo.setNotifyUrl(obj.getNotify_url());
                    orderInfo.setPartner(obj.getPartner());
                    orderInfo.setSeller(obj.getSeller());
                    orderInfo.setSecretKey(obj.getSecret_key());
                    orderInfo.setPublicKey(obj.getPublic_key());
                    orderInfo.setAppId(obj.getApp_id());
                    orderInfo.setRsa2(obj.isRsa2());
                    //订单号
                    appController.putCache("alipay_paymentid", obj.getPayment_id());
                    //开始支付
                    new PaymentThread().start();
                }
            }
        });
        // True only means the request was sent; the payment outcome arrives later through handler.
        return true;
    }
    /**
     * 使用已获取的支付信息直接发起支付
     */
    public boolean startPayment(PaymentsP paym) {
        // Skips the server request, so paym must be non-null because its getters are called
        // directly.
        setCurrentActivity();
        payTask = new PayTask(currentActivity);
        MLog.i("paylog", "请求订单地址：" + paym.toString());
        //设置订单信息
        orderInfo = new OrderInfo();
        orderInfo.setAmount(paym.getAmount());
        orderInfo.setPaymentNo(paym.getPayment_no());
        orderInfo.setProductName(paym.getProduct_name());
        orderInfo.setNotifyUrl(paym.getNotify_url());
        orderInfo.setPartner(paym.getPartner());
        orderInfo.setSeller(paym.getSeller());
        orderInfo.setSecretKey(paym.getSecret_key());
        orderInfo.setPublicKey(paym.getPublic_key());
        orderInfo.setAppId(paym.getApp_id());
        orderInfo.setRsa2(paym.isRsa2());
        //订单号
        appController.putCache("alipay_paymentid", paym.getPayment_id());
        //开始支付
        new PaymentThread().start();
        return true;
    }
    /**
     * Left empty; this manager needs no extra step here.
     */
    @Override
    public void startProcess() {
    }
    @Override
    public void showSuccessTip() {
        showToast(R.string.alipay_success);
    }

    /**
     * Left empty, so a cancelled payment shows no toast from this class.
     */
    @Override
    public void showCancelTip() {
    }

    @Override
    public void showFailTip() {
        showToast(R.string.alipay_fail);
    }

    /**
     * Builds and signs the order off the caller's thread, then hands the payV2 call to another
     * thread.
     */
    class PaymentThread extends Thread {
        public PaymentThread() {
        }

        @Override
        public void run() {
            if (MLog.debug) {
                MLog.d("XX", "根据订单信息开始进行支付");
            }
            try {
                // Only seller and secret key are checked; if either is empty, SDK_PAY_ERROR is
                // posted and handler calls fail().
                if (!isOrderReady()) {
                    handler.sendEmptyMessage(SDK_PAY_ERROR);
                    return;
                }
                Map<String, String> params = OrderSigner.buildParams(orderInfo);
                final String orderParam = OrderSigner.buildQuery(params);
                // The rsa2 flag from the server picks the signature algorithm used over the same
                // params that were put in the query.
                final String sign = OrderSigner.signParams(params, orderInfo.getSecretKey(), orderInfo.isRsa2());
                MLog.i("paylog", "签名完成后的信息:" + sign);
                // This local orderInfo shadows the field, which is why the runnable reads the rsa2
                // flag through AlipayManager.this.orderInfo.
                final String orderInfo = orderParam + "&" + sign;
                MLog.i("paylog", "订单信息" + orderInfo);
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        MLog.i("paylog", "支付开始");
                        // The returned map is posted to handler under SDK_PAY_FLAG for parsing.
                        Map<String, String> result = payTask.payV2(orderInfo, AlipayManager.this.orderInfo.isRsa2());
                        MLog.i("paylog", "支付结果:" + result.toString());
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(SDK_PAY_ERROR);
            }
        }
    }

    private boolean isOrderReady() {
        boolean ready = (orderInfo != null
                && !TextUtils.isEmpty(orderInfo.getSeller())
                && !TextUtils.isEmpty(orderInfo.getSecretKey()));
        return ready;
    }


    /**
     * Message codes that PaymentThread posts to handler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_PAY_ERROR = -2;

    /**
     * A Handler built with no Looper binds to the looper of the thread that creates the instance
     * in getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // -1 and -3 end the same way as SDK_PAY_ERROR; the shown code never posts them.
                case -1:
                case SDK_PAY_ERROR:
                case -3:
                    fail();
                    break;
                case SDK_PAY_FLAG: {
                    // 支付结果分析： 解析阿里SDK支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultInfo();
                    String resultStatus = payResult.getResultStatus();
                    MLog.i("paylog", "支付结果状态:" + resultStatus + " " + "结果信息:" + resultInfo);
                    // Both 9000 and 8000 call success(). Cancel code 6001 reports and then calls
                    // cancel(). Any other code, such as 4000, reports, shows the fail toast and
                    // refreshes the web view without calling fail().
                    if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
                        success();
                    } else if (TextUtils.equals(resultStatus, "8000")) {// 支付结果确认中
                        success();
                    } else if (TextUtils.equals(resultStatus, "6001")) {// 用户中途取消
                        reportPayError(resultStatus);
                        cancel();
                    } else {// 支付失败
                        reportPayError(resultStatus);
                        showFailTip();
                        webViewRefresh();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * ResultStatus	说明
     * 8000	    正在处理中，有可能已经支付成功
     * 4000	    订单支付失败
     * 5000	    重复请求
     * 6001	    用户中途取消
     * 6002	    网络连接出错
     * 6004	    支付结果未知，可能支付成功
     * 其它	    其它支付错误
     */
    private void reportPayError(String resultStatus) {
        PaymentErrorB pay = new PaymentErrorB();
        pay.error_code = resultStatus;
        // Default status for codes that set no status of their own; 5000 and 6002 keep it.
        String status = "-1000";
        switch (resultStatus) {
            case "8000":
                pay.error_string = "正在处理中,有可能已经支付成功";
                status = "-6";
                break;
            // Example: "4000" keeps error_code "4000" and sends status "-3".
            case "4000":
                pay.error_string = "订单支付失败";
                status = "-3";
                break;
            case "5000":
                pay.error_string = "重复请求";
                break;
            case "6001":
                pay.error_string = "用户中途取消";
                status = "-2";
                break;
            case "6002":
                pay.error_string = "网络连接出错";
                break;
            case "6004":
                pay.error_string = "支付结果未知,可能支付成功";
                status = "-6";
                break;
            default:
                // An unlisted code such as "1234" is replaced by "-10000" and sent with status
                // "-1000".
                pay.error_code = "-10000";
                pay.error_string = "其它支付错误";
                break;
        }
        MLog.i("pay ", pay.toString());
        // Reads the id cached by pay or startPayment; string concatenation turns a missing value
        // into the text "null".
        String payId = "" + appController.getCache("alipay_paymentid", true);
        Controllers.config().reportPayment("alipay_sdk", payId, status, pay.toString(), null);
    }
}
