/*
 * One reply carries two separate point lists, footprints and pois, either of which is null when
 * absent, plus the requested id and a vip flag.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.LocationPoint;
import java.util.List;

/**
 * A page of footprints or check-in points. id is the user the request asks for.
 */
public class LocationPointListP extends BaseProtocol {
    private String id;
    private List<LocationPoint> footprints;
    private List<LocationPoint> pois;
    /**
     * A primitive boolean, so a missing vip field reads as false.
     */
    private boolean vip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<LocationPoint> getFootprints() {
        return footprints;
    }

    public void setFootprints(List<LocationPoint> footprints) {
        this.footprints = footprints;
    }

    public List<LocationPoint> getPois() {
        return pois;
    }

    public void setPois(List<LocationPoint> pois) {
        this.pois = pois;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
