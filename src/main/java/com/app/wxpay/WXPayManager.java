/*
 * Singleton payment manager for the WeChat pay SDK. A payment starts either through pay, which
 * fetches parameters from payForm.url, or through startPayment, which receives them ready-made.
 * Both copy those parameters into a PayReq, register the SDK with the payment's app id, and send
 * the request. They also cache the app id and payment id for the entry activity and for error
 * reports. Results come back through onResp, called from the entry activity, which maps them onto
 * the base class's success, cancel or fail paths.
 */
package com.app.wxpay;

import android.app.Activity;
import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.model.PayManager;
import com.app.model.form.PayForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentErrorB;
import com.app.util.MLog;
import com.example.wxpay.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayManager extends PayManager implements IWXAPIEventHandler{
	
	private static WXPayManager instance;
	
	/**
	 * Replaced on each registerWeChat, so it stays null until the first payment is sent.
	 */
	private IWXAPI api = null;
	
	private WXPayManager(){
        
	}
	
	public static WXPayManager getInstance(){
		if (instance == null)
			instance = new WXPayManager();
		
		return instance;
	}

	/**
	 * 开始支付流程
	 */
	@Override
	public boolean pay(PayForm payForm) {
		// The callback below reads the base class fields payForm and currentActivity.
		super.pay(payForm);
		Controllers.config().getPayment(payForm.url, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handlePayment((PaymentsP)object);
            }
            
            public void handlePayment(PaymentsP payment) {
                // The payment is stored before the null check, so a failed fetch leaves it null.
                WXPayManager.this.payment = payment;
            	if (payment == null) {
                	WXPayManager.this.payForm.showTip = true;
                	WXPayManager.this.fail();
                    return;
                }
                                
                // Only an error-free payment is sent; otherwise showTip is set so the fail path
                // shows its tip.
                if(payment.isErrorNone()){	
	                PayReq req = new PayReq();
	                req.appId = payment.getAppid();
	                req.nonceStr = payment.getNoncestr();
	                req.packageValue = payment.getPackage_value();
	                req.sign = payment.getSign();
	                req.partnerId = payment.getPartnerid();
	                req.prepayId = payment.getPrepayid();
	                req.timeStamp = payment.getTimestamp();
	
	                // This has to come before sendReq because it creates the api used there.
	                registerWeChat(currentActivity, payment.getAppid());
	                
	                boolean args = req.checkArgs();
	                boolean call = api.sendReq(req);
	                MLog.i("applog", "微信支付:" + payment.toString());
	                MLog.i("applog", "发起微信支付:" + call + " isArgs:" + args);
	                
	                // wxpay_appid is read by WXPayEntryActivity and wxpay_paymentid by
	                // reportPayError.
	                appController.putCache("wxpay_appid", req.appId);
	                appController.putCache("wxpay_paymentid", payment.getPayment_id());
	                if(call){
	                	MLog.e("mx", "send");
	                }     
                } else {
                	WXPayManager.this.payForm.showTip = true;
                	WXPayManager.this.fail();
                }
            }
		});	
		// Returns at once; the outcome arrives later through the fetch callback and onResp.
		return true;
	}
	
	/**
	 * Synchronous variant that sets the current activity first so registerWeChat has one. It
	 * returns true once the request has been attempted, whatever sendReq reported, and false after
	 * calling fail when the payment is null or carries an error.
	 */
	public boolean startPayment(PaymentsP payment) {
		setCurrentActivity();
        if(payment != null && payment.isErrorNone()){	
            this.payment = payment;
            PayReq req = new PayReq();
            req.appId = payment.getAppid();
            req.nonceStr = payment.getNoncestr();
            req.packageValue = payment.getPackage_value();
            req.sign = payment.getSign();
            req.partnerId = payment.getPartnerid();
            req.prepayId = payment.getPrepayid();
            req.timeStamp = payment.getTimestamp();
            
            registerWeChat(currentActivity, payment.getAppid());

            boolean args = req.checkArgs();
            boolean call = api.sendReq(req);
            MLog.i("applog", "微信支付:" + payment.toString());
            MLog.i("applog", "发起微信支付:" + call + " isArgs:" + args);
            
            appController.putCache("wxpay_appid", req.appId);
            appController.putCache("wxpay_paymentid", payment.getPayment_id());
            if(call){
            	MLog.e("mx", "send");
            }
            return true;
        }

        // payForm can be null here because pay need not have run.
        if (payForm != null) {
            payForm.showTip = true;
        }
        this.fail();
        return false;
	}
		
	/**
	 * 注册微信sdk
	 * @param activity
	 * @param wxappid
	 */
	public void registerWeChat(Activity activity, String wxappid){
        // Each call creates a new IWXAPI with no app id and then registers the payment's app id on
        // it.
        api = WXAPIFactory.createWXAPI(activity, null);        
        api.registerApp(wxappid);     
        api.handleIntent(activity.getIntent(), this);
        
        // When the app is installed and its support level meets this minimum, "wxpay" is added to
        // the sdks list: an empty list becomes "wxpay", "alipay" becomes "alipay,wxpay", and
        // "alipay,wxpay" is left as is.
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x22000001){
        	if (TextUtils.isEmpty(appController.getAppConfig().sdks)){
                appController.getAppConfig().sdks = "wxpay";
            }else if(appController.getAppConfig().sdks.indexOf(",wxpay") == -1){
                appController.getAppConfig().sdks += ",wxpay";
            }
        }
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		MLog.e("wxpay", "onResp");
		String result = "";
		String result2 = "";
		String result3 = "";
		String result4 = "";
		String result5 = "";

		result = "resp.errStr " + baseResp.errStr;
		result2 = "resp.openId " + baseResp.openId;
		result3 = "resp.errCode " + baseResp.errCode;
		result4 = "resp.getType() " + baseResp.getType();
		result5 = "resp.transaction " + baseResp.transaction;
		// The "\\t" literals put a backslash and a t, not a tab, between the fields.
		MLog.i("wxpay", "onResp" + result + "\\t" + result2 + "\\t" + result3 + "\\t" + result4 + "\\t" + result5 + "\\t");
		
		// Only pay-type responses count: code 0 is success, -2 is reported and cancelled, and any
		// other code is reported and failed; responses of other types are reported as -9999.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if (baseResp.errCode == 0) {
				MLog.i("wxpay", "resp success");
				success();
			} else if (baseResp.errCode == -2) {
				MLog.i("wxpay", "resp cancel");
				reportPayError(baseResp.errCode);
				cancel();
			} else {
				MLog.i("wxpay", "resp fail 1");
				reportPayError(baseResp.errCode);
				fail();
			}
		}else{
			MLog.i("wxpay", "resp fail 2");
			reportPayError(-9999);
			fail();
		}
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

	/*
	 * 上报异常
	 */
	private void reportPayError(int errCode){
		String user_id = "";
		String service_type = "-1000";
		PaymentErrorB errorInfo = new PaymentErrorB();
		errorInfo.error_code = errCode + "";
		switch (errCode) {
		case -1:
			errorInfo.error_string =  "开发参数配置错误";
			service_type = "-1";
			break;
		case -2:
			errorInfo.error_string =  "用户取消支付";
			service_type = "-2";
			break;
		case -3:
			errorInfo.error_string =  "支付失败";
			service_type = "-3";
			break;
		case -4:
			errorInfo.error_string =  "拒绝支付";
			service_type = "-1000";
			break;
		case -5:
			errorInfo.error_string =  "不支持";
			service_type = "-1000";
			break;
		case -9999:	
			errorInfo.error_string =  "非普通微信支付错误";
			service_type = "-1000";
			break;
		default:
			errorInfo.error_code = "-10000";
			errorInfo.error_string =  "其它支付错误";
			service_type = "-1000";
			break;
		}
		
		MLog.i("pay ", errorInfo.toString());
		// Uses the payment id cached at send time; when nothing is cached, String.valueOf yields
		// the text "null".
		user_id = String.valueOf((Object) appController.getCache("wxpay_paymentid", true)) + "";
		Controllers.config().reportPayment("wxpay_sdk", user_id, service_type, errorInfo.toString(), null);
	}
}
