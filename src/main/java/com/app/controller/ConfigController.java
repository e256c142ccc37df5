package com.app.controller;

import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenuListP;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.Share;
import com.app.share.WeexCallback;

/**
 * Client configuration, payments, uploads, menus and sharing.
 */
public interface ConfigController {
    void getClientConfig(RequestDataCallback<ClientConfigP> request);

    String getValue(String publishReleaseCdn, String callback);

    void getPayments(String title, RequestDataCallback<PaymentsP> request);

    /**
     * Upload results go through WeexCallback; progress is reported separately.
     */
    void upload(String key, String form, WeexCallback callback, CustomerProgress progressCallback);

    void getPaymentsWithParams(String appId, String orderNo, String milestone, RequestDataCallback<PaymentsP> requestCallback);

    void submitForm(String title, String status, String label, String sign, RequestDataCallback<GeneralResultP> callback);

    void getAppMenus(RequestDataCallback<AppMenuListP> request);

    /**
     * Share lookups return a Share object through the request callback.
     */
    void getShare(String code, String callback, String callbackSuccess, String count, RequestDataCallback<Share> request);
}
