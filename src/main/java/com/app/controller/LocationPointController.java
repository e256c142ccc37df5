/*
 * Declares one paged location-point request that takes the current list state.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LocationPointListP;

public interface LocationPointController {
    void getLocationPoints(LocationPointListP data, RequestDataCallback<LocationPointListP> request);
}
