/*
 * Presenter for the history route screen; it stores the view it is given and returns it from
 * getView, with no other behaviour.
 */
package com.module.historyroute;

import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

public class HistoryRoutePresenter extends BaseProtocolPresenter {
    private HistoryRouteView view;

    public HistoryRoutePresenter(HistoryRouteView view) {
        this.view = view;
    }

    /**
     * 返回presenter对应的view
     */
    @Override
    public BaseView getView() {
        return view;
    }
}
