/*
 * Returns the app-specific external files directory when shared storage is mounted, otherwise
 * internal files. RuntimeData must already hold a context, because it is used without a null
 * check.
 */
package com.app.util;

import android.content.Context;
import android.os.Environment;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * 存储目录
 */
public class StorageUtil {

    /** 应用的外部存储目录，不可用时为私有目录 */
    public static String getExternalStorageDirectory() {
        Context context = RuntimeData.getInstance().getContext();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
