/*
 * Fragment that lists the user's location reminders in a pull-to-refresh RecyclerView backed by
 * FenceAdapter. It reloads fences through FencePresenter when it becomes visible, when it resumes
 * while the main tab with the given title is selected, and on pull-down. Each load ends in
 * onDataChanged, which stops the refresh indicator and notifies the adapter.
 */
package com.dordabex.auth.location.remind;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.module.auth.R;
import com.velnonex.pullrefreshlayout.PullRefreshLayout;

public class RemindListFragment extends BaseFragment implements FenceView {

    private RecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;
    private FenceAdapter adapter;
    private FencePresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_location_auth);
        super.onCreateContent(savedInstanceState);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws a row without the change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads fences from this presenter, so the list and the adapter share one data
        // source.
        adapter = new FenceAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            presenter.loadFences();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkMainSelectTab("地点")) {
            presenter.loadFences();
        }
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadFences();
        }

        // Load-more is not used; only pull-down refresh triggers a load.
        @Override
        public void onLoading() {

        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FencePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataChanged(int position) {
        // The indicator is stopped before the guard below, so it ends even when the list views are
        // not set.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (adapter == null || recyclerView == null) {
            return;
        }
        // -1 means the whole list changed
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }
}
