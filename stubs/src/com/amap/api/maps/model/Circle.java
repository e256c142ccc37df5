// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** A circle on the map; the radius is in metres. */
public final class Circle {
    private final AMap map;
    private LatLng center;
    private double radius;
    private int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Circle(AMap map, CircleOptions options) {
        this.map = map;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        map.invalidate();
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        map.invalidate();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        map.invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
