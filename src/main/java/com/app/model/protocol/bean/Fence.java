/*
 * Holds one of the user's places as an editable Form: type, name, address text, radius,
 * coordinates and status. Two extra flags, createNew and seted, track its editing state, and
 * isCustom tells a user-named place apart from the fixed kinds.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.form.Form;

/**
 * A place of the user (review mode): seted once saved; type home, company, school, mall or custom.
 */
public class Fence extends Form {
    private String id;
    private String type;
    private String name;
    private String location;
    /**
     * An int whose unit is not fixed here.
     */
    private int radius;
    /**
     * Both coordinates read as 0.0 when unset, so an unsaved fence reads as the point 0,0 rather
     * than as missing.
     */
    private double latitude;
    private double longitude;
    private int status;
    /**
     * Both this and seted read as false by default and change only through their setters; nothing
     * here links them.
     */
    private boolean createNew;
    private boolean seted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCreateNew() {
        return createNew;
    }

    public void setCreateNew(boolean createNew) {
        this.createNew = createNew;
    }

    public boolean isSeted() {
        return seted;
    }

    public void setSeted(boolean seted) {
        this.seted = seted;
    }

    /**
     * Exact, case-sensitive match on type: "custom" gives true, and "Custom" or null gives false.
     * serialize = false keeps the check out of written JSON.
     */
    @JSONField(serialize = false)
    public boolean isCustom() {
        return "custom".equals(type);
    }
}
