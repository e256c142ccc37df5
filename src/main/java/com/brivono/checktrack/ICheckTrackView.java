/*
 * Adds to the base view a callback for loaded track points and the tip flag.
 */
package com.brivono.checktrack;

import com.app.model.protocol.bean.LocationPoint;
import com.app.result.BaseView;

import java.util.List;

public interface ICheckTrackView extends BaseView {
	void showTrackPoints(List<LocationPoint> result, boolean needTips);
}
