/*
 * Declares client configuration, payment, upload, menu and share requests, reached through
 * Controllers.config(). Most report through a RequestDataCallback with a typed result.
 */
package com.app.controller;

import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenuListP;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.Share;
import com.app.share.WeexCallback;

public interface ConfigController {
    void fetchClientConfig(RequestDataCallback<ClientConfigP> request);

    /**
     * Returns its String result directly instead of through a callback.
     */
    String uploadFile(String filepath, String scene);

    void getPayment(String url, RequestDataCallback<PaymentsP> request);

    /**
     * Reports the result to a WeexCallback and progress to a CustomerProgress.
     */
    void uploadImage(String filepath, String scene, WeexCallback callback, CustomerProgress progressCallback);

    void createOrder(String paymentChannelId, String productId, String feeFr, RequestDataCallback<PaymentsP> requestCallback);

    void reportPayment(String paymentType, String paymentId, String errorCode, String errorMsg, RequestDataCallback<GeneralResultP> callback);

    void getMenus(RequestDataCallback<AppMenuListP> request);

    void shareContent(String type, String from, String mobile, String remark, RequestDataCallback<Share> request);
}
