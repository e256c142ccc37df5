/*
 * Activity that receives WeChat SDK callbacks. It registers the app id from the runtime AppConfig,
 * hands each incoming intent to the SDK and dispatches the response by its numeric type. Share
 * results go to WeChatHelper, a successful login hands its auth code to WeChatHelper, and failed
 * logins are recorded as a "login" statistic. Type 6 is forwarded to the UnifyPayPlugin WeChat
 * listener, and mini-program results are only logged. wxApi is created in onCreate and detached in
 * onDestroy, and onNewIntent uses it in between.
 */
package com.brivono.ssd.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.app.PayBaseActivity;
import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.wechat.WeChatHelper;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends PayBaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.i("ansen", "WXEntryActivity onCreate systemtime 8:" + System.currentTimeMillis());
        // Creation and registration use the same appid from the runtime AppConfig, and the true
        // argument asks the SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(this, RuntimeData.getInstance().getAppConfig().weChatConfig.appid, true);
        wxApi.registerApp(RuntimeData.getInstance().getAppConfig().weChatConfig.appid);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so any later read sees this result rather than the
        // intent that first launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        MLog.i("XX", "WXEntryActivity onReq:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        MLog.d("ansen", "onResp..... systemtime 9:" + System.currentTimeMillis());
        // The current activity held by RuntimeData has its progress indicator hidden before any
        // response type is handled.
        CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        if (null != activity) {
            activity.hideProgress();
        }
        MLog.d("XX", "onResp.....");
        // Types with no matching case fall to default, which leaves the activity open. Type 6 also
        // has no finish call.
        switch (resp.getType()) {
            case 2: // 分享
                MLog.d("XX", "微信分享操作..... 错误code:" + resp.errCode);
                // WeChatHelper gets the raw errCode whatever its value; the inner switch below
                // only logs.
                WeChatHelper.getInstance(this).onShareComplete(resp.errCode);
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        MLog.d("XX", "微信分享成功.....");
                        break;
                }
                finish();
                break;
            case 1: // 登录授权
                MLog.d("XX", "微信登录操作.....");
                // The cast to SendAuth.Resp exposes the one-time code, which is passed on only
                // when errCode is ERR_OK.
                final SendAuth.Resp _resp = (SendAuth.Resp) resp;
                final String code = _resp.code;
                switch (_resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        MLog.i("XX", "微信登录:用户同意");
                        WeChatHelper.getInstance(this).handleAuthCode(code);
                        break;
                    // default sits above the cancel and denied labels, so every non-OK errCode
                    // takes this path. For example, errCode -4 is logged and recorded as event
                    // "login" with value "-4".
                    default:
                    case BaseResp.ErrCode.ERR_USER_CANCEL://用户拒绝
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        MLog.w("XX", "微信登录:用户拒绝->" + _resp.errCode);
                        RuntimeData.getInstance().addStatisticalEvent("login", _resp.errCode + "");
                        break;
                }
                finish();
                break;
            case 6: // 交给银联支付插件处理
                // Both the plugin lookup and onResponse get the application context from
                // RuntimeData, not this activity.
                UnifyPayPlugin.getInstance(RuntimeData.getInstance().getContext()).getWXListener().onResponse(RuntimeData.getInstance().getContext(), resp);
                break;
            case 19: // 小程序返回
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp)resp;
                MLog.i("xx","微信小程序支付 "+launchMiniProgramResp.extMsg+" "+launchMiniProgramResp.errCode);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK handle created in onCreate.
        wxApi.detach();
    }
}
