package com.app.amaplocation;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.app.controller.Controllers;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.LocationDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Location;
import com.app.receiver.AmapBroadcastReceiver;
import com.app.util.MLog;
import com.bravatro.amap.AmapLocationCallback;
import com.bravatro.amap.AmapLocator;
import com.bravatro.amap.PoiSearchCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide location: one AmapLocator for the process. Every fix goes to the registered listeners and,
 * once the location database is open, into LOCATION_DM; the report thread sends the stored points with
 * the battery level to /api/footprints/report and deletes them when the server took them.
 */
public class AmapManager {
    private static final int LOCATE_INTERVAL = 2; // 秒
    private static final long REPORT_INTERVAL = 60 * 1000; // 上报间隔
    private static final long ALARM_INTERVAL = 5 * 60 * 1000; // 唤醒定位间隔
    private static AmapManager instance;

    private final Context context;
    private final AmapLocator locator = new AmapLocator();
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean reporting = false;

    public static synchronized AmapManager getInstance(Context context) {
        if (instance == null) {
            instance = new AmapManager(context.getApplicationContext());
        }
        return instance;
    }

    private AmapManager(Context context) {
        this.context = context;
        locator.setLocationCallback(new AmapLocationCallback() {
            @Override
            public void onLocationReceived(AMapLocation aMapLocation) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    savePoint(aMapLocation);
                }
                for (AMapLocationListener listener : listeners) {
                    listener.onLocationChanged(aMapLocation);
                }
            }
        });
        locator.start(context, true, LOCATE_INTERVAL);
    }

    /**
     * 闹钟唤醒定位：到时发出 AMAP_LOCATION 广播，由 AmapBroadcastReceiver 重新定位并安排下一次
     */
    public static void scheduleAlarm() {
        Context context = instance != null ? instance.context : BaseRuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, AmapBroadcastReceiver.class);
        intent.setAction("AMAP_LOCATION");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_INTERVAL, pendingIntent);
    }

    public void requestLocation() {
        locator.startLocating();
    }

    public void resumeLocation() {
        locator.startLocating();
    }

    /**
     * 关闭定位服务，上报也随之停止
     */
    public void stopLocation() {
        locator.stopLocating();
        reporting = false;
        handler.removeCallbacks(reportTask);
    }

    public void enableBackgroundLocation(Notification notification) {
        locator.enableBackgroundLocation(notification);
    }

    public void addLocationListener(AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void searchNearbyPoi(Location location, int radius, PoiSearchCallback callback) {
        locator.searchNearbyPoi(location, radius, callback);
    }

    /**
     * 开始定位并定时上报位置，重复调用只启动一次
     */
    public void startReportThread() {
        locator.startLocating();
        if (reporting) return;
        reporting = true;
        handler.post(reportTask);
        scheduleAlarm();
    }

    private void savePoint(AMapLocation aMapLocation) {
        if (!DaoManager.instance().isOpened()) return;
        LocationDM point = new LocationDM(null, System.currentTimeMillis() / 1000, aMapLocation.getLatitude(),
                aMapLocation.getLongitude(), aMapLocation.getSpeed(), aMapLocation.getBearing(), 0);
        DaoManager.instance().getDaoSession().getLocationDMDao().insert(point);
    }

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (!reporting) return;
            reportPoints();
            handler.postDelayed(this, REPORT_INTERVAL);
        }
    };

    private void reportPoints() {
        if (!DaoManager.instance().isOpened()) return;
        final List<LocationDM> points = DaoManager.instance().getDaoSession().getLocationDMDao().loadAll();
        if (points.isEmpty()) return;
        JSONArray array = new JSONArray();
        for (LocationDM point : points) {
            JSONObject item = new JSONObject();
            item.put("created_at", point.getCreated_at());
            item.put("latitude", point.getLatitude());
            item.put("longitude", point.getLongitude());
            item.put("speed", point.getSpeed());
            item.put("direction", point.getDirection());
            item.put("type", point.getType());
            array.add(item);
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int power = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        Controllers.user().reportPower(array.toJSONString(), power, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol obj) {
                if (obj != null && obj.isErrorNone()) {
                    DaoManager.instance().getDaoSession().getLocationDMDao().deleteInTx(points);
                } else {
                    MLog.i("AmapManager", "位置上报失败");
                }
            }
        });
    }
}
