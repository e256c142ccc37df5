/*
 * Receives every location result, failed ones included, from AmapLocator's default listener.
 */
package com.bravatro.amap;

import com.amap.api.location.AMapLocation;

/**
 *  高德定位地图回调
 */
public interface AmapLocationCallback {

    public void onLocationReceived(AMapLocation aMapLocation);
}
