/*
 * Shows chat notices in a pull-to-refresh RecyclerView and relays user and lifecycle events to
 * ChatPresenter. Pulling down, resuming or returning after an expired session calls refresh, and
 * pulling up calls loadMore. The presenter answers through the ChatView methods, which redraw the
 * adapter and report the unread count to an optional TabCountListener. getPresenter creates the
 * presenter lazily and shares it with the adapter, which reads all its data from it.
 */
package com.module.message.chat2;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.util.Util;
import com.module.message.TabCountListener;
import com.dordabex.message.R;
import com.velnonex.pullrefreshlayout.PullRefreshLayout;

public class ChatFragment extends BaseFragment implements ChatView {

    private ChatPresenter presenter;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChatAdapter adapter;
    private TabCountListener callback;

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.refresh();
        }

        @Override
        public void onLoading() {
            presenter.loadMore();
        }
    };


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_msg);
        super.onCreateContent(savedInstanceState);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        recyclerView = (RecyclerView) findViewById(R.id.rv_fans);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter receives the current presenter field, so getPresenter must already have
        // created it by this point.
        recyclerView.setAdapter(adapter = new ChatAdapter(presenter));
    }


    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }


    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Only the progress indicator is shown here; the fetch comes from onResume, which
        // refreshes on every resume.
        showProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Runs only when the presenter reports an expired session and the tab becomes visible; a
        // non-empty list jumps to the top before reloading.
        if (presenter.isSessionExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getChats().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (Util.isActivityUseable(activity)) {
            if (refreshLayout != null) {
                // Both indicators are ended because the finished request may have been either a
                // refresh or a load-more.
                refreshLayout.loadMoreComplete();
                refreshLayout.refreshComplete();
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    public void setCallback(TabCountListener callback) {
        this.callback = callback;
    }

    /* ******************************接口函数************************************************ */

    @Override
    public void showEmpty(boolean show) {
        setVisibility(R.id.tv_empty, show);
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onCountChanged("system", presenter.getUnreadCount());
        }
    }

    @Override
    public void removeItem(int pos) {
        // Redraws the row in place, for example to hide its unread dot; the row count stays the
        // same.
        adapter.notifyItemChanged(pos);
        if (callback != null) {
            callback.onCountChanged("system", presenter.getUnreadCount());
        }
    }



}
