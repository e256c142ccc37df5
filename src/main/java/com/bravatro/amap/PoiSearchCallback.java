/*
 * Receives POI search results from AmapLocator; null means none or failure.
 */
package com.bravatro.amap;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 搜索POI回调   
 */
public interface PoiSearchCallback {

    public void onPoiResult(List<PoiItem> poiItems);
}
