// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.trace;

/** One recorded point of a trace. */
public class TraceLocation {
    private final double latitude;
    private final double longitude;

    public TraceLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
