// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.location.StandInPlace;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {
    /** The point of the list nearest to the given one, with its index. */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            LatLng p = points.get(i);
            double d = StandInPlace.distance(p.latitude, p.longitude, point.latitude, point.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best < 0 ? null : new Pair<>(best, points.get(best));
    }
}
