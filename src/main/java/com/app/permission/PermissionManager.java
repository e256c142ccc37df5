/*
 * Each public request method builds a list of PermissionEntry values with its own request code and
 * hands it to the private request, which drops what PermissionChecker already reports as granted.
 * The remaining keys are asked for through a RequestFragment that holds the code, entries,
 * callback and showSetting flag until the system answers, so each request yields at most one
 * PermissionCallback call. That call may run synchronously before request returns, or later from
 * the fragment.
 */
package com.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。在当前 Activity 上挂一个无界面的 Fragment 发起申请并接收结果；
 * 已全部授予时直接回调 onPermissionsGranted。
 * showSetting 为 true 时，被拒绝且不再询问的权限会打开应用设置页并回调 onForceDenied。
 */
public class PermissionManager {
    public static final int REQUEST_START = 1001;
    public static final int REQUEST_CAMERA = 1002;
    public static final int REQUEST_CONTACTS = 1003;
    public static final int REQUEST_LOCATION = 1004;
    public static final int REQUEST_RECORD = 1005;
    /**
     * Suffixed with the request code, e.g. "permission_request1004" for location, so requests with
     * different codes get different tags.
     */
    private static final String FRAGMENT_TAG = "permission_request";

    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Rebuilt on every call, so the SDK check runs each time; every start entry is created with
     * required false.
     */
    private static List<PermissionEntry> startPermissions() {
        List<PermissionEntry> list = new ArrayList<>();
        list.add(new PermissionEntry(Manifest.permission.READ_PHONE_STATE, "电话", false));
        // Storage is asked for only below Android 10 (API 29); from that level on the list has
        // three entries.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            list.add(new PermissionEntry(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", false));
        }
        list.add(new PermissionEntry(Manifest.permission.ACCESS_FINE_LOCATION, "定位", false));
        list.add(new PermissionEntry(Manifest.permission.ACCESS_COARSE_LOCATION, "定位", false));
        return list;
    }

    public boolean hasPermissions(String[] permissions) {
        return PermissionChecker.getInstance().hasPermissions(permissions);
    }

    /** all 为 true 时检查全部启动权限，否则只看必选的 */
    public boolean hasStartPermissions(boolean all) {
        for (PermissionEntry entry : startPermissions()) {
            // With all false only required entries are checked, and since every start entry is
            // optional, hasStartPermissions(false) returns true without checking any permission.
            if ((all || entry.required) && !PermissionChecker.getInstance().hasPermission(entry.key)) {
                return false;
            }
        }
        return true;
    }

    public void requestStartPermissions(PermissionCallback callback, boolean showSetting) {
        request(REQUEST_START, startPermissions(), callback, showSetting);
    }

    /** 相机 */
    public void request(PermissionCallback callback, boolean showSetting) {
        request(REQUEST_CAMERA, entries("相机", Manifest.permission.CAMERA), callback, showSetting);
    }

    /** 通讯录 */
    public void requestContactsPermission(PermissionCallback callback, boolean showSetting) {
        request(REQUEST_CONTACTS, entries("通讯录", Manifest.permission.READ_CONTACTS), callback, showSetting);
    }

    public void requestLocation(PermissionCallback callback, boolean showSetting) {
        request(REQUEST_LOCATION, entries("定位", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), callback, showSetting);
    }

    public void requestRecordPermission(PermissionCallback callback, boolean showSetting) {
        request(REQUEST_RECORD, entries("麦克风", Manifest.permission.RECORD_AUDIO), callback, showSetting);
    }

    /**
     * Entries built here are all marked required, unlike those of the start list.
     */
    private static List<PermissionEntry> entries(String label, String... permissions) {
        List<PermissionEntry> list = new ArrayList<>();
        for (String permission : permissions) {
            list.add(new PermissionEntry(permission, label, true));
        }
        return list;
    }

    private void request(int requestCode, List<PermissionEntry> entries, PermissionCallback callback, boolean showSetting) {
        List<PermissionEntry> missing = new ArrayList<>();
        // Only missing permissions are requested and reported; e.g. with coarse location granted
        // and fine location not, the system is asked for fine location only.
        for (PermissionEntry entry : entries) {
            if (!PermissionChecker.getInstance().hasPermission(entry.key)) {
                missing.add(entry);
            }
        }
        // With nothing missing the callback runs synchronously, before request returns, and no
        // fragment is attached.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode);
            }
            return;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // A non-FragmentActivity or a finishing activity cannot host the fragment, so every
        // missing entry is reported as denied without asking the user.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            if (callback != null) {
                callback.onPermissionsDenied(requestCode, missing);
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // commitNow attaches the fragment at once; requestPermissions below needs an attached
        // fragment, which a plain commit would not yet provide.
        fragment.set(requestCode, missing, callback, showSetting);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG + requestCode).commitNowAllowingStateLoss();
        String[] permissions = new String[missing.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = missing.get(i).key;
        }
        fragment.requestPermissions(permissions, requestCode);
    }

    /** 无界面 Fragment：发起申请并接收结果，结束后移除自己 */
    public static class RequestFragment extends Fragment {
        /**
         * This state is handed over through set and not through fragment arguments, so a fragment
         * recreated by the system has none of it.
         */
        private int requestCode;
        private List<PermissionEntry> entries;
        private PermissionCallback callback;
        private boolean showSetting;

        void set(int requestCode, List<PermissionEntry> entries, PermissionCallback callback, boolean showSetting) {
            this.requestCode = requestCode;
            this.entries = entries;
            this.callback = callback;
            this.showSetting = showSetting;
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(code, permissions, grantResults);
            // entries is null only when set was never called, as after recreation; the fragment
            // then just removes itself and no callback runs.
            if (entries == null) {
                if (getActivity() != null) {
                    getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                }
                return;
            }
            List<PermissionEntry> denied = new ArrayList<>();
            boolean neverAsk = false;
            for (int i = 0; i < permissions.length; i++) {
                // A missing result for an index, when grantResults is shorter than permissions,
                // counts as a denial.
                if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    for (PermissionEntry entry : entries) {
                        // Every entry with this key is added, so duplicate keys in the list appear
                        // twice in denied.
                        if (entry.key.equals(permissions[i])) {
                            denied.add(entry);
                        }
                    }
                    // After a denial, false here is taken to mean the user chose not to be asked
                    // again, which makes the settings branch eligible.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        neverAsk = true;
                    }
                }
            }
            // An empty result array, as when the request is interrupted, reports every entry as
            // denied while neverAsk stays false.
            if (permissions.length == 0) {
                denied.addAll(entries);
            }
            Activity activity = getActivity();
            if (activity != null) {
                // The fragment removes itself even when the callback is null; the removal is
                // committed asynchronously and tolerates state loss.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback == null) {
                return;
            }
            if (denied.isEmpty()) {
                callback.onPermissionsGranted(requestCode);
            } else if (neverAsk && showSetting && activity != null) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                callback.onForceDenied(requestCode);
            } else {
                callback.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
