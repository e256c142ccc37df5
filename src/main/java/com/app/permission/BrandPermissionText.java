/*
 * Maps a permission name, or one of the special keys "permission" and "notify", to the label a
 * user would look for in the system settings of the device's brand. describe normalises
 * Build.BRAND, chooses one of the per-brand tables by substring match and looks the key up. Each
 * call builds a new HashMap, so nothing is cached or shared between calls. describePermission is
 * the shortcut for the name of the permission settings screen.
 */
package com.app.permission;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

// 针对不同的手机品牌，设置其设置权限的操作
public class BrandPermissionText {

    /**
     * 解释权限操作
     */
    public String describe(String permission) {
        String brand = getBrand();
        // Trimming and lowercasing lets a value such as " SomeBrand " match the lowercase
        // substrings below. A null or empty brand becomes "", which matches none of them and falls
        // to the default table.
        brand = TextUtils.isEmpty(brand) ? "" : brand.trim().toLowerCase();
        String text;
        // Branches are tested in order and the first substring hit wins; the second branch uses
        // the same default table as the fallback.
        if (brand.contains("xiaomi")) {
            text = xiaomiTexts().get(permission);
        } else if (brand.contains("huawei")) {
            text = defaultTexts().get(permission);
        } else if (brand.contains("oppo")) {
            text = oppoTexts().get(permission);
        } else if (brand.contains("vivo")) {
            text = vivoTexts().get(permission);
        } else if (brand.contains("meizu")) {
            text = meizuTexts().get(permission);
        }else {
            text = defaultTexts().get(permission);
        }
        // A key missing from the chosen table yields null, for example any permission other than
        // the seven listed, or a listed key in different case.
        return text;
    }

    public String describePermission() {
        // Returns the chosen table's label for the permission settings page, e.g. 权限管理 or 应用权限
        // depending on the branch taken.
        return describe("permission");
    }

    private String getBrand() {
        return Build.BRAND;
    }

    /**
     * Each table holds the same nine keys and only the labels differ; the notify value is a menu
     * path whose steps are joined by "->".
     */
    private HashMap<String, String> xiaomiTexts() {
        HashMap<String, String> texts = new HashMap<String, String>();
        texts.put("android.permission.CAMERA", "相机");
        texts.put("android.permission.WRITE_EXTERNAL_STORAGE", "读写手机存储");
        texts.put("android.permission.ACCESS_FINE_LOCATION", "定位");
        texts.put("android.permission.ACCESS_BACKGROUND_LOCATION", "定位");
        texts.put("android.permission.READ_PHONE_STATE", "获取手机信息");
        texts.put("android.permission.RECORD_AUDIO", "录音");
        texts.put("android.permission.READ_CONTACTS", "读取通讯录");
        texts.put("permission", "权限管理");
        texts.put("notify", "通知管理->允许通知");
        return texts;
    }

    private HashMap<String, String> defaultTexts() {
        HashMap<String, String> texts = new HashMap<String, String>();
        texts.put("android.permission.CAMERA", "相机");
        texts.put("android.permission.WRITE_EXTERNAL_STORAGE", "存储");
        texts.put("android.permission.ACCESS_FINE_LOCATION", "位置");
        texts.put("android.permission.READ_PHONE_STATE", "电话");
        texts.put("android.permission.ACCESS_BACKGROUND_LOCATION", "位置");
        texts.put("android.permission.RECORD_AUDIO", "麦克风");
        texts.put("android.permission.READ_CONTACTS", "读取通讯录");
        texts.put("permission", "权限");
        texts.put("notify", "通知->允许通知");
        return texts;
    }

    private HashMap<String, String> vivoTexts() {
        HashMap<String, String> texts = new HashMap<String, String>();
        texts.put("android.permission.CAMERA", "相机");
        texts.put("android.permission.WRITE_EXTERNAL_STORAGE", "存储");
        texts.put("android.permission.ACCESS_FINE_LOCATION", "定位");
        texts.put("android.permission.ACCESS_BACKGROUND_LOCATION", "定位");
        texts.put("android.permission.READ_PHONE_STATE", "电话");
        texts.put("android.permission.RECORD_AUDIO", "麦克风");
        texts.put("android.permission.READ_CONTACTS", "读取通讯录");
        texts.put("permission", "权限");
        texts.put("notify", "通知->允许通知");
        return texts;
    }

    private HashMap<String, String> oppoTexts() {
        HashMap<String, String> texts = new HashMap<String, String>();
        texts.put("android.permission.CAMERA", "相机");
        texts.put("android.permission.WRITE_EXTERNAL_STORAGE", "存储空间");
        texts.put("android.permission.ACCESS_FINE_LOCATION", "位置信息");
        texts.put("android.permission.ACCESS_BACKGROUND_LOCATION", "位置信息");
        texts.put("android.permission.READ_PHONE_STATE", "电话");
        texts.put("android.permission.RECORD_AUDIO", "麦克风");
        texts.put("android.permission.READ_CONTACTS", "读取通讯录");
        texts.put("permission", "应用权限");
        texts.put("notify", "通知管理->允许通知");
        return texts;
    }

    /**
     * This is the only table that gives background location a label different from fine location.
     */
    private HashMap<String, String> meizuTexts() {
        HashMap<String, String> texts = new HashMap<String, String>();
        texts.put("android.permission.CAMERA", "拍照或录像");
        texts.put("android.permission.WRITE_EXTERNAL_STORAGE", "读写手机存储");
        texts.put("android.permission.ACCESS_FINE_LOCATION", "获取定位");
        texts.put("android.permission.ACCESS_BACKGROUND_LOCATION", "始终获取定位");
        texts.put("android.permission.READ_PHONE_STATE", "获取手机识别码");
        texts.put("android.permission.RECORD_AUDIO", "通话及本地录音");
        texts.put("android.permission.READ_CONTACTS", "读取通讯录");
        texts.put("permission", "权限管理");
        texts.put("notify", "应用通知管理->允许通知");
        return texts;
    }
}
