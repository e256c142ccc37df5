/*
 * Shows a compass and the current location. The orientation sensor's azimuth rotates the
 * CompassView on each reading. An AmapLocator, created and started in onCreateContent, reports
 * fixes to locationListener, which writes longitude and latitude in degree-minute-second form plus
 * an address into text views. Both sources are released in onDestroy: the locator if it was
 * created, and the sensor listener registered in onAfterCreate.
 */
package com.bravatro.assemble.activitya;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.bravatro.amap.AmapLocator;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.view.CompassView;

public class CompassActivity extends BaseActivity {
    private CompassView compassView;
    private SensorEventListener sensorListener;
    private SensorManager sensorManager;
    private float azimuth; // 方向变量 值为0至359 ，根据这个值可把罗盘的指针旋转到面向北
    private AmapLocator locator;
    private TextView longitudeView;
    private TextView latitudeView;
    private TextView precisionView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_compass);
        super.onCreateContent(savedInstanceState);
        compassView = findViewById(R.id.compass_view);
        locator = new AmapLocator();
        locator.setLocationListener(locationListener);
        // The arguments true and 5 are passed straight to AmapLocator.start.
        locator.start(this, true, 5);
        locator.startLocating();

        longitudeView = findViewById(R.id.tv_longitude);
        latitudeView = findViewById(R.id.tv_latitude);
        precisionView = findViewById(R.id.tv_precision);
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Fixes are shown only when non-null and with error code 0, so a failed fix leaves the
            // previous text in place.
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                setText(longitudeView, formatCoordinate(aMapLocation.getLongitude()) + "\n经度");
                setText(latitudeView, formatCoordinate(aMapLocation.getLatitude()) + "\n纬度");
                // Precision is shown as the fixed text 30.00 and is not taken from the fix.
                setText(precisionView, "30.00\n精度");
                setText(R.id.tv_location, locator.formatAddress(aMapLocation));
            }
        }
    };


    /**
     * 经纬度坐标转换
     */
    public static String formatCoordinate(double coordinate) {
        // Each part is truncated toward zero by the int casts. For example, 10.125 gives d = 10,
        // minutes = 7.5, m = 7 and s = 30, so the result is 10°7'30". A negative input such as
        // -10.125 yields -10°-7'-30".
        int d = (int) coordinate;                // 度
        double minutes = (coordinate - d) * 60;
        int m = (int) minutes;                   // 分
        int s = (int) ((minutes - m) * 60);      // 秒
        return d + "°" + m + "'" + s + "\"";
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        sensorListener = new SensorEventListener() {
            // 手机方向发生变化时调用
            @Override
            public void onSensorChanged(SensorEvent event) {
                // values[0] is the azimuth in degrees from the orientation sensor, and it is
                // stored and passed straight to the compass view.
                azimuth = event.values[0];
                compassView.setVal(azimuth);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        // 给手机方向传感器注册监听事件，并将采样频率设定为 SENSOR_DELAY_GAME
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("指南针");
        setLeftPic(R.mipmap.icon_back_black, new FastClickListener() {
            @Override
            public void onValidClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locator) {
            locator.destroy();
        }
        // Unregistering stops sensor callbacks that would otherwise keep reaching this finished
        // activity's compass view.
        sensorManager.unregisterListener(sensorListener);
    }

}
