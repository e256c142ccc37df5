package com.app.controller;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.bean.Location;
import com.app.share.WeexCallback;

/**
 * Handles the links and web-page events of the app (BaseController implements it).
 */
public interface UrlHandler {
    void download(String url, String name, String fileName, boolean force);

    void logRedirect(String url);

    boolean shouldOverrideUrl(String url);

    boolean handlePaymentUrl(String url);

    void openPage(String url);

    void updateSid(String sid, WeexCallback callback);

    UrlController urlController();

    void refresh();

    void fetchTheme(boolean refreshAfter, RequestDataCallback<Boolean> callback);

    void onNeedLogin(String needLoginUrl, String processUrl);

    void showToast(String message);

    void requestLocation(RequestDataCallback<Location> callback);

    void requestClientThemes(RequestDataCallback<ClientThemesP> callback);

    void onLoginSuccess(String userId);

    void onSessionReady();

    void openWebPage(String url, boolean bCheckLogin);

    void handleConfig(String appUrl, WeexCallback callback);

    boolean isGoBackHandled();

    boolean shouldSendLoadBroadcast();

    void share(ShareB shareB);
}
