/*
 * Routes app events to screens and dialogs by overriding AppEventHandler's goto methods so each
 * opens a concrete activity through the inherited open overloads. Some of them first place objects
 * in the controller cache under string keys. Recharge requests are sent by type to a web dialog,
 * an in-app dialog or a page. Chat messages can raise a top banner that leads to message
 * notifications. One-click login builds a themed LoginInfo and runs LoginManager, then exchanges
 * the token through Controllers.user() and either goes to the main screen or falls back to phone
 * login.
 */
package com.bravatro.assemble.navigation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.controller.Controllers;
import com.app.onelogin.LoginCallback;
import com.app.onelogin.LoginInfo;
import com.app.onelogin.LoginManager;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Contact;
import com.app.model.protocol.bean.DeviceInfo;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.model.protocol.bean.Fence;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.share.WeexCallback;
import com.app.util.BaseConst;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.views.TopTipView;
import com.g.gysdk.cta.ELoginThemeConfig;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.FirstLauncherActivity;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.LogoffActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.OnlineServiceActivity;
import com.bravatro.assemble.activity.UserPolicyActivity;
import com.bravatro.assemble.activitya.AuthAboutMeActivity;
import com.bravatro.assemble.activitya.AuthAddFriendPreviewActivity;
import com.bravatro.assemble.activitya.AuthCheckTrackActivity;
import com.bravatro.assemble.activitya.AuthEditInfoActivity;
import com.bravatro.assemble.activitya.AuthFriendManagerActivity;
import com.bravatro.assemble.activitya.AuthInviteCodeActivity;
import com.bravatro.assemble.activitya.AuthPhoneAddActivity;
import com.bravatro.assemble.activitya.AuthSelectLocationActivity;
import com.bravatro.assemble.activitya.AuthSettingActivity;
import com.bravatro.assemble.activitya.CallPoliceActivity;
import com.bravatro.assemble.activitya.CallSettingListActivity;
import com.bravatro.assemble.activitya.CameraCheckActivity;
import com.bravatro.assemble.activitya.CameraScanActivity;
import com.bravatro.assemble.activitya.CheckListActivity;
import com.bravatro.assemble.activitya.CompassActivity;
import com.bravatro.assemble.activitya.FakeCallActivity;
import com.bravatro.assemble.activitya.FakeCallSettingActivity;
import com.bravatro.assemble.activitya.HistoryTrackListActivity;
import com.bravatro.assemble.activityb.AboutMeActivity;
import com.bravatro.assemble.activityb.AddFriendActivity;
import com.bravatro.assemble.activityb.CheckTrackActivity;
import com.bravatro.assemble.activityb.FriendsRemindListActivity;
import com.bravatro.assemble.activityb.FromPersonActivity;
import com.bravatro.assemble.activityb.LocationRemindActivity;
import com.bravatro.assemble.activityb.MessageNotificationActivity;
import com.bravatro.assemble.activityb.ModificationRemindActivity;
import com.bravatro.assemble.activityb.PersonInfoActivity;
import com.bravatro.assemble.activityb.PhoneLoginActivity;
import com.bravatro.assemble.activityb.ScanResultActivity;
import com.bravatro.assemble.activityb.SelectCenterActivity;
import com.bravatro.assemble.activityb.SelectContactActivity;
import com.bravatro.assemble.activityb.SelectLocationActivity;
import com.bravatro.assemble.activityb.SettingActivity;
import com.bravatro.kiwi.base.AppEventHandler;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;

import java.util.List;

public class AppNavigator extends AppEventHandler {
    /**
     * Kept so showWebRecharge can skip creating a second web dialog while this one is still
     * showing; each accepted call replaces it with a new instance.
     */
    private WebRechargeDialog rechargeDialog;
    /**
     * Holds the last chat banner; showChatTopTip checks isShow() on it so only one banner appears
     * at a time, and the click listener dismisses this same field.
     */
    private TopTipView topTipView;

    /**
     * Chooses a presentation from the recharge's flags in a fixed order: the normal web dialog
     * first, then the in-app popup, then opening the recharge URL as a page. A null recharge, or
     * one with none of the three flags, shows nothing.
     */
    @Override
    public void showRechargeDialog(Recharge recharge) {
        if (recharge == null) {
            return;
        }
        if (recharge.isRechargeNormalWeb()) {
            showWebRecharge(recharge);
        } else if (recharge.isRechargeAppPopup()) {
            showAppRecharge(recharge);
        } else if (recharge.isRechargeWeb()) {
            openPage(recharge.getRecharge_url());
        }
    }

    /**
     * Shows an in-app banner for an incoming chat unless RuntimeData.getBack() is true, the
     * current screen is the message notification screen itself, the current screen is online
     * service and the sender's id is 2, or a banner is already visible. Tapping the banner
     * dismisses it and opens message notifications.
     */
    @Override
    public void showChatTopTip(Chat chat) {
        if (RuntimeData.getInstance().getBack()) {
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof MessageNotificationActivity) {
            return;
        }
        if (activity instanceof OnlineServiceActivity && chat.getSender().getId() == 2) {
            return;
        }
        if (topTipView != null && topTipView.isShow()) {
            return;
        }

        // The new banner is attached to whatever activity is current at this moment, using the
        // chat top tip layout.
        topTipView = new TopTipView(activity);
        topTipView.attachToActivity(R.layout.layout_chat_top_tip, activity);
        topTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topTipView.dismiss();
                gotoMessageNotification();
            }
        });
        topTipView.showChat(chat);
    }

    /**
     * Returns without showing anything when the current activity is not usable or the previous web
     * dialog is still on screen; a new dialog gets the recharge and the inherited listener.
     */
    private void showWebRecharge(Recharge recharge) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            return;
        }
        rechargeDialog = new WebRechargeDialog(activity);
        rechargeDialog.bindRecharge(recharge);
        rechargeDialog.setListener(listener);
        rechargeDialog.show();
    }

    /**
     * Unlike the web path this keeps no reference, so each call with a usable activity creates and
     * shows a fresh RechargeDialog.
     */
    private void showAppRecharge(Recharge recharge) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        RechargeDialog rechargeDialog = new RechargeDialog(activity);
        rechargeDialog.setRecharge(recharge);
        rechargeDialog.show();
    }

    /**
     * Falls back to opening the main screen whenever the base class does not handle the tag, so
     * this method returns true for every tag.
     */
    @Override
    public boolean handleAction(String tag, String jsonData, WeexCallback callback) {
        boolean result = super.handleAction(tag, jsonData, callback);
        if (result) {
            return result;
        }
        open(MainActivity.class);
        return true;
    }

    /**
     * The app:// pages of the server's menus open their screens; the rest go to the base class.
     */
    @Override
    public boolean handleApp(String appUrl, String param, WeexCallback callback) {
        if (BaseConst.Scheme.APP_USER_ABOUT_ME.equals(appUrl)) {
            gotoAboutMe();
        } else if (BaseConst.Scheme.APP_USERS_SETTING.equals(appUrl)) {
            gotoSetting();
        } else if (BaseConst.Scheme.APP_ONLINE_SERVICE.equals(appUrl)) {
            gotoOnlineService();
        } else if (BaseConst.Scheme.APP_USER_SHARE_LOCATION.equals(appUrl)) {
            gotoPersonInfo();
        } else {
            return super.handleApp(appUrl, param, callback);
        }
        return true;
    }

    @Override
    public void gotoMain() {
        open(MainActivity.class);
    }

    /**
     * Starts one-click login with the LoginInfo from syncLanguage. On success the access token and
     * openId go to Controllers.user().loginOnceKey. On cancel the phone login screen opens without
     * finishing the current one. On error the current CoreActivity, if there is one, hides its
     * progress and toasts the message before the same fallback.
     */
    @Override
    public void oneClickLogin() {
        LoginManager.getInstance().login(BaseRuntimeData.getInstance().getContext(), syncLanguage(), new LoginCallback() {
            @Override
            public void onLoginSuccess(String accessToken, String openId) {
                Controllers.user().loginOnceKey(accessToken, openId, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        handleUserResult((User) object);
                    }

                    // Passes the user to the base callback first. A null user, or one whose
                    // isSuccess() is false, counts as failure: the current CoreActivity hides
                    // progress and toasts either the fixed message (null user) or the server's
                    // error_reason, and navigation stops there. Only a successful user leads to
                    // gotoMain.
                    public void handleUserResult(User user) {
                        super.dataCallback(user);
                        if (user == null || !user.isSuccess()) {
                            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                            if (activity instanceof CoreActivity) {
                                CoreActivity coreActivity = (CoreActivity) activity;
                                coreActivity.hideProgress();
                                coreActivity.showToast(user == null ? "获取登录数据失败" : user.getError_reason());
                            }
                            return;
                        }
                        gotoMain();
                    }
                });
            }

            @Override
            public void onCancel() {
                gotoPhoneLogin(false);
            }

            @Override
            public void onError(String errorMessage) {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity instanceof CoreActivity) {
                    CoreActivity coreActivity = (CoreActivity) activity;
                    coreActivity.hideProgress();
                    coreActivity.showToast(errorMessage);
                }
                gotoPhoneLogin(false);
            }
        });
    }

    /**
     * Builds the one-click login page theme: background, status and nav bars, logo, number, switch
     * view, login button, slogan, and the privacy checkbox with user and privacy agreement links.
     * The login button background drawable depends on isAuthMode(). The title view and the
     * other-number button are built here and carried in LoginInfo together with the built theme.
     */
    public LoginInfo syncLanguage() {
        LoginInfo loginInfo = new LoginInfo();
        ELoginThemeConfig.Builder tBuilder = new ELoginThemeConfig.Builder();
        tBuilder.setAuthBGImgPath("once_login_bg").
                setStatusBar(Color.WHITE, Color.WHITE, true).
                setAuthNavLayout(Color.WHITE, 49, true, false).
                setAuthNavTextView("", Color.BLACK, 17, false,
                        "服务条款", 0, 17).
                setAuthNavTextViewTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD).
                setAuthNavReturnImgView("once_gy_left_black", 24, 24, false, 12).
                setLogoImgView("ic_launcher_round", 80, 80, false, 90, 0, 0).
                setNumberView(0xFF1B2234, 20, 0, 245, 0).
                setNumberViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)).
                setSwitchView("切换账号", 0xFF3973FF, 14, true, 249, 0, 0).
                setSwitchViewTypeface(Typeface.DEFAULT).
                setLogBtnLayout(isAuthMode() ? "shape_main_color_bg_auth" : "shape_main_color_bg", 295, 50, 0, 170, 0).
                setLogBtnTextView(RuntimeData.getInstance().getContext().getString(R.string.phone_login_text), Color.WHITE, 15).
                setSloganView(0xFFA8A8A8, 10, 0, 70, 0).
                setSloganViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)).
                setPrivacyLayout(256, 0, 18, 0).
                setPrivacyCheckBox("once_login_unchecked", "once_login_checked", true, 13, 13).
                setPrivacyClauseView(0xFFA8A8A8, 0xFF6335FE, 10).
                setPrivacyTextView("登录即认可", "和", "、", "并使\u2f64用本机号码登录").
                setPrivacyClauseText("", "", "《用户协议》", buildAgreementUrl("/m/agreements/user"), "《隐私协议》", buildAgreementUrl
                        ("/m/agreements/privacy")).
                setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT_BOLD).
                setPrivacyUnCheckedToastText("请同意服务条款");

        loginInfo.loginButton=createOtherLoginButton();
        loginInfo.titleView=startForegroundMonitor();
        loginInfo.themeConfig = tBuilder.build();
        return loginInfo;
    }

    /**
     * Appends the common request fields as a query string to the server URL for the path. For
     * example, "/m/agreements/user" becomes getURL("/m/agreements/user") + "?" + the common field
     * string.
     */
    public String buildAgreementUrl(String path) {
        return RuntimeData.getInstance().getURL(path) + "?" + RuntimeData.getInstance().getCommonFieldString();
    }

    /**
     * Despite its name this only builds a view: a transparent Button showing the app name in 16sp,
     * centred horizontally and 130dp below the top of its RelativeLayout parent. syncLanguage
     * stores it as the login page's title view.
     */
    public TextView startForegroundMonitor(){
        TextView other= new Button(RuntimeData.getInstance().getContext());
        other.setText(com.app.gy.login.R.string.app_name);
        other.setTextColor(0xFF1B2234);
        other.setBackgroundColor(Color.TRANSPARENT);
        other.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlLayoutParams.setMargins(0, DisplayHelper.dp2px(130), 0, 0);
        other.setLayoutParams(rlLayoutParams);
        return other;
    }

    /**
     * Builds the other-number login button as a transparent 13sp Button centred at the bottom of a
     * RelativeLayout parent with a 100dp bottom margin. LoginInfo carries it into the one-click
     * page.
     */
    public Button createOtherLoginButton() {
        Button other = new Button(RuntimeData.getInstance().getContext());
        other.setText("其他手机号登录");
        other.setTextColor(0xFF001F64);
        other.setBackgroundColor(Color.TRANSPARENT);
        other.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlLayoutParams.setMargins(0, 0, 0, DisplayHelper.dp2px(100));
        other.setLayoutParams(rlLayoutParams);
        return other;
    }

    @Override
    public void gotoLogoff() {
        open(LogoffActivity.class);
    }

    /**
     * Goes to phone login and finishes the current screen, unlike oneClickLogin's cancel and error
     * paths, which pass false.
     */
    @Override
    public void gotoLogin() {
        gotoPhoneLogin(true);
    }

    @Override
    protected void openLoginPage() {
        open(LoginActivity.class, (Form) null, true);
    }

    /**
     * The finish flag is passed straight to open along with a null Form.
     */
    public void gotoPhoneLogin(boolean finish) {
        open(PhoneLoginActivity.class, (Form) null, finish);
    }

    @Override
    public void gotoFakeCall(FakeCallConfigs fakeCallConfigs) {
        open(FakeCallActivity.class, fakeCallConfigs);
    }

    /**
     * Opens the fake call settings only when checkPermission() passes; otherwise nothing happens.
     * gotoAddFriend uses the same gate.
     */
    @Override
    public void gotoFakeCallSetting() {
        if (!checkPermission()) {
            return;
        }
        open(FakeCallSettingActivity.class);
    }

    @Override
    public void gotoCallPolice() {
        open(CallPoliceActivity.class);
    }

    @Override
    public void gotoCheckList() {
        open(CheckListActivity.class);
    }

    @Override
    public void gotoCameraScan() {
        open(CameraScanActivity.class);
    }

    @Override
    public void gotoCompass() {
        open(CompassActivity.class);
    }

    /**
     * The trailing int goes to the open overload that takes an extra number, as with the call
     * setting, select location, select center and select contact screens.
     */
    @Override
    public void gotoFromPerson(String id) {
        open(FromPersonActivity.class, id, 28);
    }

    @Override
    public void gotoCallSettingList(String id) {
        open(CallSettingListActivity.class, id, 29);
    }

    @Override
    public void gotoAddFriendPreview() {
        open(AuthAddFriendPreviewActivity.class);
    }

    @Override
    public void gotoAddFriend() {
        if (!checkPermission()) {
            return;
        }
        open(AddFriendActivity.class);
    }

    @Override
    public void gotoCheckTrack(User user) {
        open(CheckTrackActivity.class, user);
    }

    @Override
    public void gotoAuthCheckTrack(LocationPoint locationPoint) {
        open(AuthCheckTrackActivity.class, locationPoint);
    }

    @Override
    public void gotoHistoryTrackList(User user) {
        open(HistoryTrackListActivity.class, user);
    }

    @Override
    public void gotoLocationRemind(String cid) {
        open(LocationRemindActivity.class, cid);
    }

    @Override
    public void gotoMessageNotification() {
        open(MessageNotificationActivity.class);
    }

    /**
     * Opens the auth-mode about page when isAuthMode() is true and the regular one otherwise; each
     * call is logged first.
     */
    @Override
    public void gotoAboutMe() {
        MLog.i("devlog", "gotoAboutMe");
        if (isAuthMode()) {
            open(AuthAboutMeActivity.class);
        } else {
            open(AboutMeActivity.class);
        }
    }

    @Override
    public void gotoPhoneAdd(Contact contact) {
        open(AuthPhoneAddActivity.class, contact);
    }

    @Override
    public void gotoFriendManager() {
        open(AuthFriendManagerActivity.class);
    }

    @Override
    public void gotoInviteCode() {
        open(AuthInviteCodeActivity.class);
    }

    @Override
    public void onRequestError(int code, String error) {

    }

    /**
     * Uses the same auth-mode switch as gotoAboutMe to choose between the two settings screens.
     */
    @Override
    public void gotoSetting() {
        if (isAuthMode()) {
            open(AuthSettingActivity.class);
        } else {
            open(SettingActivity.class);
        }
    }

    /**
     * Caches the location point and the user id only when they are present, so a null point or an
     * empty uid leaves any earlier entry under that key untouched. The numeric id reaches the
     * screen as a string; for example, 7 becomes "7".
     */
    @Override
    public void gotoModificationRemind(int id, String uid, LocationPoint locationPoint) {
        if (locationPoint != null) {
            controller.putCache("LOCATIONPOINT", locationPoint);
        }
        if (!TextUtils.isEmpty(uid)) {
            controller.putCache("USERID", uid);
        }
        open(ModificationRemindActivity.class, String.valueOf(id));
    }

    @Override
    public void gotoFriendsRemindList(User user) {
        open(FriendsRemindListActivity.class, user);
    }

    @Override
    public void gotoSelectLocation(LocationPoint locationPoint) {
        open(SelectLocationActivity.class, locationPoint, 26);
    }

    @Override
    public void gotoSelectCenter() {
        open(SelectCenterActivity.class, 27);
    }

    @Override
    public void gotoPersonInfo() {
        open(PersonInfoActivity.class);
    }

    @Override
    public void gotoSelectContact() {
        open(SelectContactActivity.class, 30);
    }

    @Override
    public void gotoFirstLauncher() {
        open(FirstLauncherActivity.class);
    }

    /**
     * The device list goes through the controller cache under "devices" rather than as an open
     * argument, and it is stored even when null or empty.
     */
    @Override
    public void gotoScanResult(List<DeviceInfo> deviceInfos) {
        controller.putCache("devices", deviceInfos);
        open(ScanResultActivity.class);
    }

    @Override
    public void gotoCameraCheck(String name) {
        open(CameraCheckActivity.class, name);
    }

    @Override
    public void gotoEditInfo() {
        open(AuthEditInfoActivity.class);
    }

    /**
     * The fence is cached under "FENCE" only when one is given, and the flag is passed as the
     * string "true" or "false". gotoFenceDetail opens the same screen but passes the fence itself
     * as the argument.
     */
    @Override
    public void gotoSelectFenceLocation(boolean addFence, Fence fence) {
        if (fence != null) {
            controller.putCache("FENCE", fence);
        }
        open(AuthSelectLocationActivity.class, String.valueOf(addFence));
    }

    @Override
    public void release() {

    }

    @Override
    public void gotoFenceDetail(Fence fence) {
        open(AuthSelectLocationActivity.class, fence);
    }

    @Override
    public boolean shouldIntercept() {
        return false;
    }

    @Override
    public void gotoOnlineService() {
        open(OnlineServiceActivity.class);
    }

    /**
     * The policy type number is sent to the screen as its decimal string.
     */
    @Override
    public void gotoUserPolicy(int type) {
        open(UserPolicyActivity.class, String.valueOf(type));
    }
}
