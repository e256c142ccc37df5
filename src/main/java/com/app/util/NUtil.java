/*
 * Wraps a native library named util through a handle created once from the runtime context and an
 * optional private key. The handle is used to fetch GET URLs and to post parameter lists after
 * HTTPCaller's common request fields are added. A zero handle means not initialised: get then
 * returns "" and post does nothing.
 */
package com.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;

import java.util.List;

public class NUtil {
    static {
        try {
            // Any Throwable from loading the library is ignored here.
            System.loadLibrary("util");
        } catch (Throwable e) {
        }
    }
    public static boolean checkSelfPermission(Context actCtx, String perm) {
        // Below API 23 true is returned without a runtime check.
        if (Build.VERSION.SDK_INT >= 23) {
            int r = actCtx.checkSelfPermission(perm);
            if (r != PackageManager.PERMISSION_GRANTED) return false;
            return true;
        }
        return true;
    }

    private static long context = 0;

    public static void initutil() {
        initutil(null);
    }
    public static void initutil(String privateKey) {
        MLog.i("util","privateKey set:"+!TextUtils.isEmpty(privateKey));
        // Calling again while a handle exists keeps the old handle and ignores the new key.
        if (context == 0) {
            context = init(RuntimeData.getInstance().getContext(),privateKey);
        }
    }

    public static void release() {
        if (context != 0) {
            release(context);
        }
        context = 0;
    }

    public static String get(String url) {
        if (context == 0) return "";

        if (!TextUtils.isEmpty(url)) {
            if (!RuntimeData.getInstance().urlManager.isOurUrl(url)) {
                return url;
            }
            String  urlWithParam;
            // Example: "a/b" becomes "a/b?" plus the common fields, and "a/b?x=1" becomes
            // "a/b?x=1&" plus them; URLs urlManager does not claim are returned unchanged.
            if (url.contains("?")) {
                urlWithParam = url + "&" + HTTPCaller.Instance().getCommonFieldString();
            }
            else {
                urlWithParam = url + "?" + HTTPCaller.Instance().getCommonFieldString();
            }
            return getData(RuntimeData.getInstance().getContext(),context, urlWithParam);
        }
        else {
            return "";
        }
    }

    public static void post(List<NameValuePair> params) {

        if (context == 0) return;

        // The caller's list is changed in place, gaining the common fields before the native call.
        params.addAll(HTTPCaller.Instance().getCommonField());
        getData1(RuntimeData.getInstance().getContext(), context, params);
    }

    private static native long init(Context ctx,String privateKey);
    private static native void release(long context);
    private static native String getData(Context ctx,long context, String url);
    private static native void getData1(Context ctx,long context,Object params);
}
