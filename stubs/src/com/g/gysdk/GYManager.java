// Stand-in for the Getui one-click login SDK (com.g.gysdk.GYManager): the carrier sign-in service.
// The number token comes only from the mobile carrier's gateway, which this machine does not have (as a phone
// without a carrier token): pre-login fails, no pre-login result is ever valid, and login fails the same way, so
// the app falls back to SMS login.
package com.g.gysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.g.gysdk.cta.AuthPageListener;
import com.g.gysdk.cta.ELoginThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    /** Error code of a pre-login that got no token from the carrier. */
    private static final int CODE_NO_TOKEN = -20200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private Context context;
    private boolean debug;
    private String channel;
    private String gyuid;
    private AuthPageListener authPageListener;
    private boolean preLoginValid;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (gyuid == null) {
            gyuid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void setAuthPageListener(AuthPageListener listener) {
        this.authPageListener = listener;
    }

    /**
     * timeoutMs is ignored: no request is made to the carrier, and the failure is posted to the
     * main thread at once.
     */
    public void ePreLogin(int timeoutMs, GyCallBack callback) {
        preLoginValid = false;
        answerFailure(callback, "未获取到运营商取号token");
    }

    public boolean isPreLoginResultValid() {
        return preLoginValid;
    }

    public void eAccountLogin(ELoginThemeConfig config, GyCallBack callback) {
        // The auth page opens only on a valid pre-login result.
        if (!preLoginValid) {
            answerFailure(callback, "预取号结果无效");
        }
    }

    public void addRegisterViewConfig(String name, AuthRegisterViewConfig config) {
        registerViews.put(name, config);
    }

    /**
     * This only forgets the registered views, since no auth page is ever opened here to be closed.
     */
    public void finishAuthActivity() {
        registerViews.clear();
    }

    public void cancelELogin() {
        preLoginValid = false;
        registerViews.clear();
    }

    private void answerFailure(GyCallBack callback, String reason) {
        String msg;
        try {
            JSONObject metadata = new JSONObject().put("error_data", reason);
            msg = new JSONObject().put("errorCode", String.valueOf(CODE_NO_TOKEN)).put("metadata", metadata).toString();
        } catch (JSONException e) {
            msg = reason;
        }
        final GYResponse response = new GYResponse(gyuid, false, CODE_NO_TOKEN, msg);
        if (callback != null) {
            handler.post(() -> callback.onFailed(response));
        }
    }
}
