/*
 * Drives one-tap phone-number login through the GYManager SDK singleton. init2 configures and
 * initializes the SDK, and preLogin starts an early pre-login. login either reuses a still-valid
 * pre-login result or runs a fresh pre-login before calling eLogin. eLogin registers extra views
 * on the authorization page, takes or builds the page theme from LoginInfo, and starts the account
 * login, turning the SDK's JSON messages into LoginCallback events. A progress mask on the current
 * CoreActivity is shown when login starts and hidden once eLogin begins or the pre-login fails.
 */
package com.app.onelogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.gy.login.R;
import com.app.model.RuntimeData;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.cta.AuthPageListener;
import com.g.gysdk.cta.ELoginThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    private static final String TAG = "LoginManager";

    private LoginManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily, and the JVM runs that initialization once even when the first calls are concurrent.
     */
    protected static class LoginManagerHolder {
        public static LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return LoginManagerHolder.INSTANCE;
    }

    /**
     * Returns without touching the SDK when context is null. Otherwise the debug flag (mirroring
     * MLog.debug) and the channel are set on the SDK before init is called.
     */
    public void init2(Context context) {
        if (context == null) {
            return;
        }
        GYManager.getInstance().setDebug(MLog.debug);
        GYManager.getInstance().setChannel("getui");
        GYManager.getInstance().init(context);
    }

    /**
     * Listener that only logs privacy-link clicks, checkbox toggles, login-button clicks and page
     * creation; it is attached by preLogin, not by login.
     */
    private AuthPageListener authPageListener = new AuthPageListener() {
        @Override
        public void onPrivacyClick(String privacyName, String privacyUrl) {
            MLog.d(TAG, "隐私条款点击回调:" + privacyName + ":" + privacyUrl);
        }

        @Override
        public void onPrivacyCheckBoxClick(boolean isChecked) {
            MLog.d(TAG, "隐私条款复选框点击回调:" + isChecked);
        }

        @Override
        public void onLoginButtonClick() {
            MLog.d(TAG, "一键登录按钮点击回调");
        }

        @Override
        public void onAuthActivityCreate(Activity activity) {
            //授权页面启动回调
            MLog.d(TAG, "授权页面启动回调");
        }

        @Override
        public void onAuthWebActivityCreate(Activity activity) {
            MLog.d(TAG, "隐私条款页面启动回调");
        }
    };

    /**
     * Shared callback for preLogin that only logs the result; login later asks
     * isPreLoginResultValid instead of reading anything stored here.
     */
    private GyCallBack preLoginCallback = new GyCallBack() {
        @Override
        public void onSuccess(GYResponse gyResponse) {
            //预登陆成功
            MLog.e(TAG, "预登录成功 " + gyResponse);
        }

        @Override
        public void onFailed(GYResponse gyResponse) {
            //预登陆失败
            MLog.e(TAG, "预登录失败 " + gyResponse);
        }
    };

    /**
     * 预登陆获取Token
     */
    public void preLogin() {
        // Starts the pre-login with 3000 as its first argument, then attaches the logging page
        // listener.
        GYManager.getInstance().ePreLogin(3000, preLoginCallback);
        GYManager.getInstance().setAuthPageListener(authPageListener);
    }

    /**
     * 一键登录
     */
    public void login(Context context, LoginInfo loginInfo, LoginCallback callback) {

        // The mask is shown only when the foreground activity is a CoreActivity; other hosts get
        // no progress UI, and each later path hides it again using the same check.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).showProgress("", false, true);
        }
        // A still-valid earlier pre-login, for example one started by preLogin, goes straight to
        // eLogin. Otherwise a fresh pre-login runs with 5000 as its first argument, and eLogin
        // follows only if it succeeds.
        if (GYManager.getInstance().isPreLoginResultValid()) {//结果是否有效
            eLogin(context, loginInfo, callback);
        } else {
            //预登录
            GYManager.getInstance().ePreLogin(5000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    MLog.i("prelogin", gyResponse.toString());
                    // The same context, LoginInfo and callback are passed through unchanged, so
                    // eLogin behaves as if it had been called directly.
                    eLogin(context, loginInfo, callback);
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    MLog.i("prelogin", gyResponse.toString());
                    // The mask is hidden only when the current activity is a CoreActivity; the
                    // callback is notified with any host.
                    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                    if (activity instanceof CoreActivity) {
                        ((CoreActivity) activity).hideProgress();
                    }
                        //预取号失败
                        try {
                            // The failure message is parsed as JSON with a metadata object holding
                            // error_data; for example {"metadata":{"error_data":"x"}} leads to
                            // callback.onError("x"). Text that is not JSON, or a missing key,
                            // throws JSONException, and the callback then receives the fixed
                            // fallback text instead.
                            JSONObject jsonObject = new JSONObject(gyResponse.getMsg());
                            JSONObject metadataObject = jsonObject.getJSONObject("metadata");
                            String errorMsg = metadataObject.getString("error_data");
                            // The raw error text is toasted only when MLog.debug is set and the
                            // host is a CoreActivity.
                            if (MLog.debug && activity instanceof CoreActivity) {
                                ((CoreActivity)activity).showToast(errorMsg);
                            }
                            if (callback != null) {
                                callback.onError(errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("登录异常");
                            }
                        }
                }
            });
        }
    }

    /**
     * Hides the mask before the SDK's authorization page appears. It registers the custom views
     * before calling eAccountLogin so they are configured before the page is requested.
     */
    private void eLogin(Context context, LoginInfo loginInfo, LoginCallback callback) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).hideProgress();
        }
        addRegisterViews(context, loginInfo, callback);
        GYManager.getInstance().eAccountLogin(buildThemeConfig(loginInfo), new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                //执行成功时的 回调
                MLog.d(TAG, "_eLogin:-->onSuccess: " + gyResponse);
                try {
                    // The success message is parsed as JSON. data.token is passed to the callback
                    // together with gyResponse.getGyuid(), while data.expiredTime is only logged.
                    // If parsing throws, the exception is printed and no callback method runs.
                    JSONObject jsonObject = new JSONObject(gyResponse.getMsg());
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String token = dataObject.getString("token");
                    long expiredTime = dataObject.getLong("expiredTime");
                    MLog.d(TAG, "token:" + token + "  expiredTime:" + expiredTime);
                    if (callback != null) {
                        callback.onLoginSuccess(gyResponse.getGyuid(), token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The authorization page is closed after the callback, whether or not parsing
                // succeeded.
                GYManager.getInstance().finishAuthActivity();
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                //执行失败时的 回调
                MLog.d(TAG, "_eLogin:-->onFailed: " + gyResponse);
                // Unlike onSuccess, the page close is requested here before any callback method
                // runs.
                GYManager.getInstance().finishAuthActivity();
                // The flag makes the two outcomes exclusive. Either of the two listed error codes
                // triggers onTokenInvalid. Any other code, a message that is not JSON, or one
                // without errorCode leads to onError instead.
                boolean isTokenInvalid = false;
                try {
                    JSONObject jsonObject = new JSONObject(gyResponse.getMsg());
                    String errorCode = jsonObject.getString("errorCode");
                    if("-20301".equals(errorCode) || "-20302".equals(errorCode)) {
                        isTokenInvalid = true;
                        if (callback != null) {
                            callback.onTokenInvalid();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(!isTokenInvalid){
                    if (callback != null) {
                        callback.onError("异常退出");
                    }
                }
            }
        });
    }

    //自定义UI
    private ELoginThemeConfig buildThemeConfig(LoginInfo loginInfo) {

        // Resources are read from RuntimeData's context, not from a caller-supplied context.
        Context context = RuntimeData.getInstance().getContext();
        if (loginInfo != null) {
            // A caller-supplied theme is returned as is, so the default layout below and
            // LoginInfo's privacy names and links are not applied.
            if (loginInfo.themeConfig != null) {
                return loginInfo.themeConfig;
            }
        }
        ELoginThemeConfig.Builder builder = new ELoginThemeConfig.Builder();
        // Default theme built from drawable names and fixed sizes and offsets. The login button
        // text comes from R.string.phone_login_text, and the two clause colors come from color
        // resources.
        builder
                .setAuthBGImgPath("once_login_bg")
                .setStatusBar(Color.WHITE, Color.WHITE, true)
                .setAuthNavLayout(Color.WHITE, 49, true, false)
                .setAuthNavTextView("一键登录", Color.BLACK, 17, false, "服务条款", Color.BLACK, 17)
                .setAuthNavTextViewTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD)
                .setAuthNavReturnImgView("once_gy_left_black", 24, 24, false, 12)
                .setLogoImgView("once_ic_launcher", 80, 80, false, 90, 0, 0)
                .setNumberView(0xFF1B2234, 20, 210, 0, 0)
                .setNumberViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .setSwitchView("切换账号", 0xFF3973FF, 14, true, 249, 0, 0)
                .setSwitchViewTypeface(Typeface.DEFAULT)
                .setLogBtnLayout("once_login_btn_normal", 295, 50, 265, 0, 0)
                .setLogBtnTextView(RuntimeData.getInstance().getContext().getString(R.string.phone_login_text), Color.WHITE, 15)
                .setSloganView(0xFFA8A8A8, 10, 0, 70, 0)
                .setSloganViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .setPrivacyLayout(256, 0, 18, 0)
                .setPrivacyCheckBox("once_login_unchecked", "once_login_checked", true, 13, 13)
                .setPrivacyClauseView(context.getResources().getColor(R.color.onekey_login_privace_param1), context.getResources().getColor(R.color.onekey_login_privace_param2), 10)
                .setPrivacyTextView("登录即认可", "和", "、", "并使\u2f64用本机号码登录")
                .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT_BOLD)
                .setPrivacyUnCheckedToastText("请同意服务条款")
        ;
        // Privacy clause names and links are applied only when LoginInfo exists; they are whatever
        // the caller assigned, or the empty defaults if left unset.
        if (loginInfo != null) {
            builder.setPrivacyClauseText("", "",
                    loginInfo.privacyName1, loginInfo.privacyUrl1,
                    loginInfo.privacyName2, loginInfo.privacyUrl2);
        }
        return builder.build();
    }

    /**
     * Takes the caller's button and title view from LoginInfo where set and builds defaults
     * otherwise. It registers them on the authorization page under the keys text_button and
     * app_name, and registers customView under custom_view1 only when it is set.
     */
    private void addRegisterViews(Context context, LoginInfo loginInfo, LoginCallback callback) {
        //自定义 其他手机号登录按钮
        Button myButton = null;
        if (loginInfo != null) {
            if (loginInfo.loginButton != null) {
                myButton = loginInfo.loginButton;
            }
        }
        // Default alternate-login button: transparent background, 13sp text, centered
        // horizontally, with a top margin of 335dp converted to pixels by DisplayHelper.dp2px.
        if (myButton == null) {
            myButton = new Button(context);
            myButton.setText("其他手机号登录");
            myButton.setTextColor(0xFF001F64);
            myButton.setBackgroundColor(Color.TRANSPARENT);
            myButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.setMargins(0, DisplayHelper.dp2px(335), 0, 0);
            myButton.setLayoutParams(layoutParams);
        }

        TextView titleView = null;
        if (loginInfo != null) {
            if (loginInfo.titleView != null) {
                titleView = loginInfo.titleView;
            }
        }
        if (titleView == null) {
            // The default title is a Button, which is a TextView subclass. It shows
            // R.string.app_name at 16sp, centered horizontally, with a 130dp top margin.
            titleView = new Button(context);
            titleView.setText(R.string.app_name);
            titleView.setTextColor(0xFF1B2234);
            titleView.setBackgroundColor(Color.TRANSPARENT);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.setMargins(0, DisplayHelper.dp2px(130), 0, 0);
            titleView.setLayoutParams(layoutParams);
        }

        //添加自定义控件到一键登录授权页面
        GYManager.getInstance().addRegisterViewConfig("text_button",
                new AuthRegisterViewConfig.Builder()
                        .setView(myButton)
                        .setRootViewId(0)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {
                                // Pressing the alternate-login button reports onCancel first and
                                // then closes the authorization page.
                                if (callback != null) {
                                    callback.onCancel();
                                }
                                GYManager.getInstance().finishAuthActivity();
                                MLog.e(TAG, "其他方式登录");
                            }
                        }).build());

        //自定义 app_name 文本
        GYManager.getInstance().addRegisterViewConfig("app_name",
                new AuthRegisterViewConfig.Builder()
                        .setView(titleView)
                        .setRootViewId(0)
                        .build());

        if (loginInfo != null) {
            if (loginInfo.customView != null) {
                //自定义 custom_view1 控件
                GYManager.getInstance().addRegisterViewConfig("custom_view1",
                        new AuthRegisterViewConfig.Builder()
                                .setView(loginInfo.customView)
                                .setRootViewId(0)
                                .build());
            }
        }
    }

    /**
     * Delegates to the SDK's cancelELogin. The progress mask and any LoginCallback are left
     * untouched here.
     */
    public void cancelLogin() {
        GYManager.getInstance().cancelELogin();
    }

    public void loginByNumber(String phone, LoginCallback callback) {

    }
}
