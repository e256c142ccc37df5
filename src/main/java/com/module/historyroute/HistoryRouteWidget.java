/*
 * Hosts the history route screen, which only loads its layout; onAfterCreate and addViewAction add
 * nothing beyond the base class, and the presenter is created lazily.
 */
package com.module.historyroute;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;

public class HistoryRouteWidget extends BaseWidget implements HistoryRouteView {
    private HistoryRoutePresenter presenter;

    public HistoryRouteWidget(Context context) {
        super(context);
    }

    public HistoryRouteWidget(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public HistoryRouteWidget(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_history_route);
    }


    /**
     * content 加载完层作的事
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }


    @Override
    protected void addViewAction() {
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is built on first request and reused afterwards, bound to this widget as
        // its view.
        if (presenter == null) {
            presenter = new HistoryRoutePresenter(this);
        }
        return presenter;
    }
}
