package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.download.DownloadInfo;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

/**
 * Application-level controller for lifecycle, activity navigation, temporary data and shared
 * requests.
 */
public interface AppController {
    void start();

    void putForm(Intent intent, Form form);

    void stop();

    /**
     * Expected before start, since config and runtime data are supplied here.
     */
    void init(Context context, AppConfig appConfig, RuntimeData model);

    void handleCode(Context context, int code, String login);

    /**
     * The force flag lets a caller push an active state even when it matches the current one.
     */
    void updateActiveState(boolean active, boolean force);

    void setActive(boolean active);

    void setCurrentActivity(Activity activity);

    void startActivityWithOption(Class<? extends Activity> target, Form form, boolean with, int requestCode);

    /**
     * The finish flag chooses whether the calling activity is closed after launching the target.
     */
    void startActivityFrom(Activity activity, Class<? extends Activity> target, Form form, boolean finish, int requestCode);

    void startActivityWithForm(Class<? extends Activity> target, Form form, int requestCode);

    void startActivityWithAction(Class<? extends Activity> target, String action);

    void sendAction(String action);

    void startActivityForResult(Class<? extends Activity> target, int requestCode);

    void startActivityWithActionForResult(Class<? extends Activity> target, String action, int requestCode);

    <T> T getIntentParam(Intent intent);

    String getIntentString(Intent intent);

    Context getContext();

    String getString(String key);

    <T> T getTempData(String key, boolean code);

    void checkStatus(RequestDataCallback<GeneralResultP> request);

    void putTempData(String action, Object value);

    String getValue(String key);

    AppCompatActivity getCurrentActivity();

    void submit(String key, RequestDataCallback<GeneralResultP> request);

    void getLocation(RequestDataCallback<Location> request);

    /**
     * Overload of getValue with an extra flag; the single-argument form is declared separately.
     */
    String getValue(String key, boolean code);

    AppConfig getAppConfig();

    AccountController getAccountController();

    void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> request);

    void startDownload(DownloadInfo info);

    void submitWithType(String action, int region, RequestDataCallback<GeneralResultP> request);
}
