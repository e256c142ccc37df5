// Stands in for Baidu's location SDK (com.baidu.location, a device location service): only the members the app calls.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** No address lookup here: a device fix carries no city or address. */
    public String getCity() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
