/*
 * Eager singleton that tells whether runtime permissions are granted, using the context held by
 * RuntimeData.
 */
package com.app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.app.model.RuntimeData;

/**
 * 检查权限是否已授予
 */
public class PermissionChecker {
    private static final PermissionChecker instance = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return instance;
    }

    public boolean hasPermission(String permission) {
        Context context = RuntimeData.getInstance().getContext();
        // With no context available it answers false instead of throwing.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 全部已授予才返回 true */
    public boolean hasPermissions(String... permissions) {
        // Stops at the first missing permission; an empty argument list returns true.
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }
}
