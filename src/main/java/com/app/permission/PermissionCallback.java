package com.app.permission;

import java.util.List;

/**
 * 权限申请结果
 */
public interface PermissionCallback {
    /** 全部授予 */
    void onPermissionsGranted(int requestCode);

    /** 有权限被拒绝，列出被拒绝的权限 */
    void onPermissionsDenied(int requestCode, List<PermissionEntry> deniedList);

    /** 被拒绝且不再询问，只能到系统设置中开启 */
    void onForceDenied(int requestCode);
}
