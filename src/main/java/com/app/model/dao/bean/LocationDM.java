/*
 * Holds one stored location fix as a plain entity: a boxed id, a creation time, coordinates,
 * speed, direction and a type code, set through the full constructor or the setters. loadCache is
 * its only behaviour, reading every LOCATION_DM row through the DAO session held by the DaoManager
 * singleton, so that session must exist before it is called.
 */
package com.app.model.dao.bean;

import com.app.model.dao.DaoManager;

/**
 * Entity mapped to table "LOCATION_DM". A location fix kept until it is reported; created_at in seconds.
 */
public class LocationDM {

    /**
     * Boxed so the id can be null, as the no-argument constructor leaves it.
     */
    private Long localId;
    private long created_at;
    private double latitude;
    private double longitude;
    private float speed;
    private float direction;
    /**
     * Stored as a bare int; this class gives its values no meaning.
     */
    private int type;

    public LocationDM() {
    }

    public LocationDM(Long localId, long created_at, double latitude, double longitude, float speed, float direction, int type) {
        this.localId = localId;
        this.created_at = created_at;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.direction = direction;
        this.type = type;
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

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Loads the stored fixes into the session's identity scope when the database opens.
     */
    public static void loadCache() {
        // The returned list is dropped and the call runs only for its loading effect; a null
        // session from getDaoSession throws NullPointerException here.
        DaoManager.instance().getDaoSession().getLocationDMDao().loadAll();
    }

}
