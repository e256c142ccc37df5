/*
 * Base class for payment flows: subclasses implement startProcess and the tip methods, and report
 * the outcome through success, fail or cancel. pay records the PayForm and the controller's
 * current activity before calling startProcess, so subclasses can use both. Outcomes are announced
 * as local broadcasts carrying a WebForm. success and fail send either the built result URL or an
 * empty URL on the web-load action, while cancel uses a separate cancel action.
 */
package com.app.model;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.ControllerRegistry;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.PaymentsP;
import com.app.util.MLog;

/**
 * 支付管理器
 */
public abstract class PayManager {
	
	protected AppController appController=null;

	protected CoreActivity currentActivity = null;

	protected PayForm payForm = null;

	protected PaymentsP payment = null;

	public PayManager() {
		this.appController = ControllerRegistry.app();
	}

	public abstract void startProcess();

	/**
	 * Subclasses run startProcess after payForm and currentActivity are updated. Always returns
	 * false.
	 */
	public boolean pay(PayForm payForm) {
		this.payForm = payForm;
		setCurrentActivity();
		startProcess();
		return false;
	}

	public void success() {
		// Tips are shown only when a PayForm was given and its showTip flag is set; the broadcast
		// is sent either way.
		if (null != this.payForm && this.payForm.showTip) {
			showSuccessTip();
		}
		sendResultBroadcast();
	}

	public void fail() {
		if (null != this.payForm && this.payForm.showTip) {
			showFailTip();
		}
		sendResultBroadcast();
	}

	public void cancel() {
		sendBroadcast("", "action.pay.cancel");
	}

	public abstract void showSuccessTip();
	public abstract void showFailTip();
	public abstract void showCancelTip();

	protected void setCurrentActivity(){
		this.currentActivity =(CoreActivity) appController.getCurrentActivity();
	}
	
	/**
	 * Unlike the abstract no-argument startProcess, this overload only shows a progress indicator
	 * with the given message resource, and does nothing while no activity has been captured.
	 */
	protected void startProcess(int messageId) {
		if (null != this.currentActivity) {
			this.currentActivity.showProgress(messageId);
		}
	}

	protected void stopProcess() {
		if (null != this.currentActivity) {
			this.currentActivity.hideProgress();
		}
	}

	protected void showToast(int messageId){
		Toast.makeText(this.currentActivity, messageId, Toast.LENGTH_LONG).show();
	}

	protected void sendResultBroadcast(){
		String url = "";
		// The result URL comes from payment, which this class never assigns; when it is missing or
		// empty, webViewRefresh broadcasts an empty URL instead.
		if (null != this.payment && !TextUtils.isEmpty(this.payment.getResult_url())) {
			url = this.payment.getResult_url();
			MLog.i("ansen", "sendResultBroadcast getResult_url:" + url);
			url = appController.buildUrl(url);
			sendBroadcast(url);
		} else {
			webViewRefresh();
		}
	}

	/**
	 * 支付成功或者失败，通知进行刷新网页
	 */
	protected void webViewRefresh(){
		sendBroadcast("");
	}
	private void sendBroadcast(String url) {
		Intent intent = new Intent();
		intent.setAction("action.com.google.web.load");
		WebForm webForm = new WebForm();
		webForm.setUrl(url);
		appController.sendLocalBroadcast(intent, webForm);
	}

	private void sendBroadcast(String url, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		WebForm webForm = new WebForm();
		webForm.setUrl(url);
		appController.sendLocalBroadcast(intent, webForm);
	}
	
}
