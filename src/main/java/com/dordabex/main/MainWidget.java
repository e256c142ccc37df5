/*
 * Hosts the home screen. Creation registers with EventBus, builds the tab strip, opens the
 * location tab and hands the location manager a notification. After creation it loads the profile,
 * starts the report thread, may open battery-optimisation settings and warns when GPS is off.
 * switchTab creates each fragment once and keeps it, hiding the others. Two back presses within
 * three seconds stop location and exit.
 */
package com.dordabex.main;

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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseWidget;
import com.app.amaplocation.AmapManager;
import com.app.controller.Controllers;
import com.app.dialog.MessageDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.presenter.MainPresenter;
import com.app.result.TabHost;
import com.app.util.Util;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brivono.careperson.CarePersonFragment;
import com.module.location.LocationFragment;
import com.module.main.R;
import com.dordabex.person.PersonFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Main screen with four tabs, each backed by a fragment; it also starts background location with
 * a foreground notification.
 */
public class MainWidget extends BaseWidget implements TabHost {
    /**
     * Set only by getPresenter; onKeyDown and the EventBus handler use it.
     */
    private MainPresenter presenter;
    private CarePersonFragment carePersonFragment;
    private PersonFragment personFragment;
    private LocationFragment locationFragment;
    private SafetyFragment safetyFragment;
    /**
     * Milliseconds of the back press that last showed the exit toast; zero means there has been
     * none yet, so the first press always toasts.
     */
    private long lastBackPressTime = 0;
    /**
     * Created on first need and reused by later onAfterCreate calls.
     */
    private MessageDialog gpsDialog;

    public MainWidget(Context context) {
        super(context);
    }

    public MainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_main);
        // Paired with the unregister in onDestroy, so the widget stops getting Integer events once
        // it is destroyed.
        EventBus.getDefault().register(this);
        tabLayout = findViewById(R.id.tl_bottom);
        // switchTab and the tab listener compare against these titles, so changing a title means
        // changing those comparisons too; the second argument is the key getCurrentTab returns.
        tabs.add(new TabEntity("关心的人", "care_person"));
        tabs.add(new TabEntity("定位", "location"));
        tabs.add(new TabEntity("安全", "safety"));
        tabs.add(new TabEntity("我的", "mine"));
        tabLayout.setTabData(tabs);
        // Index 1 is the location tab; setting the strip and calling switchTab with the same title
        // keeps the highlighted tab and the shown fragment in step.
        tabLayout.setCurrentTab(1);
        switchTab("定位");

        // createNotification runs first, creating the channel on API 26 and later before the
        // notification reaches the location manager.
        AmapManager.getInstance(BaseRuntimeData.getInstance().getContext()).enableBackgroundLocation(createNotification(getActivity()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        Controllers.user().getProfile(null);
        AmapManager.getInstance(getContext()).startReportThread();

        Intent intent = new Intent();
        final String packageName = getActivity().getPackageName();
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // On API 23 and later, an app already exempt from battery optimisation goes to the general
        // exemption settings list; otherwise the system is asked to exempt this package directly.
        // Below API 23 the intent gets no action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            } else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
            }
        }

        // Launches only when an activity resolves for the intent, since startActivity would throw
        // ActivityNotFoundException otherwise.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }

        // 检查GPS是否开启
        if (!Util.isGpsEnable(getActivity())) {
            if (gpsDialog == null) {
                // Confirm only dismisses the dialog; cancel does nothing.
                gpsDialog = new MessageDialog(getContext(), "提醒", "请打开GPS定位", "确认", "", new MessageDialog.ButtonListener() {
                    @Override
                    public void onConfirm(String title, String content) {
                        gpsDialog.dismiss();
                    }

                    @Override
                    public void onCancel(String title) {

                    }
                });
            }
            gpsDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes location each time the screen comes back to the foreground.
        AmapManager.getInstance(RuntimeData.getInstance().getContext().getApplicationContext()).resumeLocation();
    }

    private CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();

    @Override
    protected void addViewAction() {
        tabLayout.setOnTabSelectListener(tabListener);
    }

    private OnTabSelectListener tabListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            // Looks up the title by position in the same list given to setTabData, so that order
            // must match the strip.
            CustomTabEntity tab = tabs.get(position);
            switchTab(tab.getTabTitle());
            if (TextUtils.equals(tab.getTabTitle(), "关心的人")) {
            } else if (TextUtils.equals(tab.getTabTitle(), "定位")) {
            } else if (TextUtils.equals(tab.getTabTitle(), "安全")) {
            } else if (TextUtils.equals(tab.getTabTitle(), "我的")) {
            }
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    /**
     * 切换tab
     *
     * @param tab
     */
    private void switchTab(String tab) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding everything first leaves at most one fragment visible: the chosen tab is then
        // added on first use or shown after that.
        hideAllFragments(fragmentTransaction);

        if (TextUtils.equals(tab, "关心的人")) {
            if (carePersonFragment == null) {
                carePersonFragment = new CarePersonFragment();
                fragmentTransaction.add(R.id.main_container, carePersonFragment);
            } else {
                fragmentTransaction.show(carePersonFragment);
            }
        } else if (TextUtils.equals(tab, "定位")) {
            if (locationFragment == null) {
                locationFragment = new LocationFragment();
                fragmentTransaction.add(R.id.main_container, locationFragment);
            } else {
                fragmentTransaction.show(locationFragment);
            }
        } else if (TextUtils.equals(tab, "安全")) {
            if (safetyFragment == null) {
                safetyFragment = new SafetyFragment();
                fragmentTransaction.add(R.id.main_container, safetyFragment);
            } else {
                fragmentTransaction.show(safetyFragment);
            }
        }
        if (TextUtils.equals(tab, "我的")) {
            if (personFragment == null) {
                personFragment = new PersonFragment();
                fragmentTransaction.add(R.id.main_container, personFragment);
            } else {
                fragmentTransaction.show(personFragment);
            }
        }
        // One commit per switch applies the hides and the add or show together.
        fragmentTransaction.commit();
    }

    /**
     * 隐藏所有tab
     *
     * @param ft
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (carePersonFragment != null) {
            ft.hide(carePersonFragment);
        }
        if (personFragment != null) {
            ft.hide(personFragment);
        }
        if (locationFragment != null) {
            ft.hide(locationFragment);
        }
        if (safetyFragment != null) {
            ft.hide(safetyFragment);
        }
    }


    /**
     * 双击退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN counts, so the key-up of the same press is not taken as a second press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            long currentTime = System.currentTimeMillis();
            // Example: presses at 10000 ms and 12500 ms differ by 2500, under 3000, so the second
            // exits. A second press at 13500 ms would differ by 3500, so it only toasts again and
            // resets the time.
            if (currentTime - lastBackPressTime > 3 * 1000) {
                showToast(R.string.press_again_exit);
                lastBackPressTime = currentTime;
            } else {
                AmapManager.getInstance(getContext()).stopLocation(); // 关闭定位服务
                presenter.getController().exit();
                finish();
            }
        }
        // Returns false in every case, back key included, so the event is reported as not handled.
        return false;
    }

    @Subscribe
    public void onEventMainThread(Integer msgCode) {
        // Only message code 7 opens the pending URL, which is then cleared so it opens once.
        if (msgCode == 7) {
            if (!TextUtils.isEmpty(Controllers.settings().getPendingUrl())) {
                presenter.openUrl(Controllers.settings().getPendingUrl());
                Controllers.settings().setPendingUrl("");
            }
        }
    }

    @SuppressLint("NewApi")
    private Notification createNotification(Context context) {
        Notification.Builder builder;
        // API 26 and later need a channel for the builder. It uses the package name as its id and
        // is created at most once per widget instance, through channelCreated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = context.getPackageName();
            if (!channelCreated) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(false);
                // No sound and no lights, so the notification stays silent.
                notificationChannel.setSound(null, null);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                channelCreated = true;
            }
            builder = new Notification.Builder(context.getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }

        /**
         * 点击时执行的操作
         */
        Intent intent = new Intent(context, getActivity().getClass());
        // CLEAR_TOP with SINGLE_TOP brings back the existing instance of this activity on tap
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // setOnlyAlertOnce keeps later updates of the same notification from alerting again.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setContentTitle(RuntimeData.getInstance().getContext().getString(R.string.app_name) + "正在保护您的安全")
                .setOnlyAlertOnce(true)
                .setContentText("关闭" + RuntimeData.getInstance().getContext().getString(R.string.app_name) + "会导致您的位置丢失，请勿关闭")
                .setWhen(System.currentTimeMillis());
        return builder.build();
    }

    @Override
    public String getCurrentTab() {
        // Returns the key of the selected tab, such as location for index 1, not its shown title.
        return ((TabEntity) tabs.get(tabLayout.getCurrentTab())).getKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MainPresenter(this);
        }
        return presenter;
    }

    /**
     * Channel name shown in system settings; the channel id is the package name.
     */
    private final String channelName = "BackgroundLocation";

    private NotificationManager notificationManager = null;
    /**
     * Set once the channel is created; it belongs to this instance and is not shared across
     * widgets.
     */
    boolean channelCreated = false;
}
