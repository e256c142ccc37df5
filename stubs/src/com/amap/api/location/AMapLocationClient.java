// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The device's locator: while started it reports the position of StandInPlace.device() on the main
 * looper, once or every interval of its option.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Keeps locating while the app is in the background; here the notification is only kept. */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
    }

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            double[] p = StandInPlace.device();
            if (listener != null) listener.onLocationChanged(AMapLocation.at(p[0], p[1], option.isNeedAddress()));
            if (option.isOnceLocation()) started = false;
            else handler.postDelayed(this, option.getInterval());
        }
    };
}
