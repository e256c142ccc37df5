package com.app.controller;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.share.WeexCallback;

/**
 * Account, login, payment, sharing and key-flag operations.
 */
public interface AccountController {
    void start();

    void stop();

    void refresh();

    void release();

    void openPage(String path);

    /**
     * Web-bridge methods answer through WeexCallback, not RequestDataCallback.
     */
    void thirdLogin(ThirdLogin loginData, String action, WeexCallback callback);

    void authorize(String callback, WeexCallback handler);

    void pay(String handler, WeexCallback callback);

    void updateLocation(String country, String origin, String city, boolean success);

    void uploadDeviceInfo(RequestDataCallback<GeneralResultP> request);

    void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> request);

    void getClientThemes(RequestDataCallback<ClientThemesP> request);

    UrlController getUrlController();

    void share(ShareB callback);

    void getLocation(RequestDataCallback<Location> request);

    void getPayments(String paymentId, RequestDataCallback<PaymentsP> request);

    void bindPhone(String id, String phone, String authCode, String extra, RequestDataCallback<GeneralResultP> request);

    void logout();

    void showDialog(String title, String action);

    void handleResult(int phone, String ticket);

    /**
     * Key flags: setBoolean, getBoolean, contains, removeKey, clearKey and saveKey all act on
     * string keys.
     */
    void setBoolean(String key, boolean defaultValue);

    boolean contains(String key);

    boolean getBoolean(String key);

    void removeKey(String key);

    void clearKey(String key);

    void saveKey(String key);

    boolean isFirstLaunch();

    boolean isLoggedIn();

    void reset();

    /**
     * The boolean argument is forwarded with the request and the result arrives as UpdateP.
     */
    void checkUpdate(boolean checkUpdate, RequestDataCallback<UpdateP> request);

    void checkAvailable(boolean flag, RequestDataCallback<Boolean> request);

    void clearCache();
}
