// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceListener {
    void onRequestFailed(int lineId, String message);

    void onTraceProcessing(int lineId, int index, List<LatLng> points);

    void onFinished(int lineId, List<LatLng> points, int distance, int waitingTime);
}
