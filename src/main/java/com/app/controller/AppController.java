/*
 * Declares the app-wide controller: starting the service and exiting, opening activities with an
 * optional Form, and a keyed object cache. It also builds URLs against the app's server and runs
 * general requests, location lookups, downloads and status reports through RequestDataCallback.
 * ControllerRegistry.app() returns its implementation, and getAccountRouter() supplies the object
 * that Controllers.settings() casts to AppUrlController.
 */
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

public interface AppController {
    void startService();

    void sendLocalBroadcast(Intent intent, Form form);

    void exit();

    void init(Context context, AppConfig appConfig, RuntimeData model);

    void createShortcut(Context context, int iconResourceId, String target);

    /**
     * Overloads differ only by the extra download flag.
     */
    void checkUpdate(boolean showProgress, boolean isManualDownload);

    void checkUpdate(boolean showProgress);

    void restartApp(Activity activity);

    /**
     * Overloads: one starts from the current context, one from an explicit activity. Both take a
     * Form payload, a finish flag and an int flag.
     */
    void startActivity(Class<? extends Activity> target, Form form, boolean isFinish, int flag);

    void startActivity(Activity activity, Class<? extends Activity> target, Form form, boolean finish, int flag);

    void startActivityForResult(Class<? extends Activity> target, Form form, int requestCode);

    void startActivity(Class<? extends Activity> target, String str);

    /**
     * Removes an entry from the same keyed cache that putCache() fills and getCache() reads, where
     * getCache can also remove it.
     */
    void removeCache(String key);

    void startActivityForResult(Class<? extends Activity> target, int requestCode);

    void startActivityForResult(Class<? extends Activity> target, String str, int requestCode);

    <T> T getForm(Intent intent);

    String getString(Intent intent);

    Context getContext();

    String getURL(String url);

    /** The app's server in front of the path, with the common fields (as for every request to it). */
    String getFullUrl(String url);

    <T> T getCache(String key, boolean remove);

    void fetchGeneralResult(RequestDataCallback<GeneralResultP> request);

    void putCache(String key, Object value);

    String buildUrl(String url);

    AppCompatActivity getCurrentActivity();

    void httpGet(String url, RequestDataCallback<GeneralResultP> request);

    void getLocation(RequestDataCallback<Location> request);

    /**
     * Variant of getURL with an encode flag.
     */
    String getURL(String url, boolean encode);

    AppConfig getAppConfig();

    AccountController getAccountRouter();

    void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> request);

    void startDownloadService(DownloadInfo info);

    void report(String from, int status, RequestDataCallback<GeneralResultP> request);
}
