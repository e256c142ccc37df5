package com.app.controller.api;

import com.app.controller.LocationPointController;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LocationPointListP;
import com.app.util.BaseConst;

import android.text.TextUtils;

/**
 * Paged footprint (stop point) requests of one user.
 */
public class FootprintApiController implements LocationPointController {

    private static FootprintApiController instance;

    protected FootprintApiController() {
    }

    public static FootprintApiController getInstance() {
        if (instance == null) {
            instance = new FootprintApiController();
        }
        return instance;
    }

    @Override
    public void getLocationPoints(LocationPointListP page, RequestDataCallback<LocationPointListP> callback) {
        // The list object carries the user id; no footprints yet means the first page.
        int pageNo = 1;
        if (page.getFootprints() != null && page.getCurrent_page() != 0) {
            pageNo = Math.min(page.getCurrent_page() + 1, page.getTotal_page());
        }
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_FOOTPRINTS) + "?page=" + pageNo;
        if (!TextUtils.isEmpty(page.getId())) {
            url += "&user_id=" + page.getId();
        }
        HTTPCaller.Instance().get(LocationPointListP.class, url, callback);
    }
}
