/*
 * Declares the account router's operations, grouped by how they report back. Login, configuration
 * and custom-event calls take a WeexCallback, while data fetches take a typed RequestDataCallback.
 * Session events such as needing a login, logout and request errors carry plain strings or codes.
 * A long run of goto methods opens screens, each taking just the bean or id that screen needs.
 * Controllers.settings() casts the router that AppController.getAccountRouter() returns to
 * AppUrlController, so implementations must be of that type.
 */
package com.app.controller;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Contact;
import com.app.model.protocol.bean.DeviceInfo;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.model.protocol.bean.Fence;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.PushShare;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.share.WeexCallback;

import java.util.List;

/**
 * The app's router: account, login, sharing, update and screen-opening operations.
 */
public interface AccountController {
    /**
     * Lifecycle hooks with no arguments: onStart, onStop, refresh, release and, at the end,
     * onPause.
     */
    void onStart();

    void onStop();

    void refresh();

    void release();

    void openPage(String path);

    /**
     * Login and bridge calls report to a WeexCallback rather than a typed request callback.
     */
    void thirdLogin(ThirdLogin loginData, String action, WeexCallback callback);

    void handleConfig(String appUrl, WeexCallback callback);

    void onCustomEvent(String result, WeexCallback callback);

    void openWebPage(String url, boolean bCheckLogin);

    void fetchGeneralResult(RequestDataCallback<GeneralResultP> request);

    void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> request);

    void requestClientThemes(RequestDataCallback<ClientThemesP> request);

    /**
     * Gives access to the URL list handling declared in UrlController.
     */
    UrlController urlController();

    void share(ShareB callback);

    void requestLocation(RequestDataCallback<Location> request);

    void updateSid(String sid, WeexCallback callback);

    /**
     * Session events: the login prompt gets both a login URL and the URL of the interrupted
     * process, and logout gets an error message and code.
     */
    void onNeedLogin(String needLoginUrl, String processUrl);

    void logout(String errMsg, String errCode);

    void onStringEvent(String url, String params);

    void onRequestError(int code, String error);

    void handleMemberNull();

    void handleBindOther();

    /**
     * Returns a boolean, unlike the other show methods.
     */
    boolean handlePopup(String popup);

    void showRechargeDialog(Recharge recharge);

    void showShareDialog(PushShare shareInfo);

    void showChatTopTip(Chat chat);

    void gotoMain();

    void gotoLogin();

    void gotoLogoff();

    void gotoFakeCall(FakeCallConfigs fakeCallConfigs);

    void gotoFakeCallSetting();

    void gotoCallPolice();

    void gotoCheckList();

    void gotoCameraScan();

    void gotoCompass();

    void gotoFromPerson(String id);

    void gotoCallSettingList(String id);

    void gotoAddFriendPreview();

    void gotoAddFriend();

    void gotoCheckTrack(User user);

    void gotoAuthCheckTrack(LocationPoint locationPoint);

    void gotoHistoryTrackList(User user);

    void gotoLocationRemind(String cid);

    void gotoMessageNotification();

    void gotoAboutMe();

    void gotoPhoneAdd(Contact contact);

    void gotoFriendManager();

    void gotoInviteCode();

    void gotoSetting();

    /**
     * Takes an int id alongside a string uid and the point being edited.
     */
    void gotoModificationRemind(int id, String uid, LocationPoint locationPoint);

    void gotoFriendsRemindList(User user);

    void gotoSelectLocation(LocationPoint locationPoint);

    void gotoSelectCenter();

    void gotoPersonInfo();

    void gotoSelectContact();

    void gotoFirstLauncher();

    void gotoScanResult(List<DeviceInfo> deviceInfos);

    void gotoCameraCheck(String name);

    void gotoEditInfo();

    void gotoSelectFenceLocation(boolean addFence, Fence fence);

    void gotoFenceDetail(Fence fence);

    void gotoOnlineService();

    void gotoUserPolicy(int type);

    void oneClickLogin();

    void openWeixinLogin();

    /**
     * Returns a boolean that callers can query without a callback.
     */
    boolean shouldIntercept();

    /**
     * The first flag is passed along with the callback that receives the UpdateP result.
     */
    void checkUpdate(boolean checkUpdate, RequestDataCallback<UpdateP> request);

    void fetchTheme(boolean refreshAfter, RequestDataCallback<Boolean> request);

    void onPause();
}
