// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private MarkerOptions options;
    private LatLng position;
    private int pixelX = -1, pixelY = -1;
    private boolean removed;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixelX = pixelY = -1;
        map.invalidate();
    }

    /** Pins the marker to a screen point (map view coordinates), whatever the camera does. */
    public void setPositionByPixels(int x, int y) {
        pixelX = x;
        pixelY = y;
        map.invalidate();
    }

    public int getPixelX() {
        return pixelX;
    }

    public int getPixelY() {
        return pixelY;
    }

    public void setMarkerOptions(MarkerOptions options) {
        this.options = options;
        if (options.position != null) position = options.position;
        map.invalidate();
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
        map.removeOverlay(this);
    }
}
