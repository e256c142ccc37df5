/*
 * Shows an AMap map and acts as its own location source. When the map activates it, a one-shot
 * high-accuracy fix is requested, and each successful fix animates the camera to that point at
 * zoom 19. The first fix places a centred marker and three invisible circles, then posts staggered
 * pulse animations that keep growing each circle while fading its fill; later fixes only move the
 * overlays. The marker and circle fields are shared by the location callback and the posted
 * runnables, and onDestroy removes pending posts, cancels running pulses and shuts the client
 * down.
 */
package com.bravatro.assemble.activityb;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

public class TestActivity extends BaseActivity implements AMapLocationListener, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener, LocationSource {

    private MapView mapView;
    private AMap aMap;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged drops every fix while it is
     * null.
     */
    private OnLocationChangedListener locationChangedListener;
    /**
     * Created on the first successful fix; while it is null, onLocationChanged builds the overlays
     * and starts the pulses.
     */
    private Marker locationMarker;
    /**
     * Three overlays with the same centre and radius that differ only in when their pulse starts.
     */
    private Circle pulseCircle1, pulseCircle2, pulseCircle3;
    /**
     * Shared by every pulse AnimatorSet, so growth and fade advance at constant speed.
     */
    private final Interpolator interpolator = new LinearInterpolator();
    /**
     * Holds every pulse set started, since their infinite repeats only stop when cancelled.
     */
    private final List<AnimatorSet> pulseAnimators = new ArrayList<>();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);
        super.onCreateContent(savedInstanceState);
        mapView = findViewById(R.id.map);
        // MapView needs the activity lifecycle forwarded to it; onCreate has to run before initMap
        // asks it for the map.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);
        //设置SDK定位资源
        aMap.setLocationSource(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // With this activity set as the location source, enabling my-location makes the map call
        // activate, which requests the first fix.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(new MyLocationStyle().myLocationType(1));
        //设置Logo位置
        aMap.getUiSettings().setLogoPosition(0);
    }

    /**
     * Handles the three button ids, and any other id does nothing. The location button asks the
     * existing client for another single fix.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.location:
                startLocation();
                break;
            case R.id.zoom_in:
                animateCamera(CameraUpdateFactory.zoomIn(), null);
                break;
            case R.id.zoom_out:
                animateCamera(CameraUpdateFactory.zoomOut(), null);
                break;
        }
    }

    private void animateCamera(CameraUpdate cameraUpdate, AMap.CancelableCallback callback) {
        // Every animated camera move here lasts 300 ms, and the callback may be null.
        aMap.animateCamera(cameraUpdate, 300, callback);
    }

    private Marker addLocationMarker(LatLng position) {
        // The icon is decoded again on each call; the 0.5, 0.5 anchor centres it on the fix, in
        // the middle of the pulse circles.
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_test_marker));
        return aMap.addMarker(new MarkerOptions().position(position).icon(markerIcon).anchor(0.5f, 0.5f));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the MapView, as the map view requires.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // deactivate stops and destroys the location client so no fix arrives after the map is
        // gone. The pulse handlers and animators are cleared here as well.
        pulseHandler1.removeCallbacks(pulseRunnable1);
        pulseHandler2.removeCallbacks(pulseRunnable2);
        pulseHandler3.removeCallbacks(pulseRunnable3);
        // Cancelling ends the infinite repeats before the activity and map view go away.
        for (AnimatorSet set : pulseAnimators) {
            set.cancel();
        }
        pulseAnimators.clear();
        super.onDestroy();
        mapView.onDestroy();
        deactivate();
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLoaded() {
        // Uses the same zoom as each fix, so the first fix only pans the camera.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        startLocation();
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes onLocationChanged ignore any late fix, and nulling the
        // client makes a later startLocation build and configure a new one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    private void startLocation() {
        // Builds and configures the client only on first use; later calls reuse it and its
        // options.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationOption.setOnceLocation(true);
            // Because the option asks for a single fix, each start delivers one result, so more
            // fixes need more calls, as the location button makes.
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        } else {
            locationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix needs both an active listener and a non-null result. Error code 0 means success;
        // any other code is only logged.
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                LatLng location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                animateCamera(CameraUpdateFactory.newLatLngZoom(location, 19), null);
                // The first good fix builds the marker and circles and starts the pulses, and
                // later fixes only move them, so the pulses start once.
                if (locationMarker == null) {
                    showLocationOverlays(location);
                } else {
                    locationMarker.setPosition(location);
                }
                // Re-centres the circles on every fix; on the first fix this repeats the centre
                // they were just created with.
                if (pulseCircle1 != null) {
                    pulseCircle1.setCenter(location);
                }
                if (pulseCircle2 != null) {
                    pulseCircle2.setCenter(location);
                }
                if (pulseCircle3 != null) {
                    pulseCircle3.setCenter(location);
                }
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    private void showLocationOverlays(LatLng location) {
        // Radius is longitude over latitude times 20; for example, latitude 30 and longitude 120
        // give rate 4 and a radius of 80.
        double rate = location.longitude / location.latitude;
        float radius = (float) (rate * 20);
        if (locationMarker == null) {
            locationMarker = addLocationMarker(location);
            // Each circle starts with zero fill alpha and zero stroke width, so it stays invisible
            // until its pulse raises the alpha.
            if (pulseCircle1 == null) {
                pulseCircle1 = aMap.addCircle(new CircleOptions()
                        .center(location)
                        .fillColor(Color.argb(0, 98, 189, 255))
                        .radius(radius).strokeColor(Color.argb(00, 98, 198, 255))
                        .strokeWidth(0));
            }
            if (pulseCircle2 == null) {
                pulseCircle2 = aMap.addCircle(new CircleOptions()
                        .center(location)
                        .fillColor(Color.argb(0, 98, 198, 255))
                        .radius(radius).strokeColor(Color.argb(0, 98, 198, 255))
                        .strokeWidth(0));
            }
            if (pulseCircle3 == null) {
                pulseCircle3 = aMap.addCircle(new CircleOptions()
                        .center(location)
                        .fillColor(Color.argb(0, 98, 198, 255))
                        .radius(radius).strokeColor(Color.argb(0, 98, 198, 255))
                        .strokeWidth(0));
            }
        } else {
            // Runs only when a marker already exists, and moves and resizes all three circles to
            // the newly derived radius.
            locationMarker.setPosition(location);
            pulseCircle1.setCenter(location);
            pulseCircle1.setRadius(radius);
            pulseCircle2.setCenter(location);
            pulseCircle2.setRadius(radius);
            pulseCircle3.setCenter(location);
            pulseCircle3.setRadius(radius);
        }
        // Staggers the pulses by 800 ms within the 2500 ms cycle. At 1600 ms, circle 1 is at 64%
        // of its radius, circle 2 at 32% and circle 3 at 0.
        pulseHandler1.postDelayed(pulseRunnable1, 0);
        pulseHandler2.postDelayed(pulseRunnable2, 800);
        pulseHandler3.postDelayed(pulseRunnable3, 1600);
    }

    Runnable pulseRunnable1 = new Runnable() {
        @Override
        public void run() {
            startPulseAnimation(pulseCircle1);
        }
    };
    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the activity, the main thread.
     */
    Handler pulseHandler1 = new Handler();


    Runnable pulseRunnable2 = new Runnable() {
        @Override
        public void run() {
            startPulseAnimation(pulseCircle2);
        }
    };
    Handler pulseHandler2 = new Handler();

    Runnable pulseRunnable3 = new Runnable() {
        @Override
        public void run() {
            startPulseAnimation(pulseCircle3);
        }
    };
    Handler pulseHandler3 = new Handler();

    /**
     * The radius grows from 0 to the circle's current radius while the fill alpha falls from 160
     * to 0, repeating forever. The upper limit is read once, so the final radius set by the
     * animation becomes the size for the next run.
     */
    private void startPulseAnimation(final Circle circle) {
        // The end value is the circle's radius when the animation is built. Each circle has its
        // own animation, so this is the radius showLocationOverlays gave it.
        ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0, (float) circle.getRadius());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float radius = (Float) animation.getAnimatedValue();
                circle.setRadius(radius);
            }
        });
        // Alpha falls from 160 to 0 as the radius grows, so a ring fades out as it reaches full
        // size; at 1250 ms the radius is half and the alpha is 80.
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(160, 0);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                circle.setFillColor(Color.argb(alpha, 98, 198, 255));
            }
        });
        // In RESTART mode each cycle snaps back to radius 0 and alpha 160 instead of reversing.
        valueAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator1.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator2.setRepeatMode(ValueAnimator.RESTART);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator1).with(valueAnimator2);
        // The set's duration is applied to both children, so they run 2500 ms each and stay in
        // step.
        animatorSet.setDuration(2500);
        animatorSet.setInterpolator(interpolator);
        // Kept so onDestroy can cancel it, since nothing else stops these sets.
        pulseAnimators.add(animatorSet);
        animatorSet.start();
    }

}
