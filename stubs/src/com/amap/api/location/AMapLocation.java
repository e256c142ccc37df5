// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.location;

/** A fix: error code 0 and the position with its place names, or an error code and text. */
public class AMapLocation extends android.location.Location {
    private int errorCode;
    private String errorInfo = "success";
    private String province = "", city = "", district = "", street = "", aoiName = "", address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    static AMapLocation at(double lat, double lon, boolean needAddress) {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        if (needAddress) {
            location.province = StandInPlace.province(lat, lon);
            location.city = StandInPlace.city(lat, lon);
            location.district = StandInPlace.district(lat, lon);
            location.street = StandInPlace.street(lat, lon);
            location.aoiName = StandInPlace.aoi(lat, lon);
            location.address = StandInPlace.address(lat, lon);
        }
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "AMapLocation[" + getLatitude() + "," + getLongitude() + " " + address + "]";
    }
}
