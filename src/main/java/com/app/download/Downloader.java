/*
 * Downloads one URL into a cache file whose name comes from the URL, on the shared CPU pool, and
 * reports progress, completion or failure to an optional listener. start first checks whether the
 * cached file already matches the expected length and MD5, and if so completes without any network
 * call. Otherwise it fetches the body, writes it through a RandomAccessFile, updates the
 * DownloadInfo as bytes arrive and then checks the MD5. A failure or an MD5 mismatch deletes the
 * file, resets the downloaded size and calls start again, up to five attempts counted in
 * retryCount, which is kept across calls.
 */
package com.app.download;

import android.text.TextUtils;

import com.app.model.net.HTTPCaller;
import com.app.thread.ThreadPoolManager;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.RSAUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Response;

/**
 * 下载器
 */
public class Downloader {

    private DownloadInfo info;
    /**
     * Counts failed attempts for this Downloader; start is re-entered until it reaches 5.
     */
    private int retryCount = 0; //下载重试次数
    private DownloadListener2 listener;

    /**
     * The listener may be null; every callback checks it.
     */
    public Downloader(DownloadInfo info, DownloadListener2 listener) {
        this.info = info;
        this.listener = listener;
    }

    public void start() {
        // Missing info or an empty URL fails at once on the calling thread, with no retry.
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        // The whole attempt runs on a pool thread, so every listener callback below arrives on
        // that thread, not the main thread.
        ThreadPoolManager.getInstance().getCpuExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile file = null;
                boolean success = true;
                boolean localFileCompleted = false;
                try {
                    // Length of the cache file for this URL, or 0 when it does not exist.
                    long localFileSize = getLocalFileSize(info.getUrl());
                    //如果本地文件已下载完成
                    if (isLocalFileComplete(localFileSize, info)) {
                        localFileCompleted = true;
                        String filePath = getCacheFilePath(info.getUrl());
                        info.setFilePath(filePath);
                        info.setDownloaded(true);
                    } else {
                        Response response = HTTPCaller.Instance().downloadFile(info.getUrl(), 0);
                        // contentLength is -1 when the length is unknown; that case takes the
                        // streaming branch and is accepted at the end.
                        long fileSize = response.body().contentLength();
                        info.setTotalSize(fileSize);
                        // An empty body marks the download done without writing a file; the path
                        // still points at the cache location.
                        if (fileSize == 0) {
                            info.setDownloaded(true);
                            info.setFilePath(getCacheFilePath(info.getUrl()));
                            info.setDownloadedSize(fileSize);
                        } else {
                            // prepareDownloadFile empties any existing cache file and sets info's
                            // path, which openFileForWrite then opens, so this order must hold.
                            prepareDownloadFile();
                            file = openFileForWrite();
                            InputStream inputStream = response.body().byteStream();
                            byte[] data = new byte[10240];
                            long currentSize = 0;
                            int delta = 0;
                            long down = 0;
                            // Counting starts from info's downloaded size, the same offset
                            // openFileForWrite seeks to; after a retry it is 0.
                            currentSize = info.getDownloadedSize();
                            long lastSize = currentSize;
                            long speed = 0;
                            long tick = System.currentTimeMillis();
                            while ((delta = inputStream.read(data)) != -1) {
                                file.write(data, 0, delta);
                                currentSize += delta;
                                if (MLog.debug) {
                                    MLog.httpLog("apk download", "currentSize=" + currentSize
                                            + "; fileSize="
                                            + fileSize);
                                }
                                down = currentSize - lastSize;

                                // Progress is reported only after more than 102400 bytes since the
                                // last report; speed is bytes per second. Example: 204800 bytes in
                                // 500 ms gives 204800*1000/500 = 409600 B/s, and a 0 ms interval
                                // divides by 1 instead.
                                if (down > 100 * 1024) {
                                    long currentTime = System.currentTimeMillis();
                                    long time = currentTime - tick;
                                    speed = down * 1000
                                            / (time == 0 ? 1 : time);
                                    tick = System.currentTimeMillis();
                                    lastSize = currentSize;
                                    info.setDownloadedSize(currentSize);
                                    info.setSpeed(speed);
                                    if (listener != null) {
                                        listener.onProgress(info);
                                    }
                                }
                            }
                            // Covers the bytes read after the last 100 KB step, so onProgress
                            // fires once more at the end with the final size.
                            long current = System.currentTimeMillis();
                            long time = current - tick;
                            speed = (currentSize - lastSize) * 1000 / (time == 0 ? 1 : time);
                            tick = System.currentTimeMillis();
                            info.setDownloadedSize(currentSize);
                            info.setSpeed(speed);
                            if (listener != null) {
                                listener.onProgress(info);
                            }
                            try {
                                if (response != null) {
                                    response.body().close();
                                }
                                file.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A short read counts as failure; with a content length of -1 (unknown,
                            // e.g. a chunked response) the body read to its end is the whole file.
                            success = fileSize < 0 || info.getDownloadedSize() == fileSize;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.httpLog("cody", "下载异常 " + e.getMessage());
                    success = false;
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                }
                // A reused cache file skips the MD5 check here because isLocalFileComplete already
                // verified it.
                if (success) {
                    if (localFileCompleted) {
                        if (listener != null) {
                            listener.onComplete(info);
                        }
                    } else {
                        if (verifyMd5(info)) {
                            if (listener != null) {
                                listener.onComplete(info);
                            }
                        } else {
                            // An MD5 mismatch retries immediately, without the 5 second wait used
                            // for network errors.
                            retryCount++;
                            FileUtil.deleteFile(info.getFilePath());
                            info.setDownloadedSize(0);
                            //校验错误，重复下载次数
                            MLog.httpLog("cody", "md5 出错重新下载 " + retryCount);
                            if (retryCount < 5) {
                                // start submits a fresh task to the pool and this task then ends.
                                start();
                            } else if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                } else {
                    try {
                        // Network or write failures wait 5 seconds before retrying, holding this
                        // pool thread while it sleeps.
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    retryCount++;
                    FileUtil.deleteFile(info.getFilePath());
                    info.setDownloadedSize(0);
                    MLog.httpLog("cody", "网络异常需要重新下载：次数 " + retryCount);
                    if (retryCount < 5) {
                        start();
                    } else if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        });
    }


    /**
     * 获得可存储的缓存文件对象
     *
     * @throws IOException
     */
    private RandomAccessFile openFileForWrite() throws IOException {
        // Mode "rw" keeps existing bytes; a non-zero downloaded size moves the write position past
        // the bytes already saved.
        File fp = new File(info.getFilePath());
        RandomAccessFile file = new RandomAccessFile(fp, "rw");
        if (info.getDownloadedSize() != 0) {
            file.seek(info.getDownloadedSize());
        }
        return file;
    }

    /**
     * 下载前做下载文件准备
     */
    private void prepareDownloadFile() throws IOException {
        String filePath = getCacheFilePath(info.getUrl());
        File file = new File(filePath);
        // Creates the cache folder if it is missing; failing to create it throws, and start counts
        // that as a failed attempt.
        if (!file.getParentFile().isDirectory()) {
            if (!file.getParentFile().mkdirs()) {
                MLog.e("shizhe", "cannot create download folder");
                throw new IOException("cannot create download folder");
            }
        }
        // An existing file is recreated empty so no stale bytes remain past the new content.
        if (file.exists()) {
            file.delete();
            file.createNewFile();
        }
        info.setFilePath(filePath);
    }


    /**
     * 获得url对应的本地文件大小
     */
    private long getLocalFileSize(String url) throws IOException {
        String fileName = getCacheFilePath(url);
        File file = new File(fileName);
        if (file.exists()) {
            return file.length();
        } else {
            return 0;
        }
    }

    /**
     * 通过url获得缓存文件路径
     */
    private String getCacheFilePath(String url) throws IOException {
        // The path is the cache directory plus a name derived from the URL, so one URL always maps
        // to one file; getLocalFileSize, prepareDownloadFile and isLocalFileComplete all rely on
        // this.
        String md5FileName = FileUtil.getFileNameByUrl(url);
        String cachePath = FileUtil.getCachePath();
        File file = new File(cachePath, md5FileName);
        if (!file.getParentFile().isDirectory()) {
            if (!file.getParentFile().mkdirs()) {
                MLog.e("shizhe", "cannot create download folder");
                throw new IOException("cannot create download folder");
            }
        }
        return file.getAbsolutePath();
    }


    /**
     * 校验md5
     */
    private boolean verifyMd5(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        // An empty MD5 skips the check and counts as a match.
        if (TextUtils.isEmpty(info.getMd5())) {
            //没有md5码，不校验
            return true;
        } else {
            String fileMd5 = null;
            try {
                // Any error while hashing the file counts as a mismatch.
                fileMd5 = RSAUtil.getMd5ByFile(new File(info.getFilePath()));
                if (TextUtils.equals(fileMd5, info.getMd5())) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 本地文件是否下载完成
     */
    private boolean isLocalFileComplete(long localFileSize, DownloadInfo downloadInfo) {
        //判断文件长度是否相等
        if (downloadInfo.getExpectedLength() > 0 && localFileSize != downloadInfo.getExpectedLength()) {
            // A positive expected length that differs from the cached size rejects the cache, e.g.
            // expected 1000 bytes against 999 on disk.
            return false;
        }
        // Reuse needs a non-empty file and a known MD5; without an MD5 the file is always
        // downloaded again.
        if (localFileSize > 0 && !TextUtils.isEmpty(downloadInfo.getMd5())) {
            try {
                // The path must be set first because verifyMd5 hashes the file at info's path.
                downloadInfo.setFilePath(getCacheFilePath(downloadInfo.getUrl()));
                return verifyMd5(downloadInfo);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * onProgress may fire many times per attempt; a run ends with onComplete, or with onFailed
     * once the retries are used up.
     */
    public interface DownloadListener2 {
        void onComplete(DownloadInfo info);

        void onProgress(DownloadInfo info);

        void onFailed();
    }
}
