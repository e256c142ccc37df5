/*
 * Helpers for a theme-package directory and for reading local files. The directory path is built
 * on FileUtil's private path. File reading returns raw bytes or a UTF-8 string, and a missing file
 * or a read error gives an empty result rather than an exception.
 */
package com.app.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 主题包（zip）目录与本地文件读取
 */
public class WeexUtil {

    /** 主题包解压目录 */
    public static String getWeexJsPath() {
        String dir = FileUtil.getPrivatePath();
        // No private path means no base directory, so callers get "" to check for.
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        return dir + File.separator + "weex";
    }

    /** 形如 scheme://域名/路径 的地址是否带域名（或 ip:端口） */
    public static boolean hasDomainName(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int idx = url.indexOf("://");
        String rest = idx >= 0 ? url.substring(idx + 3) : url;
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int pos = rest.indexOf(c);
            if (pos >= 0 && pos < end) {
                end = pos;
            }
        }
        String host = rest.substring(0, end);
        return !TextUtils.isEmpty(host) && (host.contains(".") || host.contains(":"));
    }

    public static byte[] loadLocalFileBytes(String path) {
        // null means the file is missing or could not be read, and loadLocalFile turns both cases
        // into "".
        if (!FileUtil.isFileExists(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            MLog.e("weex", "load " + path + ":" + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static String loadLocalFile(String path) {
        byte[] data = loadLocalFileBytes(path);
        // An empty file and a missing file both give "", so callers cannot tell them apart.
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
