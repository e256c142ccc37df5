/*
 * Shows the user's own position on a map with a header of name, address and avatar, hides the map
 * behind a blur for non-VIP users on first showing, and routes buttons either to navigation
 * screens or to a phone-number login. onCreateContent builds the MapView and AMap, and
 * onAfterCreate then relies on that map to attach its load listener and start the locator. After
 * that, the MapView and locator follow the fragment's resume, pause, destroy and save calls. Each
 * successful fix becomes an address string that is cached as the last location, written into the
 * shared User and pushed to the header. The presenter calls resetOverlays after a successful login
 * and onPhoneVerified after recharge data loads.
 */
package com.module.location;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.braletia.shape.AnsenEditText;
import com.app.activity.BaseFragment;
import com.app.dialog.InputDialog;
import com.app.dialog.MessageDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.toast.FastClickListener;
import com.app.util.MLog;
import com.module.historyroute.R;
import com.bravatro.MapHelper;
import com.bravatro.amap.AmapLocator;

public class LocationFragment extends BaseFragment implements LocationView {
    /**
     * Created lazily by getPresenter; updateVipView and the click handler dereference it, so it
     * must exist before either runs.
     */
    private LocationPresenter presenter;
    private MapView mapView = null;
    private AMap map;
    private UiSettings uiSettings;
    private InputDialog phoneDialog;
    /**
     * Stays true until the first non-VIP display, so the blur and trial dialog are triggered at
     * most once per fragment instance.
     */
    private boolean firstShow = true;
    private ImagePresenter avatarPresenter;

    /**
     * Null until onAfterCreate, which is why the lifecycle methods null-check it before starting
     * or stopping.
     */
    private AmapLocator locator;
    private AnsenEditText phoneEdit;
    private MessageDialog trialDialog;
    /**
     * Shared user object from BaseRuntimeData, filled by loadUser; showLocation writes the address
     * into it and refreshUserInfo reads it back.
     */
    private User user;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set first because initMap and the view lookups below search the
        // inflated content.
        setContentView(R.layout.fragment_location);
        super.onCreateContent(savedInstanceState);
        this.initMap(savedInstanceState);
        this.initUiSettings();
        // The map-type toggle stays disabled until onMapLoaded enables it, so the type cannot be
        // switched before the map is ready.
        setEnabled(R.id.iv_change_map, false);//设置卫星地图按钮
        phoneEdit = (AnsenEditText) findViewById(R.id.et_phone);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        // 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        mapView.onCreate(savedInstanceState);

        // Keeps the first AMap instance if initMap runs again on the same fragment.
        if (map == null) {
            map = mapView.getMap();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            updateVipView();
        }
        MLog.i("tracer", "onFragmentVisibleChange");

    }

    @Override
    public void onFirstLoad() {
        className = "LocationFragment";
        super.onFirstLoad();
        // Ensures the presenter exists before updateVipView dereferences it on the next line.
        if (null == presenter) {
            getPresenter();
        }
        updateVipView();
        refreshUserInfo();
        MLog.i("tracer", "onFirstLoad");
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.i("tracer", "onResume");
        if (null != mapView) {
            mapView.onResume();
        }
        // Each resume restarts location updates that onPause stopped; before onAfterCreate there
        // is no locator to restart.
        if (null != locator) {
            locator.startLocating();
        }
    }

    public void updateVipView() {
        // VIP users get the map unblurred; a non-VIP user sees the blur only on the first call,
        // with the trial dialog posted 200 ms later, and later calls remove it; atv_free is hidden
        // on every path.
        if (presenter.getCurrentUser().isVip()) {
            hideBlur();
            setVisibility(R.id.atv_free, View.GONE);
        } else {
            if (firstShow) {
                firstShow = false;
                showBlur();
                setVisibility(R.id.atv_free, View.GONE);
                // Posting through mapView runs the dialog on the UI thread after the delay rather
                // than inside the visibility callback.
                mapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTrialDialog();
                    }
                }, 200);
            } else {
                hideBlur();
                setVisibility(R.id.atv_free, View.GONE);
            }
        }

    }

    public void showBlur() {
        setVisibility(R.id.iv_blur, View.VISIBLE);
    }

    public void hideBlur() {
        setVisibility(R.id.iv_blur, View.GONE);
    }

    private void showTrialDialog() {
        // The dialog is built once and reused; its dismiss listener removes the blur, so closing
        // it by any means reveals the map.
        if (trialDialog == null) {
            trialDialog = new MessageDialog(getContext(), "免费试用", "点击按钮立刻查询您的位置", "免费查询我的位置", "", new MessageDialog.ButtonListener() {
                @Override
                public void onCancel(String tag) {

                }

                @Override
                public void onConfirm(String tag, String extra) {

                }
            });
            trialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideBlur();
                    setVisibility(R.id.atv_free, View.GONE);
                }
            });
        }
        trialDialog.show();
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // map is non-null here only because initMap ran in onCreateContent, which must precede
        // this call.
        map.addOnMapLoadedListener(mapLoadedListener);
        locator = new AmapLocator();
        locator.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Error code 0 is treated as a valid fix; any other result or a null location
                // leaves the progress indicator showing.
                if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                    String province = aMapLocation.getProvince();
                    String city = aMapLocation.getCity();
                    String area = aMapLocation.getDistrict();
                    String street = aMapLocation.getStreet();
                    String aoi = aMapLocation.getAoiName();
                    // When province and city are the same text, the province is dropped so it is
                    // not repeated, e.g. province P, city P, district D, street S, AOI A gives
                    // PDSA instead of PPDSA.
                    if (TextUtils.equals(province, city)) {
                        province = "";
                    }
                    String newAddress = province + city + area + street + aoi;
                    // An empty result falls back to the cached last location, and a non-empty one
                    // replaces it, so the cache always holds the last non-empty address.
                    if (TextUtils.isEmpty(newAddress)) {
                        newAddress = BaseRuntimeData.getInstance().getLastLocation();
                    } else {
                        BaseRuntimeData.getInstance().setLastLocation(newAddress);
                    }
                    showLocation(newAddress);
                    refreshUserInfo();
                } else {
                    setVisibility(R.id.pb_wait, true);
                }
            }
        });
        // Defaults to 2 when the client config is missing or its interval is zero or negative;
        // otherwise the configured interval is used.
        int time = 2;
        if (null != presenter.getClientConfig() && presenter.getClientConfig().getInteral() > 0) {
            time = presenter.getClientConfig().getInteral();
        }
        locator.start(getContext(), true, time);
        locator.startLocating();
    }

    @Override
    public void resetOverlays() {
        // Dropping the reference makes the next showPhoneDialog build a fresh dialog.
        if (null != phoneDialog) {
            phoneDialog.dismiss();
            phoneDialog = null;
        }
        setVisibility(R.id.atv_free, View.GONE);
        setVisibility(R.id.iv_blur, View.GONE);
    }

    /**
     * Once the map has loaded, it centres on the default location and unlocks the map-type toggle
     * disabled in onCreateContent.
     */
    private AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            MapHelper.showDefaultLocation(map);
            setEnabled(R.id.iv_change_map, true);//设置卫星地图按钮
        }
    };
    /**
     * One listener dispatches on view id for every view registered in addViewAction.
     */
    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_my_location) {//定位到我的位置
                MapHelper.showDefaultLocation(map);
            } else if (viewId == R.id.atv_check) {//查看位置
                presenter.getController2().gotoAddFriend();
            } else if (viewId == R.id.atv_check_track) {//查看轨迹
                // loadUser re-reads the shared user and may pass null when none is stored.
                presenter.getController2().gotoCheckTrack(loadUser());
            } else if (viewId == R.id.iv_change_map) {//切换地图类型
                if (null != map) {
                    // Any type other than satellite switches to satellite; satellite switches back
                    // to normal.
                    map.setMapType(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
                }
            } else if (viewId == R.id.atv_free) {//免费试用
                showPhoneDialog();
            } else if (viewId == R.id.iv_blur) {
            } else if (viewId == R.id.tv_add) {
                presenter.getController2().gotoAddFriend();
            } else if (viewId == R.id.et_phone) {
                // Navigates only for a logged-in VIP user; otherwise the click does nothing here.
                if (presenter.isLoggedIn() && presenter.isVipUser()) {
                    presenter.getController2().gotoAddFriend();
                }
            } else if (viewId == R.id.tv_serach) {
                queryByPhone();
            }
        }
    };

    private void showLocation(String address) {
        // The progress indicator shows while the address is null or empty, and the user's location
        // then holds a placeholder text instead.
        setVisibility(R.id.pb_wait, TextUtils.isEmpty(address));
        user.setLocation(!(null != address && !TextUtils.isEmpty(address)) ? "位置获取中" : address);
    }

    public User loadUser() {
        // Re-reads the shared user on every call and changes it in place, so the nickname and
        // last-active time are overwritten on the stored object.
        user = BaseRuntimeData.getInstance().getUser();
        if (null == user) {
            return null;
        }
        // Milliseconds are cut to whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        user.setLast_active_at(System.currentTimeMillis() / 1000);
        user.setNickname("我自己");
        return user;
    }


    private void submitPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        // Only the length is checked: exactly 11 characters goes to login, any other non-empty
        // length shows an error toast.
        if (phone.length() == 11) {
            presenter.login(phone);
        } else {
            showToast("手机号不正确");
        }
    }

    private void initUiSettings() {
        uiSettings = map.getUiSettings();
        // Zoom controls are hidden; zooming is left to gestures.
        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.iv_my_location, clickListener);
        setViewClickListener(R.id.atv_check, clickListener);
        setViewClickListener(R.id.atv_check_track, clickListener);
        setViewClickListener(R.id.iv_change_map, clickListener);
        setViewClickListener(R.id.iv_blur, clickListener);
        setViewClickListener(R.id.atv_free, clickListener);
        setViewClickListener(R.id.tv_add, clickListener);
        setViewClickListener(R.id.et_phone, clickListener);
        setViewClickListener(R.id.tv_serach, clickListener);
    }

    private void queryByPhone() {
        if (null == phoneEdit) {
            return;
        }
        String phone = phoneEdit.getText().toString();
        // Empty input shows a toast; 11 characters continue only if checkLoggedIn returns true,
        // then VIP users navigate and others load recharge data; other lengths show a length
        // toast.
        if (phone.length() == 0) {
            showToast("手机号不能为空");
            return;
        }
        if (phone.length() == 11) {
            if (presenter.checkLoggedIn()) {
                if (presenter.isVipUser()) {
                    presenter.getController2().gotoAddFriend();
                } else {
                    presenter.loadRecharge("find_friend");
                }
            }
        } else {
            showToast("请输入11位的手机号码");
        }
    }

    @Override
    public void onPhoneVerified(String phone) {
        // Reached from the presenter once recharge data is cached; it navigates only when recharge
        // is enabled.
        if (presenter.getController2().isRechargeEnabled()) {
            presenter.getController2().gotoAddFriend();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (null != mapView) {
            mapView.onDestroy();
        }
        if (null != locator) {
            // Stops location updates so no callback reaches views that are being torn down.
            locator.stopLocating();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        if (null != mapView) {
            mapView.onPause();
        }
        if (null != locator) {
            locator.stopLocating();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        if (null != mapView) {
            // Forwards state to the MapView so it can restore it in onCreate from the bundle
            // passed to initMap.
            mapView.onSaveInstanceState(outState);
        }
    }

    private void showPhoneDialog() {
        if (phoneDialog == null) {
            // Built once and reused; the input is cleared on each showing so earlier text does not
            // reappear, and touches outside do not close it.
            phoneDialog = new InputDialog(getContext(), "输入本机号码查询位置", "", "请输入本机手机号码查询您的位置", InputType.TYPE_CLASS_PHONE, "确认", false, new InputDialog.InputListener() {
                @Override
                public void onInput(String value) {
                    submitPhone(value);
                }
            });
        }
        phoneDialog.setCanceledOnTouchOutside(false);
        phoneDialog.setInputText("");
        phoneDialog.show();
    }


    private void refreshUserInfo() {
        // Loads the user lazily; with no user the header is hidden and nothing else is filled.
        if (null == user) loadUser();
        if (null == user) {
            setVisibility(R.id.acl_top_container, View.GONE);
            return;
        } else {
            setVisibility(R.id.acl_top_container, View.VISIBLE);

        }
        // avatarPresenter is only set in getPresenter, so the avatar is skipped until that has
        // run.
        if (null != avatarPresenter) {
            avatarPresenter.displayImage(user.getAvatar_url(), (ImageView) findViewById(R.id.riv_avatar));
        }
        setText(R.id.tv_name, user.getNickname());
        setText(R.id.tv_location, user.getLocation());
    }


    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new LocationPresenter(this);
        }
        // A new ImagePresenter is created on every call, replacing the previous one.
        avatarPresenter = new ImagePresenter();
        return presenter;
    }
}
