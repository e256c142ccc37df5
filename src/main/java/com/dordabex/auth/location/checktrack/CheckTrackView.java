/*
 * View contract for the track widget, adding nothing to BaseView.
 */
package com.dordabex.auth.location.checktrack;

import com.app.result.BaseView;

public interface CheckTrackView extends BaseView {
}
