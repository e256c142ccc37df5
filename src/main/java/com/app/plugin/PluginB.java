/*
 * Manages one downloadable resource bundle (images, SVGA animations or native libraries)
 * identified by key plus version. A load first looks for a directory path saved in SPManager under
 * that key; only when none is usable does it download the zip at url, unzip it into the plugin or
 * file directory and record the resulting path. For native bundles, each name in soName is checked
 * against an MD5 and passed to System.load. The status field gates re-entry, and afterLoadCallback
 * and pluginManagerCallback each fire once with 0 or -1 and are then cleared.
 */
package com.app.plugin;

import android.text.TextUtils;

import com.app.model.CustomerCallback;
import com.app.model.CustomerProgress;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.RSAUtil;
import com.app.util.SPManager;
import com.app.util.WeexUtil;
import com.app.util.ZIP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件，在这里不指 Weex 插件，而是本地资源管理 通过本地 so 加载导出符号
 * 所有内容都从远程下载
 * 1. 支持 zip 下载
 * 2. 支持进度
 */

public class PluginB {

    /**
     * TYPE_SO selects the native-library path; TYPE_IMAGE and TYPE_SVGA are treated alike, as a
     * directory that only has to exist.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_SVGA = 2;
    public static final int TYPE_SO = 3;

    /**
     * Both callbacks receive 0 on success or -1 on failure and are nulled after firing, so each
     * registered callback is invoked at most once.
     */
    private CustomerCallback pluginManagerCallback;
    private CustomerCallback afterLoadCallback;

    /**
     * Status moves NONE to LOADING to FINISHED, and drops back to NONE on failure so that a later
     * load call can retry.
     */
    private final int STATUS_NONE = 0;
    private final int STATUS_LOADING = 1;
    private final int STATUS_FINISHED = 2;

    public int type = 0;
    public String key = null; // 用来表示唯一性
    public String url = null; // 远程地址
    public String md5 = null;
    public String version = "";

    private CustomerProgress progress = null;
    private int status = 0;
    private int priority = 0; // 优先级
    private List<String> soName = null; // so的名称，比如 : libcrypto.so

    public String filePath; // 保留资源文件夹地址

    public String getFilePath() {
        if (TextUtils.isEmpty(filePath)) {
            // Lazily filled from the path stored under key_version; it stays empty until an unzip
            // has recorded a path.
            filePath = SPManager.getInstance().getString(getVersionKey());
        }
        return filePath;
    }

    public PluginB() {
    }

    public PluginB(int type, String version, String key, String url, String md5, int priority) {
        this.type = type;
        this.key = key;
        this.url = url;
        this.md5 = md5;
        this.version = version;
        this.priority = priority;
    }

    /**
     * Local-only attempt that returns true only when the stored path exists and, for native
     * bundles, every listed library checks out and loads.
     */
    private boolean load() {
        if (status != STATUS_NONE)
            return false;

        String path = SPManager.getInstance().getString(getVersionKey(), "");
        MLog.i("PluginB", path);
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(path)) {
            if (type == TYPE_SO) {
                if (FileUtil.isFileExists(path)) {
                    isSuccess = loadFromFilePath(path);
                }
            } else if (type == TYPE_SVGA || type == TYPE_IMAGE) {
                if (FileUtil.isExist(path, true)) {
                    status = STATUS_FINISHED;
                    isSuccess = true;
                    if (afterLoadCallback != null) {
                        afterLoadCallback.customerCallback(0);
                        afterLoadCallback = null;
                    }
                }
            }
            // 通知pluginManage 下一个
            if (isSuccess) {
                if (pluginManagerCallback != null) {
                    pluginManagerCallback.customerCallback(0);
                    pluginManagerCallback = null;
                }
            }
        }
        return isSuccess;
    }

    /**
     * The progress listener is null on this route, so the caller receives only the completion
     * callback.
     */
    public void loadWithCallback(CustomerCallback callback) {
        afterLoadCallback = callback;
        load(null);
    }

    /**
     * Synchronized, and it returns at once unless status is NONE, so repeated or concurrent calls
     * never start a second download.
     */
    public synchronized void load(final CustomerProgress listener) {
        // 从 sp 中 检查是否存在版本，如果本地有就直接加载
        if (status != 0)
            return;

        if (load())
            return;

        // Status is set to LOADING before the url check; an empty url quietly resets it to NONE
        // without firing any callback.
        status = STATUS_LOADING;

        if (TextUtils.isEmpty(url)) {
            status = STATUS_NONE;
            return;
        }
        progress = listener;
        // The zip is downloaded to a cache path derived from url; the native branch deletes that
        // file after a successful unzip.
        final String cacheFilePath = FileUtil.getCacheFilePath(url);
        HTTPCaller.Instance().downloadFile(url, new DownloadFileHandler(url, cacheFilePath, false, null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only a 200 response is processed; any other code reaching onSuccess leaves
                // status as LOADING.
                if (statusCode == 200) {
                    String name = null;
                    if (type == TYPE_SO) {
                        String dstDir = FileUtil.getPluginPath();
                        // The returned name is appended to dstDir, for example dstDir + "/" +
                        // name, to form the bundle directory that is loaded and recorded.
                        name = unzip(cacheFilePath, dstDir);
                        if (!TextUtils.isEmpty(name)) { // 判断 是否解压成功
                            String path = dstDir;
                            if (!TextUtils.isEmpty(name))
                                path += "/" + name;
                            loadFromFilePath(path);
                            // Recording the path lets the next load() find the bundle locally
                            // without downloading it again.
                            SPManager.getInstance().putString(getVersionKey(), path);
                            FileUtil.deleteFile(cacheFilePath);
                        } else {
                            loadFail();
                        }
                    } else { // 资源文件
                        String dstDir = FileUtil.getFilePath();
                        name = unzip(cacheFilePath, dstDir);
                        if (!TextUtils.isEmpty(name)) {
                            String path = dstDir;
                            if (!TextUtils.isEmpty(name))
                                path += "/" + name;
                            SPManager.getInstance().putString(getVersionKey(), path);
                            status = STATUS_FINISHED;
                            if (afterLoadCallback != null) {
                                afterLoadCallback.customerCallback(0);
                                afterLoadCallback = null;
                            }
                        } else {
                            loadFail();
                        }
                    }
                    // Any non-null name from either branch reports 0 to the manager; when unzip
                    // failed, loadFail has already reported -1 and cleared the callback.
                    if (name != null && pluginManagerCallback != null) {
                        pluginManagerCallback.customerCallback(0);
                        pluginManagerCallback = null;
                    }
                }
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, float networkSpeed) {
                if (PluginB.this.progress != null) {
                    // The fraction is scaled to a percentage, for example 0.42 becomes 42;
                    // loadFail uses -1 to signal failure on the same channel.
                    PluginB.this.progress.onProgress((int) (progress * 100));
                }
            }

            @Override
            public void onFailure(int code, byte[] responseBody) {
                super.onFailure(code, responseBody);
                // Calling the base handling first, then loadFail resets status and reports -1 to
                // the listeners.
                loadFail();
            }

        });
    }

    /**
     * 必须url为压缩包
     *
     * @param zipFilePath
     */
    public String unzip(String zipFilePath, String dstDir) {
        // Returns null when the zip is missing or extraction throws, and callers treat a null or
        // empty name as failure.
        if (!FileUtil.isFileExists(zipFilePath)) {
            return null;
        }
        if (!FileUtil.isExist(dstDir, true)) {
            FileUtil.makeDir(dstDir);
        }
        String name = null;
        try {
            name = ZIP.UnZipFolder(zipFilePath, dstDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Returning status to NONE is what allows a later load call to try again after any failed
     * step.
     */
    private void loadFail() {
        status = STATUS_NONE;
        if (progress != null) {
            progress.onProgress(-1);
        }
        if (pluginManagerCallback != null) {
            pluginManagerCallback.customerCallback(-1);
            pluginManagerCallback = null;
        }
        if (afterLoadCallback != null) {
            afterLoadCallback.customerCallback(-1);
            afterLoadCallback = null;
        }
    }


    private String getVersionKey() {
        // For example, key "emoji" and version "3" give "emoji_3"; a new version therefore never
        // matches the path stored for an older one.
        return new StringBuilder().append(key).append("_").append(version).toString();
    }

    /**
     * Libraries load in list order; the loop stops at the first empty or mismatching file, and any
     * libraries already loaded by then stay loaded.
     */
    private boolean loadFromFilePath(String dirPath) {
        boolean isSuccess = true;
        synchronized (this) {
            try {
                MLog.i("PluginB", dirPath);
                MLog.i("SoType", type + key);
                if (soName != null) {
                    for (String name : soName) {
                        String path = dirPath + "/" + name;
                        if (FileUtil.isEmptyFile(path)) {
                            isSuccess = false;
                            break;
                        } else {
                            // 校验
                            boolean flag = checkSoFile(path);
                            if (!flag) {
                                isSuccess = false;
                                break;
                            }
                            MLog.i("PluginB", "加载:" + path + " check=" + flag);
                            System.load(path);
                        }
                    }
                    if (isSuccess) {
                        status = STATUS_FINISHED;
                        MLog.i("PluginB", "加载完成");
                        if (afterLoadCallback != null) {
                            afterLoadCallback.customerCallback(0);
                            afterLoadCallback = null;
                        }
                    }
                } else {
                    // A null soName fails without changing status or firing callbacks.
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
            if (!isSuccess)
                status = STATUS_NONE;
            return isSuccess;
        }
    }

    private boolean checkSoFile(String path) {
        // The checksum file sits next to the library, for example libcrypto.so becomes
        // libcrypto.md5; without it, the md5 field must be non-empty and match, ignoring case.
        String md5Path = path.replace(".so", ".md5");
        File file = new File(md5Path);
        if (!file.exists()) {
            return !TextUtils.isEmpty(this.md5) && this.md5.equalsIgnoreCase(RSAUtil.getMd5ByFileName(path));
        }
        String content = WeexUtil.loadLocalFile(md5Path);
        String md5 = RSAUtil.getMd5ByFileName(path);
        MLog.d("plugin", path + ",md5=" + content + ";targetMd5=" + md5);
        if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            // This passes if the checksum file contains the computed digest anywhere in its text,
            // so the file may also hold other text.
            if (content.contains(md5)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void setProgress(CustomerProgress listener) {
        synchronized (this) {
            progress = listener;
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * True only after a load has completed, either from the local path or from a download.
     */
    public boolean isFinished() {
        return status == STATUS_FINISHED;
    }

    public void setPluginManagerCallback(CustomerCallback pluginManagerCallback) {
        this.pluginManagerCallback = pluginManagerCallback;
    }

    public CustomerCallback getPluginManagerCallback() {
        return pluginManagerCallback;
    }

    public void setAfterLoadCallback(CustomerCallback afterLoadCallback) {
        this.afterLoadCallback = afterLoadCallback;
    }

    public CustomerCallback getAfterSoLoadCallback() {
        return afterLoadCallback;
    }

    /**
     * Creates the list on first use; duplicate names are kept and would be checked and loaded
     * again.
     */
    public void addSoName(String name) {
        if(soName == null)
            soName = new ArrayList<>();
        soName.add(name);
    }
    public void setSoName(List<String> soName) {
        this.soName = soName;
    }
    public List<String> getSoName() {
        return soName;
    }
}
