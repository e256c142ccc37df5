// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.location;

import java.util.Locale;

/**
 * The stand-in's device and geography: the device position comes from the system property
 * "stub.location" ("lat,lon"); place names are made from the coordinates themselves.
 */
public final class StandInPlace {
    public static double[] device() {
        String value = System.getProperty("stub.location", "39.9087,116.3975");
        try {
            String[] parts = value.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return new double[]{39.9087, 116.3975};
        }
    }

    public static String province(double lat, double lon) {
        return String.format(Locale.US, "纬%d经%d省", (int) Math.floor(lat), (int) Math.floor(lon));
    }

    public static String city(double lat, double lon) {
        return String.format(Locale.US, "纬%.1f经%.1f市", Math.floor(lat * 10) / 10, Math.floor(lon * 10) / 10);
    }

    public static String district(double lat, double lon) {
        return String.format(Locale.US, "%d%d区", digit(lat, 100), digit(lon, 100));
    }

    public static String street(double lat, double lon) {
        return String.format(Locale.US, "%d%d路", digit(lat, 1000), digit(lon, 1000));
    }

    public static String aoi(double lat, double lon) {
        return String.format(Locale.US, "%d%d号", digit(lat, 10000), digit(lon, 10000));
    }

    public static String address(double lat, double lon) {
        return province(lat, lon) + city(lat, lon) + district(lat, lon) + street(lat, lon) + aoi(lat, lon);
    }

    private static int digit(double value, int scale) {
        return (int) Math.floor(Math.abs(value) * scale) % 10;
    }

    /** Metres between two points on a sphere of the earth's radius. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The point the given metres away in the given compass direction. */
    public static double[] offset(double lat, double lon, double metres, double bearingDegrees) {
        double b = Math.toRadians(bearingDegrees);
        double dLat = metres * Math.cos(b) / 111320.0;
        double dLon = metres * Math.sin(b) / (111320.0 * Math.cos(Math.toRadians(lat)));
        return new double[]{lat + dLat, lon + dLon};
    }
}
