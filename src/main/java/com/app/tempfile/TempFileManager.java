/*
 * Locates and deletes a single temp.dat file kept in a per-package folder on external storage,
 * reached through one lazily created shared instance. getTempRootDir picks the base folder,
 * getPackageDir builds and creates the package folder under it, and getTempFile resolves the file
 * inside that. clearTempFile asks getTempFile not to create the file, so it only deletes a file
 * that already exists.
 */
package com.app.tempfile;

import android.content.Context;

import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StorageUtil;

import java.io.File;
import java.io.IOException;

/**
 * 缓存文件管理器
 */

public class TempFileManager {

    /**
     * The holder class is loaded only on first call, so the instance is created lazily without
     * locking.
     */
    public static TempFileManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * While false, getPackageDir builds its path from the external storage root instead of
     * FileUtil's cache path.
     */
    private boolean useCachePath = false;//是否使用系统缓存目录

    public void clearTempFile(Context context) {
        // Passing false means a missing file is not created just to be deleted.
        File file = getTempFile(context, false);
        if (file != null && file.exists())
            file.delete();
    }

    private String getTempRootDir() {
        String sRootDir = StorageUtil.getExternalStorageDirectory();
        String sAndroidPath = sRootDir + File.separator + "Android/temp";
        File fAndroidRootDir = new File(sAndroidPath);
        if (fAndroidRootDir.exists() && fAndroidRootDir.isDirectory()) {
            return fAndroidRootDir.getAbsolutePath();
        } else if (fAndroidRootDir.mkdirs())
            return fAndroidRootDir.getAbsolutePath();
        return sRootDir;
    }

    private String getPackageDir(Context context) {
        String sPackageName = context.getPackageName();
        String sAndroidPkgPath = getTempRootDir() + File.separator + sPackageName + File.separator + "files";
        if (useCachePath){
            sAndroidPkgPath = FileUtil.getCachePath() + "/key";
        }
        MLog.e("tempdev","AndroidPkgPath:"+sAndroidPkgPath);
        File fAndroidPkgPathDir = new File(sAndroidPkgPath);
        if (!(fAndroidPkgPathDir.exists() && fAndroidPkgPathDir.isDirectory()))
            fAndroidPkgPathDir.mkdirs();
        return fAndroidPkgPathDir.getAbsolutePath();
    }

    private File getTempFile(Context context, boolean autoCreate) {
        String sFilePath = getPackageDir(context) + "/temp.dat";
        File fTmpFile = new File(sFilePath);
        if (fTmpFile.exists()) {
            return fTmpFile;
        } else {
            if (autoCreate) {
                try {
                    // On IOException the method returns null instead of the file; with autoCreate
                    // false a missing file is returned as is.
                    fTmpFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    fTmpFile = null;
                }
            }
            return fTmpFile;
        }

    }

    protected static class SingletonHolder {
        public static final TempFileManager INSTANCE = new TempFileManager();
    }

}
