/*
 * Builds paths under the app's cache and private directories from the context held by RuntimeData,
 * and wraps common java.io.File checks. Every path getter returns an empty string when no context
 * or directory is available. subDir creates the folder on the way, so the image, plugin and video
 * getters point at folders that exist once creation succeeds. URL cache names come from Util.md5,
 * so the same URL always maps to the same file.
 */
package com.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * 应用目录与文件操作
 */
public class FileUtil {

    private static Context context() {
        return RuntimeData.getInstance().getContext();
    }

    /** 缓存目录（外部缓存优先） */
    public static String getCachePath() {
        Context context = context();
        if (context == null) {
            return "";
        }
        // The external cache directory can be null, for example when shared storage is
        // unavailable, and the internal cache is then used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** 私有文件目录 */
    public static String getPrivatePath() {
        Context context = context();
        return context == null ? "" : context.getFilesDir().getAbsolutePath();
    }

    public static String getFilePath() {
        return getPrivatePath();
    }

    public static String getImageCachePath() {
        return subDir(getCachePath(), "image");
    }

    public static String getPluginPath() {
        return subDir(getPrivatePath(), "plugin");
    }

    private static String subDir(String parent, String name) {
        // Without this check an empty parent would give a path at the filesystem root: "" + "/" +
        // "image" is "/image".
        if (TextUtils.isEmpty(parent)) {
            return "";
        }
        String dir = parent + File.separator + name;
        // The result of makeDir is not checked, so the path is returned even if creation failed.
        makeDir(dir);
        return dir;
    }

    /** 网络文件的本地文件名：地址的 md5 */
    public static String getFileNameByUrl(String url) {
        return Util.md5(url);
    }

    public static String getCacheFilePath(String url) {
        // With no cache directory this gives the separator followed by the 32-character hash,
        // rooted at "/".
        return getCachePath() + File.separator + getFileNameByUrl(url);
    }

    public static File getVideoCacheFile(String url) {
        return new File(subDir(getCachePath(), "video"), getFileNameByUrl(url));
    }

    /** 路径最后一段 */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // lastIndexOf returns -1 when there is no slash, so the whole string comes back. A path
        // ending in '/' gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isExist(String path, boolean isDir) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return isDir ? file.isDirectory() : file.isFile();
    }

    public static boolean isEmptyFile(String path) {
        // Returns true alike for a missing path, a directory and a zero-length file.
        return !isFileExists(path) || new File(path).length() == 0;
    }

    public static boolean makeDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // An existing directory counts as success; mkdirs also creates missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** 删除目录下的文件（含子目录中的） */
    public static void deleteFilesByDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Recursion empties the sub directory first, because File.delete fails on a non-empty
            // directory. The sub directory itself is then deleted too.
            if (file.isDirectory()) {
                deleteFilesByDirectory(file.getAbsolutePath());
            }
            file.delete();
        }
    }
}
