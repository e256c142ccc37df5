/*
 * Fetches a user's footprint points for a time window through the user controller and hands them
 * back to the track view. The view gets a progress indicator before the request and is told the
 * request finished before any result or error reaches it.
 */
package com.brivono.checktrack;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LocationPointListP;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class CheckTrackPresenter extends BaseProtocolPresenter {
	private ICheckTrackView view;
	private UserController controller3;

	@Override
	public BaseView getView() {
		return view;
	}

	public CheckTrackPresenter(ICheckTrackView view) {
		this.view = view;
		this.controller3 = Controllers.user();
	}

	public void loadTrack(String userId, String startTime, String endTime, final boolean refresh) {
		view.showProgress();

		controller3.getFootprints(userId, startTime, endTime, new RequestDataCallback<LocationPointListP>() {
			@Override
			public void dataCallback(LocationPointListP object) {
				handleResult(object);
			}

			// An error code other than ERROR_NONE shows the server's reason as a toast; a null
			// response only closes the progress.
			public void handleResult(LocationPointListP object) {
				view.requestDataFinish();
				if (null != object) {
					if (object.getError() == object.ERROR_NONE) {
						view.showTrackPoints(object.getFootprints(), refresh);
						return;
					}
					view.showToast(object.getError_reason());
				}
			}
		});
	}
}
