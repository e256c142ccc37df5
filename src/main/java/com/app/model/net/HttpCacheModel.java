/*
 * Caches raw API response text on disk, keyed by a trimmed URL path, with an in-memory map from
 * key to file that carries the server-given expiry. cache() accepts only error-free CoreProtocol
 * results whose expired_at is still ahead, writes the raw text to a new numbered file, then under
 * the lock swaps the map entry and deletes the file it replaces. hit() reads that map under the
 * same lock and loads the file's bytes. Paged URLs get an empty key, so they are never stored or
 * looked up.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.model.protocol.CoreProtocol;
import com.app.util.FileUtil;
import com.app.util.LimitedAgeMemoryCache;
import com.app.util.MLog;
import com.app.util.WeexUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReentrantLock;

/***
 * api缓存
 */
public class HttpCacheModel {
    /**
     * Guards cacheModes so the delete-old-file-then-put swap in cache() and the lookup-and-read in
     * hit() never interleave.
     */
    private ReentrantLock reentrantLock = new ReentrantLock();
    /**
     * Numbers cache files from 0 for this process; a name whose file already exists makes
     * objectSaveToFile return false, and that response goes uncached.
     */
    private int fileIndex = 0;
    /**
     * Maps each cache key to the full path of its file, each entry stored with the expired_at
     * given to put.
     */
    private LimitedAgeMemoryCache<String> cacheModes = new LimitedAgeMemoryCache<String>();

    private HttpCacheModel() {
    }

    /**
     * The holder class creates the single instance on first use.
     */
    public static HttpCacheModel getInstance() {
        return Instance.httpCacheModel;
    }

    public <T> void cache(String url, T cacheData, String rawStr) {
        if (!(cacheData instanceof CoreProtocol))
            return;
        CoreProtocol cr = (CoreProtocol) cacheData;
        if (!cr.isErrorNone())
            return;
        long expired_at = cr.getExpired_at();
        if (MLog.debug)
            MLog.i("apicache", "Expired_at: " + expired_at + " url:" + url);
        // expired_at is in seconds; with the clock at 1000.4 s the integer division gives 1000, so
        // expired_at must be at least 1001 to be kept.
        if (expired_at == 0 || expired_at < (System.currentTimeMillis() / 1000) + 1) {
            return;
        }
        String key = getCacheKeyByUrl(url);
        if (TextUtils.isEmpty(key)) {
            MLog.i("apicache", "not hit");
            return;
        }
        // The file is written before taking the lock, so disk writes never hold it.
        String fileName = getUniqueFileName();
        boolean ok = objectSaveToFile(fileName, rawStr);
        if (!ok) {
            return;
        }
        reentrantLock.lock();
        String oldFile = cacheModes.get(key);
        if (MLog.debug)
            MLog.i("apicache", "save key:" + key + " old file:" + oldFile + " new file:" + fileName);
        // Each key keeps one file on disk: the file it replaces is removed before the new name is
        // stored.
        if (!TextUtils.isEmpty(oldFile)) {
            FileUtil.deleteFile(oldFile);
        }
        cacheModes.put(key, fileName, expired_at);
        reentrantLock.unlock();

    }

    /**
     * Returns null for an empty key or a key with no entry; otherwise returns whatever
     * loadLocalFileBytes reads from the stored path.
     */
    public byte[] hit(String url) {
        byte[] content = null;
        String key = getCacheKeyByUrl(url);
        if (TextUtils.isEmpty(key))
            return null;
        reentrantLock.lock();
        String fileName = cacheModes.get(key);
        if (!TextUtils.isEmpty(fileName)) {
            if (MLog.debug)
                MLog.i("apicache", "hit key= " + key + " file:" + fileName);
            content = WeexUtil.loadLocalFileBytes(fileName);
        }
        reentrantLock.unlock();
        return content;
    }

    public void deleteCacheDataDir() {
        String dir = getCacheDataDir();
        if (!TextUtils.isEmpty(dir)) {
            FileUtil.deleteFilesByDirectory(dir);
        }
    }

    /**
     * Synchronized so concurrent cache() calls each take a distinct index.
     */
    private synchronized String getUniqueFileName() {
        String fileName = getCacheDataDir() + "/" + this.fileIndex + ".ch";
        this.fileIndex++;
        return fileName;

    }

    /**
     * Returns true only after the text is fully written; empty content, an existing file, a failed
     * createNewFile or any exception gives false.
     */
    private boolean objectSaveToFile(String fileName, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        boolean ok = false;
        File f = new File(fileName);
        if (f.exists()) {
            return false;
        }
        try {
            if (!f.createNewFile()) {
                return false;
            }
            FileOutputStream fstream = new FileOutputStream(f);
            OutputStreamWriter writer = new OutputStreamWriter(fstream, StandardCharsets.UTF_8);
            writer.write(content);
            writer.flush();
            writer.close();
            ok = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ok;
    }

    private String getCacheDataDir() {
        String dir = FileUtil.getCachePath();
        if (TextUtils.isEmpty(dir))
            return "";
        dir += File.separator + "httpcache";
        FileUtil.makeDir(dir);
        return dir;

    }

    private String getCacheKeyByUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        int pageIdx = url.indexOf("?page=");
        if (pageIdx == -1) {
            pageIdx = url.indexOf("&page=");
        }
        if (pageIdx > 0) {
            return "";
        }
        int pos = url.indexOf("/", 7);

        if (pos >= 0) {
            url = url.substring(pos);
        }
        int idx = url.indexOf("&net=");
        if (idx == -1) {
            idx = url.indexOf("?net=");
        }
        if (idx > 0) {
            return url.substring(0, idx);
        }
        return url;
    }


    private static class Instance {
        public static HttpCacheModel httpCacheModel = new HttpCacheModel();
    }


}
