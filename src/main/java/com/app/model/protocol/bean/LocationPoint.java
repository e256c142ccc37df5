/*
 * Describes a point tied to a person: the place's kind, coordinates, address text, radius and
 * creation time, plus display texts for stay time and range, and the owner's nickname and avatar.
 * One class covers fences, footprints and check-ins, so which fields are filled depends on the
 * response it came from. isHome and isCompany check type for the two fixed kinds.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

/**
 * A place (fence) of a friend, a footprint or a check-in point. type: home, company, custom...; created_at in ms.
 */
public class LocationPoint extends BaseProtocol {
    private String id;
    private String name;
    private String type;
    /**
     * An int with no codes defined here; it reads as 0 when absent.
     */
    private int status;
    private double latitude;
    private double longitude;
    private String location;
    private int radius;
    /**
     * Milliseconds, unlike Coupon.expired_at, which is in seconds.
     */
    private long created_at;
    /**
     * Both _text fields are ready-made display strings; nothing here derives them from created_at
     * or radius.
     */
    private String stay_time_text;
    private String stat_range_text;
    /**
     * nickname and avatar_url describe the person the point belongs to, not the place.
     */
    private String nickname;
    private String avatar_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getStay_time_text() {
        return stay_time_text;
    }

    public void setStay_time_text(String stay_time_text) {
        this.stay_time_text = stay_time_text;
    }

    public String getStat_range_text() {
        return stat_range_text;
    }

    public void setStat_range_text(String stat_range_text) {
        this.stat_range_text = stat_range_text;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    /**
     * Exact, case-sensitive compare: type "home" gives true, and "Home" or null gives false.
     * serialize = false keeps it out of written JSON.
     */
    @JSONField(serialize = false)
    public boolean isHome() {
        return "home".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isCompany() {
        return "company".equals(type);
    }
}
