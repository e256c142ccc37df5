// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInPlace;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Trace correction in place of AMap's servers: the points come back as the line, with its length in
 * metres, on the main looper; an empty trace is a failed request.
 */
public class LBSTraceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    /**
     * The coordinate type is ignored in this stub, unlike AMap's client, which reads the points as
     * being in that system.
     */
    public void queryProcessedTrace(final int lineId, List<TraceLocation> locations, int coordinateType, final TraceListener listener) {
        final List<LatLng> points = new ArrayList<>();
        double length = 0;
        for (TraceLocation l : locations) {
            LatLng p = new LatLng(l.getLatitude(), l.getLongitude());
            if (!points.isEmpty()) {
                LatLng last = points.get(points.size() - 1);
                length += StandInPlace.distance(last.latitude, last.longitude, p.latitude, p.longitude);
            }
            points.add(p);
        }
        final int distance = (int) Math.round(length);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (points.isEmpty()) {
                    listener.onRequestFailed(lineId, "轨迹点为空");
                    return;
                }
                listener.onTraceProcessing(lineId, 0, points);
                listener.onFinished(lineId, points, distance, 0);
            }
        });
    }

    public void stopTrace() {
        handler.removeCallbacksAndMessages(null);
    }
}
