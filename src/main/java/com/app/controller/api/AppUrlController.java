package com.app.controller.api;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.app.WxPayManager;
import com.app.callback.Callback;
import com.app.controller.AccountController;
import com.app.controller.Controllers;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.PayForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.pay.AlipayManager;
import com.app.share.WeexCallback;
import com.app.thread.ThreadPoolManager;
import com.app.core.R;
import com.app.util.BaseConst;
import com.app.util.Util;
import com.app.wxpay.WXPayManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's router base: gives BaseController its hooks and the account jobs of AccountController;
 * the screens themselves are opened by the subclass.
 */
public abstract class AppUrlController extends BaseController implements AccountController {

    private String pendingUrl = "";
    private String pendingCallback = "";
    protected Callback listener;

    public abstract void onThemesLoaded(RequestDataCallback<ClientThemesP> callback);

    public abstract void onUrlListLoaded(RequestDataCallback<ProtocolUrlListP> callback);

    public abstract void onShareReceived(ShareB shareB);

    public abstract boolean isInWebActivity();

    public abstract void setWebUrl(String url);

    public abstract String getWebUrl();

    @Override
    public void requestClientThemes(RequestDataCallback<ClientThemesP> callback) {
        onThemesLoaded(callback);
    }

    @Override
    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        onUrlListLoaded(callback);
    }

    @Override
    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        Controllers.user().activateDevice(callback);
    }

    @Override
    public void checkUpdate(boolean checkUpdate, RequestDataCallback<UpdateP> callback) {
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_SOFT_VERSIONS);
        HTTPCaller.Instance().get(UpdateP.class, url, callback);
    }

    @Override
    public void thirdLogin(ThirdLogin loginData, final String action, final WeexCallback callback) {
        Controllers.user().loginThird(loginData, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (callback != null) {
                    JSONObject maps = new JSONObject();
                    maps.put("status", user != null && user.isSuccess());
                    callback.weexCallback(action, maps);
                } else if (user != null && user.isSuccess()) {
                    gotoMain();
                }
            }
        });
    }

    /**
     * A web page's payment link (?payment_type=...): the SDK's manager loads the order from the link and pays.
     */
    @Override
    public boolean handleAlipaySdk(PayForm params) {
        return AlipayManager.getInstance().pay(params);
    }

    @Override
    public boolean handleWeixinSdk(PayForm params) {
        return WXPayManager.getInstance().pay(params);
    }

    @Override
    public boolean handleOtherPay(PayForm params) {
        return WxPayManager.getInstance().pay(params);
    }

    /**
     * The web screen's JS bridge (JsCallback, as in WebViewDialog): a page hands the app a link to open.
     */
    @JavascriptInterface
    public String getClientUrl(final String clientUrl) {
        ThreadPoolManager.getInstance().getMainExecutor().execute(() -> openPage(clientUrl));
        return "JsCallback";
    }

    /**
     * Asks WeChat for a login code; the answer comes back through WXEntryActivity.
     */
    @Override
    public void openWeixinLogin() {
        if (!Util.isWeChatAppInstalled(RuntimeData.getInstance().getContext())) {
            showToast(RuntimeData.getInstance().getContext().getString(R.string.wechat_no_installed));
            return;
        }
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        IWXAPI api = WXAPIFactory.createWXAPI(RuntimeData.getInstance().getContext(), appConfig.weChatConfig.appid, true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    @Override
    public void handleConfig(String appUrl, WeexCallback callback) {
        if (callback != null) {
            callback.weexCallback(appUrl, null);
        }
    }

    @Override
    public void share(ShareB shareB) {
        onShareReceived(shareB);
    }

    @Override
    public void logout(String errMsg, String errCode) {
        showToast(errMsg);
        RuntimeData.getInstance().setLoginStatus(false);
    }

    /**
     * Account locked (-101): the session ends and the login page opens.
     */
    @Override
    public void handleMemberNull() {
        logout(null, "-101");
    }

    /**
     * Account bound to another device (-102): the session ends and the login page opens.
     */
    @Override
    public void handleBindOther() {
        logout(null, "-102");
    }

    public void onLoginSuccess(String userId) {
        BaseRuntimeData.getInstance().setLoginStatus(true);
    }

    public void onSessionReady() {
        Controllers.user().reportPushToken(RuntimeData.getInstance().getCid(), new RequestDataCallback<GeneralResultP>() {
        });
    }

    /**
     * Actions go through the app:// handling first.
     */
    public boolean handleAction(String action, String params, WeexCallback callback) {
        return handleApp(action, params, callback);
    }

    public boolean isGoBackHandled() {
        return false;
    }

    public boolean shouldSendLoadBroadcast() {
        return true;
    }

    /**
     * Store-review mode, as the client config last told it.
     */
    public boolean isAuthMode() {
        AuthVersion authVersion = Controllers.app().getCache("auth_version", false);
        return authVersion != null && authVersion.isIs_auth_version();
    }

    /**
     * Screens behind this gate need a logged-in user; otherwise the login page opens.
     */
    public boolean checkPermission() {
        if (!RuntimeData.getInstance().getLoginStatus()) {
            gotoLogin();
            return false;
        }
        return true;
    }

    /**
     * After a recharge lookup the screen may go on only when no paywall came back (cache key
     * "recharge"); otherwise the paywall is shown.
     */
    public boolean isRechargeEnabled() {
        Recharge recharge = Controllers.app().getCache("recharge", false);
        if (recharge == null) {
            return true;
        }
        showRechargeDialog(recharge);
        return false;
    }

    /**
     * Whether a picked contact goes on to the phone-add screen: only the review-mode screens leave
     * that to the router; the normal add-friend screen takes the picker's result itself.
     */
    public boolean canSelectContact() {
        return isAuthMode();
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    public String getPendingCallback() {
        return pendingCallback;
    }

    public void setPendingCallback(String pendingCallback) {
        this.pendingCallback = pendingCallback;
    }

    /**
     * The listener handed to the recharge dialog (AppNavigator); a screen sets it and clears it on
     * destroy.
     */
    public void setCallback(Callback listener) {
        this.listener = listener;
    }
}
