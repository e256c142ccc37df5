/*
 * Screen widget that lists reminder history for one user passed in as its parameter, with
 * pull-to-refresh and load-more wired to the presenter. onCreateContent finds the list and the
 * refresh layout. onAfterCreate gives the user to the presenter, sets up the adapter and starts
 * the first refresh, and addViewAction sets the title and the listeners. The presenter answers
 * through updateEmptyState and requestDataFinish, which toggle the empty and no-fence hints,
 * redraw the list and stop both refresh indicators.
 */
package com.brivono.friendsremindlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.module.careperson.R;
import com.velnonex.pullrefreshlayout.PullRefreshLayout;
import com.bravatro.kiwi.dialog.RechargeDialog;

public class FriendsRemindListWidget extends BaseWidget implements FriendsRemindView {
    private FriendsRemindPresenter presenter;
    private RecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;
    private FriendsRemindAdapter adapter;

    public FriendsRemindListWidget(Context context) {
        super(context);
    }

    public FriendsRemindListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsRemindListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_friends_remind_list);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The parameter must be a User; finish() does not return, so a null user returns here
        // before setUser.
        User user = (User) getParam();
        if (user == null) {
            finish();
            return;
        }
        presenter.setUser(user);

        // No item animator, so a full notifyDataSetChanged does not animate every row on each page
        // load.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new FriendsRemindAdapter(presenter));
        presenter.refresh();
    }


    /**
     * Reads the user that onAfterCreate gave the presenter, so it relies on onAfterCreate having
     * run first with a non-null parameter.
     */
    @Override
    protected void addViewAction() {
        ((BaseActivity) getActivity()).setTitle(presenter.getUser3().getShowName());

        setViewOnClick(R.id.tv_no_location_tip, clickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void updateEmptyState(boolean isEmpty, boolean hasFence) {
        // The no-location tip is shown exactly when the latest response reports no fence for this
        // user; tapping it opens the location reminder screen for the same user.
        setVisibility(R.id.tv_empty, isEmpty);
        setVisibility(R.id.tv_no_location_tip, !hasFence);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both completions are signalled because the same callback ends either a refresh or a
        // load-more and is not told which one started it.
        refreshLayout.loadMoreComplete();
        refreshLayout.refreshComplete();
    }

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

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.tv_no_location_tip) {
                // The numeric id is turned into a String by concatenating it with an empty string,
                // because the navigation call takes a string id.
                presenter.getController2().gotoLocationRemind(presenter.getUser3().getId() + "");
            }
        }
    };

    /**
     * VIP users go straight to the location reminder screen for the listed user; others get a
     * recharge dialog whose Recharge is set to null.
     */
    public void chatOrRecharge() {
        if (presenter.getCurrentUser().isVip()) {
            presenter.getController2().gotoLocationRemind(presenter.getUser3().getId() + "");
        } else {
            RechargeDialog dialog = new RechargeDialog(getContext());
            dialog.setRecharge((Recharge) null);
            dialog.show();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused afterwards; the other methods use the field
        // directly, so this must run before them.
        if (presenter == null) {
            presenter = new FriendsRemindPresenter(this);
        }
        return presenter;
    }

}
