/*
 * Shows the friend list fetched by FriendManagerPresenter in a pull-to-refresh RecyclerView. The
 * presenter is created lazily in getPresenter, and the same instance goes to the adapter, which
 * reads users and counts straight from it. A reload starts on every onResume and on each
 * pull-to-refresh. When the presenter's callback calls refreshList, the refresh indicator stops
 * and the adapter is rebound. setDeleteEnabled forwards the delete-mode flag to the adapter once
 * the adapter exists.
 */
package com.dordabex.auth.friend.friendmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.module.auth.R;
import com.velnonex.pullrefreshlayout.PullRefreshLayout;

public class AuthFriendManagerWidget extends BaseWidget implements FriendManagerView
{
    private RecyclerView recyclerView;
    private FriendManagerPresenter presenter;
    private FriendManagerAdapter adapter;
    private PullRefreshLayout refreshLayout;

    /**
     * Pull-to-refresh reloads the whole list through the presenter; the result arrives later
     * through refreshList.
     */
    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadUsers();
        }

        @Override
        public void onLoading() {

        }
    };

    private FastClickListener itemClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    public AuthFriendManagerWidget(Context context) {
        super(context);
    }

    public AuthFriendManagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthFriendManagerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after the layout is loaded and after getPresenter has created the presenter,
     * because the adapter dereferences it in getItemCount.
     */
    public void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, both full and single-row notifications redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FriendManagerAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_friend_manager_auth);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Looked up here so that addViewAction can attach the listener and finishRefresh can stop
        // the indicator.
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refetched each time the widget becomes active
        // again.
        presenter.loadUsers();
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FriendManagerPresenter(this);
        }
        return presenter;
    }

    @Override
    public void refreshList(boolean isEmpty, int position) {
        finishRefresh(position);
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        // Calls made before onAfterCreate are dropped, because the adapter does not exist yet.
        if (adapter != null) {
            adapter.setDeleteEnabled(deleteEnabled);
        }
    }

    private void finishRefresh(int position) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (adapter != null && recyclerView != null) {
            // -1 means the whole list changed, which is what the presenter passes after every load
            // or delete; any other value rebinds just that row.
            if (position == -1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position);
            }
        }
    }
}
