/*
 * Shows one user's location history in a pull-to-refresh list: a pull reloads the first page and
 * loading more asks for the next page. The presenter is created lazily in getPresenter with this
 * widget as its view, so list refreshes come back through refreshTrack. The target user, however,
 * goes to the host view stored by setWidgetView. onAfterCreate binds the user passed as the widget
 * parameter before the first load, because the presenter reads its id from that user.
 */
package com.dordabex.auth.history.historyTrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.result.BaseView;
import com.app.toast.FastClickListener;
import com.module.auth.R;
import com.velnonex.pullrefreshlayout.PullRefreshLayout;

public class HistoryTrackWidget extends BaseWidget implements HistoryTrackView
{
    private RecyclerView recyclerView;
    private HistoryTrackAdapter adapter;
    private HistoryTrackPresenter presenter;

    private HistoryTrackView view;
    private PullRefreshLayout refreshLayout;

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            //刷新
            presenter.loadFirstPage();
        }

        @Override
        public void onLoading() {
            //加载
            presenter.loadNextPage();
        }
    };


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_history_track_auth);


        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the presenter reference it receives here, so getPresenter must already
        // have created the presenter.
        adapter = new HistoryTrackAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void setWidgetView(BaseView view) {
        super.setWidgetView(view);
        // Kept apart from the widget itself; bindUser sends the target user to this host view.
        this.view = (HistoryTrackView) view;
    }

    public HistoryTrackWidget(Context context) {
        super(context);
    }

    public HistoryTrackWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryTrackWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The widget parameter must be a User; binding it before loading supplies the id for the
        // request.
        User user = (User) getParam();
        presenter.bindUser(view, user);
        presenter.loadFirstPage();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new HistoryTrackPresenter(this);
        }
        return presenter;
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
        }
    };

    @Override
    public void refreshTrack(int position) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
