/*
 * Static helpers that set up an AMap instance: showing the device's own position with a location
 * style, zooming, and adding markers and circles. The show-location methods end in either
 * showLocationWithStyle, which builds a fresh MyLocationStyle, or showLocationStyle, which applies
 * the caller's style. Both first zoom the camera to level 17 and then enable the location layer.
 * The tracking variants apply location type 1 at once and type 5 one second later through a
 * Handler on the calling thread. Every method except addCircle does nothing when the map is null,
 * and addMarker returns null in that case.
 */
package com.bravatro;

import android.graphics.Color;
import android.os.Handler;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bravatro.amap.R;

/**
 * 地图帮助
 */
public class MapHelper {

    /**
     * 显示我的位置，并移动镜头
     */
    public static void showLocation(AMap aMap, int interval) {
        // A null icon makes showLocationWithStyle fall back to the bundled blue-dot resource.
        showLocationWithIcon(aMap, interval, null);
    }

    public static void showLocationWithStyle(final AMap aMap, final int interval, final BitmapDescriptor icon, int strokeColor, int fillColor) {
        if (aMap == null) return;
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The refresh period is fixed at 2000 ms here; the interval argument only sets the
        // location type at the end of this chain.
        myLocationStyle.interval(2000)//2秒
                .showMyLocation(true)//蓝点激活
                .radiusFillColor(Color.parseColor("#333476FF"))//半透明蓝色
                .strokeColor(Color.parseColor("#00000000"))//透明
                .myLocationType(interval);
        if (icon != null) {
            myLocationStyle.myLocationIcon(icon);
        } else {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_track_dot_blue_light));//设置icon
        }
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 显示我的位置，并移动镜头
     */
    public static void showLocationWithIcon(AMap aMap, int interval, BitmapDescriptor icon) {
        // Both colours parse as ARGB with alpha 00, so they are fully transparent.
        showLocationWithStyle(aMap, interval, icon, Color.parseColor("#00000000"), Color.parseColor("#00000000"));
    }

    /**
     * 显示我的位置，并移动镜头。
     */
    public static void showLocationStyle(AMap aMap, MyLocationStyle myLocationStyle) {
        // The caller's style is applied unchanged, so its interval, colours and icon all come from
        // the caller.
        if (aMap == null) return;
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 显示我的位置，并移动镜头。
     */
    public static void showDefaultLocation(AMap aMap) {
        // Uses the default icon and the two-step location type switch.
        showTrackingLocation(aMap, null);
    }

    // 先以定位类型1显示，1秒后切换为定位类型5
    public static void showTrackingLocation(final AMap aMap, final BitmapDescriptor icon) {
        if (aMap == null) return;
        showLocationWithIcon(aMap, 1, icon);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This second call zooms to 17 again and rebuilds the style; only the location
                // type, now 5, differs.
                showLocationWithIcon(aMap, 5, icon);
            }
        }, 1000);
    }

    public static void showTrackingLocationStyle(final AMap aMap, final MyLocationStyle myLocationStyle, final int type) {
        if (aMap == null) return;
        // The caller's style object is changed in place: it is set to type 1 now and to type 5 a
        // second later. myLocationStyle must be non-null, because only the map is checked.
        myLocationStyle.myLocationType(1);
        showLocationStyle(aMap, myLocationStyle);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myLocationStyle.myLocationType(5);
                showLocationStyle(aMap, myLocationStyle);
            }
        }, 1000);
    }


    public static void zoomTo(AMap aMap, float zoom) {
        if (aMap == null) return;
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    /**
     * The marker is flat and centred on its position by anchor (0.5, 0.5). When moveCamera is
     * true, the camera animates to the point at the given zoom before the marker is added.
     */
    public static Marker addMarker(final AMap aMap, final int zoom, final LatLng latLng, final boolean moveCamera, int iconRsid) {
        if (latLng == null || aMap == null) return null;
        MarkerOptions markerOptions = new MarkerOptions()
                .setFlat(true)
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(iconRsid));
        if (moveCamera) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
        return aMap.addMarker(markerOptions);
    }

    /**
     * Callers must pass a non-null map. The int radius is widened to a double, and fill and stroke
     * share one translucent colour, so the 1 px border blends into the fill.
     */
    public static Circle addCircle(AMap aMap, LatLng latLng, int radius) {
        CircleOptions options = new CircleOptions();
        options.center(latLng).radius(radius)
                .fillColor(Color.parseColor("#200057FF"))
                .strokeColor(Color.parseColor("#200057FF"))
                .strokeWidth(1);
        return aMap.addCircle(options);
    }
}
