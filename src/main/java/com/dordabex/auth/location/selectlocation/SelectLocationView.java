/*
 * Callbacks the location screen receives when fence lists reload or a selection succeeds.
 */
package com.dordabex.auth.location.selectlocation;

import com.app.result.BaseView;

public interface SelectLocationView extends BaseView {
    void onLocationsLoaded();
    void onLocationSelected();
}
