/*
 * Presenter for the track widget that only keeps its CheckTrackView and returns it from getView.
 */
package com.dordabex.auth.location.checktrack;

import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class CheckTrackPresenter extends BaseProtocolPresenter {

    private CheckTrackView view;
    public CheckTrackPresenter(CheckTrackView view){
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
