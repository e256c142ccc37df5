/*
 * Shows nearby sign-in locations and lets the user sign in at one. Each refresh checks location
 * permission first and shows the ll_shouquan panel when it is missing. Next it checks GPS and
 * shows a reminder dialog when it is off, and only then asks the presenter to load locations. The
 * presenter calls back into showLocationList and showSignInDialog, and the adapter reads its rows
 * straight from the presenter's list. A repeating animator cycles dots on a waiting label during a
 * manual refresh.
 */
package com.dordabex.auth.signin;

import android.Manifest;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.dialog.MessageDialog;
import com.app.model.protocol.bean.LocationPoint;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionEntry;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.module.auth.R;

import java.util.List;

public class SignInFragment extends BaseFragment implements SignInView {
    private SignInPresenter presenter;
    private RecyclerView recyclerView;
    private SignInAdapter adapter;
    private ValueAnimator refreshAnimator;
    private TextView waitingText;
    /**
     * Built the first time a refresh finds GPS off and reused after that.
     */
    private MessageDialog gpsDialog;
    /**
     * 需要定位的相关权限
     */
    protected String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    //刷新相关
    private String[] loadingFrames = {" . ", " . . ", " . . ."};
    /**
     * Prefix drawn before each dot frame from loadingFrames.
     */
    private String refreshingText = "刷新中";

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_sign_in);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged after a sign-in redraws the row at once instead
        // of animating the change.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads every row through this presenter reference, so it needs a non-null
        // presenter to bind rows.
        adapter = new SignInAdapter(presenter);
        recyclerView.setAdapter(adapter);
        waitingText = (TextView) findViewById(R.id.tv_waiting);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Refreshes each time the fragment becomes visible, so returning to it checks permission
        // and GPS again.
        if (isVisible) {
            refresh();
        }
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_refresh, clickListener);
        setViewClickListener(R.id.tv_shouquan, clickListener);
    }

    private void requestLocationPermission() {
        // On a grant this only rechecks through checkLocationPermission, and the denial callbacks
        // do nothing. The list is not reloaded until the next refresh.
        PermissionManager.getInstance().requestLocation(new PermissionCallback() {
            @Override
            public void onForceDenied(int requesetCode) {

            }

            @Override
            public void onPermissionsGranted(int requesetCode) {
                checkLocationPermission();
            }

            @Override
            public void onPermissionsDenied(int requesetCode, List<PermissionEntry> permissionEntries) {

            }
        }, false);
    }

    private void checkLocationPermission() {
        // Acts only when a permission is missing, opening a dialog whose confirm button leads back
        // to requestLocationPermission.
        if (!PermissionManager.getInstance().hasPermissions(locationPermissions)) {
            showLocationDisabledDialog("请在手机设置中开启定位服务来使用签到功能");
        }
    }

    /**
     * 显示定位服务未开启对话框
     */
    protected void showLocationDisabledDialog(String message) {
        MessageDialog.ButtonListener listener = new MessageDialog.ButtonListener() {
            @Override
            public void onConfirm(String action, String msg) {
                // Matches the action string given to the dialog constructor below, so only that
                // confirm button requests permission.
                if ("open_location".equals(action)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onCancel(String msg) {
            }
        };
        MessageDialog dialog = new MessageDialog((getContext()), "定位未开启", message, "开启定位", "确定", "open_location", listener);
        dialog.setConfirmTextColor(-511597);
        dialog.setCancelTextColor(0xFF000000);
        dialog.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dots start before refresh runs. The no-permission and GPS-off paths stop them at
            // once, and a loaded list stops them in showLocationList.
            if (v.getId() == R.id.tv_refresh) {
                MLog.i("sa", "sadasdasdasdasdasdasd");
                startRefreshAnimation();
                refresh();
            } else if (v.getId() == R.id.tv_shouquan) {
                checkLocationPermission();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume only when checkMainSelectTab accepts this tab title.
        if (checkMainSelectTab("签到")) {
            refresh();
        }
    }

    public void refresh() {
        if (!PermissionManager.getInstance().hasPermissions(locationPermissions)) {
            setVisibility(R.id.ll_shouquan, View.VISIBLE);
            stopRefreshAnimation();
        } else {
            setVisibility(R.id.ll_shouquan, View.GONE);
            // With GPS off, the list is redrawn from what the presenter already holds and the
            // empty state is shown, without a network load.
            if (!Util.isGpsEnable(getActivity())) {
                if (gpsDialog == null) {
                    gpsDialog = new MessageDialog(getContext(), "提醒", "请打开GPS定位或定位权限", "确认", "", new MessageDialog.ButtonListener() {
                        @Override
                        public void onConfirm(String action, String msg) {
                            gpsDialog.dismiss();
                        }

                        @Override
                        public void onCancel(String msg) {

                        }
                    });
                }
                gpsDialog.show();
                // -1 asks showLocationList to redraw the whole list.
                showLocationList(-1, true);
            } else {
                presenter.loadLocations();
            }
        }
    }

    @Override
    public void showLocationList(int pos, boolean showEmptyUI) {
        stopRefreshAnimation();
        // Returns early if the list views are not set up yet, after the animation has already been
        // stopped.
        if (adapter == null || recyclerView == null) {
            return;
        }

        setVisibility(R.id.tv_tip, View.VISIBLE);
        setVisibility(R.id.tv_nearby_location, View.VISIBLE);
        // Shows the empty-state layout only when showEmptyUI is true.
        setVisibility(R.id.ll_empty, showEmptyUI);

        // -1 redraws every row, as after a fresh load. Any other value redraws just that row, as
        // after one sign-in.
        if (pos == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(pos);
        }
    }

    public void startRefreshAnimation() {
        setVisibility(R.id.rl_refreshing, View.VISIBLE);
        if (refreshAnimator == null) {
            // Animates from 0 up to loadingFrames.length (3) over one second, repeating
            // indefinitely. The modulo below maps the end value 3 back to frame 0, so the index
            // never runs past the array.
            refreshAnimator = ValueAnimator.ofInt(0, loadingFrames.length).setDuration(1000);
            refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
            refreshAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (int) animation.getAnimatedValue();
                    waitingText.setText(refreshingText + loadingFrames[index % loadingFrames.length]);
                }
            });
        }
        // The same animator instance is reused on later refreshes.
        refreshAnimator.start();
    }

    public void stopRefreshAnimation() {
        setVisibility(R.id.rl_refreshing, View.GONE);
        if (refreshAnimator != null) {
            // Cancelling leaves the last drawn dot frame in the label, which is hidden along with
            // its layout.
            refreshAnimator.cancel();
        }
    }

    @Override
    public void showSignInDialog(final int index) {
        LocationPoint locationPoint = presenter.getLocationPoint(index);
        // The location name is wrapped in a font tag so the dialog shows it in colour, and confirm
        // passes the same index to confirmSignIn.
        MessageDialog messageDialog = new MessageDialog(getContext(), "签到提醒", "是否在<font color = '#6435FE'>" + locationPoint.getName() + "</font>进行签到？", "确认", "取消", "check", new MessageDialog.ButtonListener() {
            @Override
            public void onConfirm(String action, String msg) {
                presenter.confirmSignIn(index);
            }

            @Override
            public void onCancel(String msg) {

            }
        });
        messageDialog.applyButtonColors();
        messageDialog.show();
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on the first call and returns the same instance afterwards.
        if (presenter == null) {
            presenter = new SignInPresenter(this);
        }
        return presenter;
    }
}
