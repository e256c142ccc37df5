/*
 * Hosts the care list. It creates the presenter lazily in getPresenter, wires the adapter,
 * pull-to-refresh and tip icon, and runs an AMap locator whose results update the self row at
 * index 0. The list is loaded on first load, on pull-to-refresh and each time the fragment becomes
 * visible. The presenter answers through onDataRefreshed with -1 for whole-list changes or with a
 * row index. The locator starts in onAfterCreate and onResume and stops in onPause and onDestroy.
 */
package com.brivono.careperson;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.app.activity.BaseFragment;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.UnreadCount;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.app.util.MLog;
import com.module.careperson.R;
import com.velnonex.pullrefreshlayout.PullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.amap.AmapLocator;

/**
 * Care person list fragment.
 */
public class CarePersonFragment extends BaseFragment implements CarePersonView {
    private CarePersonPresenter presenter;
    private CarePersonAdapter adapter;
    private SwipeRecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;

    private AmapLocator locationHelper;

    int locationRetries = 0;
    int locationFailures = 0;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_care_person);
        super.onCreateContent(savedInstanceState);
        refreshLayout = findViewById(R.id.prl);
        initRecyclerView();
    }

    /**
     * Sets up the list and refreshes it once after a delay.
     */
    public void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, the frequent notifyItemChanged(0) calls from location fixes
        // redraw the row without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps the presenter reference it receives here; if that reference is null,
        // the adapter shows only the add-button row.
        adapter = new CarePersonAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        // Runs once, 3000 ms after setup, on the thread that built the view. It calls
        // createSelfUser and then rebinds every row.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.createSelfUser();
                adapter.notifyDataSetChanged();
            }
        },3000);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        locationHelper = new AmapLocator();
        MLog.i("devlog","onAfterCreate");
        locationHelper.setLocationListener(locationListener);
        // Uses the client config's interval when the config exists and the value is positive;
        // otherwise it uses 2.
        locationHelper.start(getContext(), true, presenter.getClientConfig()!= null && presenter.getClientConfig().getInteral() > 0 ? presenter.getClientConfig().getInteral() : 2);
        locationHelper.startLocating();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationHelper != null) {
            locationHelper.stopLocating();
        }
        MLog.i("devlog", "onPause" );
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // An AMap error code of 0 marks a successful fix. An empty formatted address falls
            // back to the last stored location, and a non-empty one replaces it. Loading stays
            // true while the address is empty, which keeps the spinner on the self row.
            if (location != null && location.getErrorCode() == 0) {
                MLog.i("devlog",location.getAddress());
                String address = locationHelper.formatAddress(location);
                MLog.i("devlog",address);
                if (TextUtils.isEmpty(address)) {
                    address = BaseRuntimeData.getInstance().getLastLocation();
                } else {
                    BaseRuntimeData.getInstance().setLastLocation(address);
                }
                presenter.setCurrentLocation(address);
                presenter.setLoading(TextUtils.isEmpty(address));
            } else {
                presenter.setLoading(true);
            }
            if (adapter != null) {
                // Only row 0, the self row, is redrawn for each fix, whether or not the fix
                // succeeded.
                refreshAdapterItem(0);
            }
        }
    };

    @Override
    protected void addViewAction() {
        // Listen for clicks on the tip icon
        setViewClickListener(R.id.iv_tip, tipClickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadUserList();
        }

        @Override
        public void onLoading() {

        }
    };

    private FastClickListener tipClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // The notification screen opens only when the presenter confirms the user is logged
            // in.
            if (v.getId() == R.id.iv_tip && presenter.checkLoggedIn()) {
                presenter.getController2().gotoMessageNotification();
            }
        }
    };

    /**
     * Refreshes one row, or asks the adapter to rebind the whole list when the index is -1.
     */
    private void refreshAdapterItem(int index) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        // -1 is the presenter's signal for structural changes such as a reload or a removal; any
        // other value redraws that single row.
        if (index == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ( locationHelper != null ) {
            locationHelper.startLocating();
        }
        // Unread counts are fetched again on each resume, and the presenter skips the request when
        // logged out.
        presenter.loadUnreadCount();
        MLog.i("devlog","onresume");
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.loadUserList();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads on each change to visible, in addition to the first load.
        if (isVisible) {
            presenter.loadUserList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ( locationHelper != null ) {
            locationHelper.stopLocating();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused, so the adapter and fragment share the same list state.
        if (presenter == null) {
            presenter = new CarePersonPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataRefreshed(boolean isEmpty, int itemIndex) {
        if (refreshLayout != null) {
            // The pull-refresh animation stops on every data callback, including single-row
            // updates.
            refreshLayout.refreshComplete();
        }
        refreshAdapterItem(itemIndex);
    }

    @Override
    public void updateTipCount(int pushNum) {
        setVisibility(R.id.tv_tip_count,View.VISIBLE);
        // Adds the incoming batch size to the last fetched total and caps the display at "99". For
        // example, 95 + 6 = 101 shows "99", and 10 + 3 shows "13". The badge is always made
        // visible here.
        String pushNumStr = (presenter.getUnreadCount().getTotal_num() + pushNum ) >= 99 ? "99": (presenter.getUnreadCount().getTotal_num() + pushNum ) + "";
        setText(R.id.tv_tip_count, pushNumStr);
    }

    @Override
    public void showUnreadCount(UnreadCount unreadCount) {
        // The badge is hidden when the total is 0 and capped at "99" otherwise.
        setVisibility(R.id.tv_tip_count,unreadCount.getTotal_num() > 0);
        String pushNumStr = unreadCount.getTotal_num() >=99 ? "99": unreadCount.getTotal_num() + "";
        setText(R.id.tv_tip_count,pushNumStr);
    }
}
