/*
 * Relays a POI chosen in the list straight to its view; that same view serves as the base
 * presenter's view through getView.
 */
package com.brivono.selectlocation;

import com.amap.api.services.core.PoiItem;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class SelectLocationPresenter extends BaseProtocolPresenter {

    private PoiSelectListener view;

    public SelectLocationPresenter(PoiSelectListener view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void selectPoi(int pos, PoiItem poi) {
        view.onPoiSelected(pos, poi);
    }
}
