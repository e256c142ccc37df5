/*
 * Pages through a user's recorded location points and tells the view when the list changes. One
 * LocationPointListP is sent as the request and then replaced by each response, so it carries the
 * target id, the paging state and the VIP flag between calls. loadFirstPage marks a fresh load by
 * nulling its footprints, and the shared callback then clears the points before adding the new
 * page. loadNextPage resends the last response, so its results are appended. bindUser must run
 * before loading, since both load methods take the id from the bound user.
 */
package com.dordabex.auth.history.historyTrack;

import android.os.Handler;

import com.app.controller.Controllers;
import com.app.controller.LocationPointController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LocationPointListP;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

import java.util.ArrayList;
import java.util.List;

public class HistoryTrackPresenter extends BaseProtocolPresenter
{

    private User currentUser;
    private List<LocationPoint> points;
    private HistoryTrackView view;
    private LocationPointController locationController;
    private LocationPointListP pointList;


    public HistoryTrackPresenter(HistoryTrackView view) {
        this.view = view;
        points = new ArrayList<LocationPoint>();
        pointList = new LocationPointListP();
        locationController = Controllers.location();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadFirstPage() {
        if (currentUser != null) {
            pointList.setId(String.valueOf(currentUser.getId()));
        }
        // A null footprint list is the first-page marker that the callback checks.
        pointList.setFootprints(null);
        locationController.getLocationPoints(pointList, trackCallback);
    }

    public void loadNextPage() {
        if (currentUser != null) {
            pointList.setId(String.valueOf(currentUser.getId()));
        }
        // When the last response reports the final page, no request is sent and the view only has
        // its loading state ended.
        if (pointList.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            locationController.getLocationPoints(pointList, trackCallback);
        }
    }


    private RequestDataCallback<LocationPointListP> trackCallback = new RequestDataCallback<LocationPointListP>(this) {
        @Override
        public void dataCallback(LocationPointListP obj) {
            handleTrackResult((LocationPointListP) obj);
        }

        void handleTrackResult(LocationPointListP event) {
            view.requestDataFinish();
            if (!checkProtocol(event, true)) {
                return;
            }
            if (event.getError() == event.ERROR_NONE) {
                // Checked on the previous request object before it is replaced: null means
                // loadFirstPage started this fetch, so old points are dropped; otherwise the new
                // page is appended.
                if (pointList.getFootprints() == null) {
                    points.clear();
                }
                pointList = event;
                if (event.getFootprints() != null) {
                    points.addAll(event.getFootprints());
                }
                view.refreshTrack(-1);
            } else {
                view.showToast(event.getError_reason());
            }
        }
    };

    public void bindUser(HistoryTrackView view, User user) {
        if (isCurrentUser(user.getId())) {
            // When isCurrentUser accepts the id, the view gets null instead of the user.
            view.showTargetUser(null);
        } else {
            view.showTargetUser(user);
        }
        currentUser = user;
    }

    @Override
    public boolean isVipUser() {
        // Taken from the latest response stored in pointList.
        return pointList.isVip();
    }

    public LocationPoint getPoint(int position) {
        // Range-checked: with 5 points, position 5 (the non-VIP bottom row) or -1 returns null.
        if (points != null && position < points.size() && position > -1) {
            return points.get(position);
        }
        return null;
    }

    public void finishLoadingDelayed() {
        // The Handler uses the calling thread's Looper, so loading is ended on that thread after
        // 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public User getTrackUser(){
        return currentUser;
    }

    public int getPointCount() {
        if (points == null){
            return 0;
        }
        return points.size();
    }
}
