// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** A marker that moves along a list of points within a total time, in steps of 50 ms. */
public class SmoothMoveMarker {
    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BitmapDescriptor descriptor;
    private List<LatLng> points = new ArrayList<>();
    private long totalMillis = 5000;
    private Marker marker;
    private long startTime;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setTotalDuration(int seconds) {
        totalMillis = seconds * 1000L;
    }

    public void startSmoothMove() {
        if (points.isEmpty()) return;
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor).anchor(0.5f, 0.5f));
        }
        startTime = SystemClock.uptimeMillis();
        handler.removeCallbacks(step);
        handler.post(step);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            float f = totalMillis <= 0 ? 1 : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) totalMillis);
            // Each segment gets an equal share of the time, whatever its length, so in this stub
            // the marker speeds up on long segments, unlike AMap's, which moves at an even speed
            // along the line.
            float at = f * (points.size() - 1);
            int i = (int) at;
            LatLng a = points.get(i), b = points.get(Math.min(i + 1, points.size() - 1));
            float t = at - i;
            marker.setPosition(new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t));
            if (f < 1 && !marker.isRemoved()) handler.postDelayed(this, 50);
        }
    };
}
