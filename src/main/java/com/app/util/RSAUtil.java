/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks, so a large file is
 * never loaded whole. The path overload only wraps the string in a File. A missing file and a read
 * error both end as an empty string.
 */
package com.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 文件校验
 */
public class RSAUtil {

    /** 文件的 md5（小写十六进制），失败返回空串 */
    public static String getMd5ByFile(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : md.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
                // digits: byte -1 becomes "ff" and 10 becomes "0a".
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        } finally {
            // The stream is closed whatever happened above, and close errors are dropped so they
            // cannot replace the result.
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getMd5ByFileName(String path) {
        return path == null ? "" : getMd5ByFile(new File(path));
    }
}
