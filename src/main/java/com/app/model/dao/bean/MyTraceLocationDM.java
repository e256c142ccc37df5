/*
 * Holds one point of a trace: a boxed id, a creation time and a latitude/longitude pair, with the
 * same field names as LocationDM but without speed, direction, type or a cache loader.
 */
package com.app.model.dao.bean;

/**
 * Entity mapped to table "MY_TRACE_LOCATION_DM". A point of the user's own trace.
 */
public class MyTraceLocationDM {

    /**
     * Boxed so it can stay null, as the no-argument constructor leaves it.
     */
    private Long localId;
    private long created_at;
    private double latitude;
    private double longitude;

    public MyTraceLocationDM() {
    }

    public MyTraceLocationDM(Long localId, long created_at, double latitude, double longitude) {
        this.localId = localId;
        this.created_at = created_at;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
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

}
