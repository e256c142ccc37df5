/*
 * View callback that receives a chosen list position and its POI.
 */
package com.brivono.selectlocation;

import com.amap.api.services.core.PoiItem;
import com.app.result.BaseView;

public interface PoiSelectListener extends BaseView {
    void onPoiSelected(int pos, PoiItem poi);
}
