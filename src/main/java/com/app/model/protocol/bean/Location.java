/*
 * Holds one position fix as coordinates plus optional city and address text. A static field shared
 * by all instances records when the last fix was stored.
 */
package com.app.model.protocol.bean;

/**
 * A position fix. LATEST_UPDATE_TIME is the time (ms) of the last fix stored.
 */
public class Location {
    /**
     * Public, static and mutable, so any code can read or overwrite it. It starts at 0, before any
     * fix is stored.
     */
    public static long LATEST_UPDATE_TIME = 0;

    private double latitude;
    private double longitude;
    private String city;
    private String addrStr;

    public Location() {
    }

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Takes longitude first, the opposite order of the two-argument constructor, so new
     * Location(116.4, 39.9, "x") sets latitude to 39.9.
     */
    public Location(double longitude, double latitude, String city) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
