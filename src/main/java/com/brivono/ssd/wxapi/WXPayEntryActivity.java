/*
 * Activity that receives WeChat Pay results. It shows the pay_result layout and creates an SDK
 * handle from the app id cached under "wxpay_appid". It then forwards every request and response
 * to the WXPayManager singleton, and each response closes the activity right after it is
 * forwarded.
 */
package com.brivono.ssd.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.app.PayBaseActivity;
import com.app.controller.ControllerRegistry;
import com.app.util.MLog;
import com.app.wxpay.WXPayManager;
import com.brivono.ssd.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调activity
 */
public class WXPayEntryActivity extends PayBaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // The app id is read from the controller cache rather than AppSettings and cast to String,
        // so it must be in that cache before WeChat opens this activity.
        wxApi = WXAPIFactory.createWXAPI(this, (String)ControllerRegistry.app().getCache("wxpay_appid", true));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest result before the SDK parses it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        WXPayManager.getInstance().onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        MLog.i("ansen", "微信支付 onResp");
        WXPayManager.getInstance().onResp(baseResp);
        finish();
    }

}
