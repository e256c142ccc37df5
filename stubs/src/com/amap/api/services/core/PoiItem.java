// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final int distance;

    public PoiItem(String id, LatLonPoint point, String title, String snippet, int distance) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    /** Metres from the search centre. */
    public int getDistance() {
        return distance;
    }
}
