/*
 * Hosts the four-tab main screen and keeps background location running. onCreateContent builds the
 * tabs, keyed by their titles, into a fragment map and shows the first one, then enables
 * background location with a foreground notification. onAfterCreate loads the profile, starts
 * location reporting, asks for a battery-optimization exemption and warns when GPS is off. Tab
 * clicks route through showFragment, which hides every fragment and shows the one under the tapped
 * title in a single transaction. A double back press within three seconds stops location and
 * exits, and EventBus integer event 7 opens any pending URL.
 */
package com.dordabex.auth.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseFragment;
import com.app.activity.BaseWidget;
import com.app.amaplocation.AmapManager;
import com.app.controller.Controllers;
import com.app.dialog.MessageDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.Util;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dordabex.auth.friend.map.FriendMapFragment;
import com.dordabex.auth.location.remind.RemindListFragment;
import com.dordabex.auth.person.PersonFragment;
import com.dordabex.auth.signin.SignInFragment;
import com.module.auth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AuthMainWidget extends BaseWidget implements AuthMainView{
    /**
     * Set once the notification channel exists, so createLocationNotification registers it at most
     * once per widget instance.
     */
    boolean notificationChannelCreated = false;
    private AuthMainPresenter presenter;
    private ImagePresenter imagePresenter;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_auth_main);
        // Paired with the unregister in onDestroy; onEventMainThread receives events only while
        // registered.
        EventBus.getDefault().register(this);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_bottom);
        initTabs("好友");

        // The location manager is obtained with the context from BaseRuntimeData, while the
        // notification is built from the activity.
        AmapManager.getInstance(BaseRuntimeData.getInstance().getContext()).enableBackgroundLocation(createLocationNotification(getActivity()));
    }

    /**
     * The tab title doubles as the key for both the fragment map and showFragment, so currentTab
     * must be one of the four titles below. fragments is replaced on each call but tabEntities is
     * not cleared, so calling this again appends four more entries.
     */
    public void initTabs(String currentTab) {
        fragments = new HashMap<String, BaseFragment>();
        addTab("好友", new FriendMapFragment(), R.mipmap.icon_friend_select, R.mipmap.icon_friend_unselect);
        addTab("地点", new RemindListFragment(), R.mipmap.icon_location_select, R.mipmap.icon_location_unselect);
        addTab("签到", new SignInFragment(), R.mipmap.icon_sign_in_select, R.mipmap.icon_sign_in_unselect);
        addTab("我的", new PersonFragment(), R.mipmap.icon_person_select, R.mipmap.icon_person_unselect);
        setDefaultFragment(currentTab);
    }

    private void addTab(String tab, BaseFragment fragment, int selectID, int unSelectID) {
        fragments.put(tab, fragment);
        tabEntities.add(new com.flyco.tablayout.TabEntity(tab, selectID, unSelectID));
    }

    public void setDefaultFragment(String currentTab) {
        tabLayout.setTabData(tabEntities);
        showFragment(currentTab);
    }

    private final String channelName = "BackgroundLocation";
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always only toasts.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        Controllers.user().getProfile(null);
        AmapManager.getInstance(getContext()).startReportThread();
        // The intent gets an action and data only on API 23 and up when the app is not yet exempt
        // from battery optimizations; startActivity runs only if resolveActivity finds a handler
        // for it.
        Intent intent = new Intent();
        String packageName = getActivity().getPackageName();
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
            }
        }
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
        if (!Util.isGpsEnable(getActivity())) {
            // The dialog is built once and reused, so later calls only show it again; its cancel
            // callback does nothing.
            if (gpsDialog == null) {
                gpsDialog = new MessageDialog(getContext(), "提醒", "请打开GPS定位", "确认", "", new MessageDialog.ButtonListener() {
                    @Override
                    public void onConfirm(String confirmStr, String passValue) {
                        gpsDialog.dismiss();
                    }

                    @Override
                    public void onCancel(String passValue) {

                    }
                });
            }
            gpsDialog.show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // Location is resumed every time the widget resumes, using the application context.
        AmapManager.getInstance(RuntimeData.getInstance().getContext().getApplicationContext()).resumeLocation();
    }

    @Override
    protected void addViewAction() {
        tabLayout.setOnTabSelectListener(tabSelectListener);
    }

    private CommonTabLayout tabLayout;
    private MessageDialog gpsDialog;
    private HashMap<String, BaseFragment> fragments;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();

    /**
     * Both select and reselect go to onTabSelected, so tapping the current tab runs showFragment
     * again.
     */
    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            onTabSelected(position);
        }
        @Override
        public void onTabReselect(int position) {
            onTabSelected(position);
        }
    };
    /**
     * Maps a tab index back to its title, which is the fragments key; for example, index 1 gives
     * 地点 and shows RemindListFragment.
     */
    private void onTabSelected(int index) {
        showFragment(tabEntities.get(index).getTabTitle());
    }

    /**
     * Everything is hidden first, then the target is added on first use and shown, all in one
     * committed transaction; an unknown tag leaves every fragment hidden.
     */
    private void showFragment(String tag) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        hideAllFragments(ft);
        if (fragments != null) {
            Fragment targetFragment = fragments.get(tag);
            if (targetFragment != null) {
                if (!targetFragment.isAdded()) {
                    ft.add(R.id.main_container, targetFragment);
                }
                ft.show(targetFragment);
            }
        }
        ft.commit();
    }

    private void hideAllFragments(FragmentTransaction ft) {
        for (Map.Entry<String, BaseFragment> entry : fragments.entrySet()) {
            if (entry.getValue() != null)
                ft.hide(entry.getValue());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Exits only when two presses fall within 3000 ms. A press at t toasts and records t;
            // a second press at t+2000 gives 2000, which is not above 3000, so location stops, the
            // controller exits and the screen finishes. The method returns false in every case.
            if (System.currentTimeMillis() - lastBackPressTime > 3 * 1000) {
                showToast(R.string.press_again_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AmapManager.getInstance(getContext()).stopLocation();
                presenter.getController().exit();
                finish();
            }
        }
        return false;
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // On event 7, opens the pending URL, then clears it so it is opened only once.
        if (event == 7) {
            if (!TextUtils.isEmpty(Controllers.settings().getPendingUrl())) {
                presenter.openUrl(Controllers.settings().getPendingUrl());
                Controllers.settings().setPendingUrl("");
            }
        }
    }

    private NotificationManager notificationManager = null;

    /**
     * On API 26 and up the channel id is the package name, and the builder must use that same id;
     * older versions use the builder without a channel. The content intent reopens this activity
     * with SINGLE_TOP and CLEAR_TOP, so tapping the notification brings the running instance
     * forward instead of stacking a new one.
     */
    @SuppressLint("NewApi")
    private Notification createLocationNotification(Context mContext) {
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= 26) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String packageName = mContext.getPackageName();
            if (!notificationChannelCreated) {
                //修改通知栏显示
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(packageName, "BackgroundLocation", importance);
                notificationChannel.enableLights(false);
                notificationChannel.setSound(null, null);
                notificationChannel.setLightColor(Color.BLUE);
                //是否显示角标
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationChannelCreated = true;
            }
            builder = new Notification.Builder(mContext.getApplicationContext(), packageName);
        } else {
            builder = new Notification.Builder(mContext.getApplicationContext());
        }
        Intent nfIntent = new Intent(mContext, getActivity().getClass());
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, nfIntent, 0))
                .setContentTitle(RuntimeData.getInstance().getContext().getString(R.string.app_name) + "正在保护您的安全")
                .setOnlyAlertOnce(true)
                .setContentText("关闭" + RuntimeData.getInstance().getContext().getString(R.string.app_name) + "会导致您的位置丢失，请勿关闭")
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        return notification;
    }

    @Override
    public String getCurrentTab() {
        // Reads the entry at the tab bar's current index; the cast holds because addTab only adds
        // TabEntity objects.
        return ((com.flyco.tablayout.TabEntity) tabEntities.get(tabLayout.getCurrentTab())).getKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BasePresenter getPresenter() {
        // Both presenters are created lazily on the first call; imagePresenter is built with -1
        // and is not returned.
        if (presenter == null) {
            presenter = new AuthMainPresenter(this);
        }
        if (imagePresenter == null) {
            imagePresenter = new ImagePresenter(-1);
        }
        return presenter;
    }

    /**
     * The three view constructors only delegate to BaseWidget; setup happens in onCreateContent.
     */
    public AuthMainWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AuthMainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthMainWidget(Context context) {
        super(context);
    }
}
