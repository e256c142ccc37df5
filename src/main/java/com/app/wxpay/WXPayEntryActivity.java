/*
 * Activity that the pay SDK opens to deliver results. It builds an IWXAPI with the app id that
 * WXPayManager cached under "wxpay_appid" and passes the launching intent to the SDK. Requests and
 * responses are forwarded to the WXPayManager singleton, and the activity finishes once a response
 * arrives.
 */
package com.app.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.controller.ControllerRegistry;
import com.example.wxpay.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
    	api = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, (String) ControllerRegistry.app().getCache("wxpay_appid", true));

        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in line with the one just handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		WXPayManager.getInstance().onReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		WXPayManager.getInstance().onResp(resp);
		finish();
	}
}
