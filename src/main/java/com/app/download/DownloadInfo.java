/*
 * Holds the state of one download: source URL, local file path, byte sizes, speed, optional MD5
 * and expected length, plus the checked and downloaded flags. Downloader reads the URL, MD5 and
 * expected length from it and writes back the path, total size, downloaded size, speed and
 * downloaded flag while it runs. Equality and hashing are based on the URL and, when set, the name
 * and path.
 */
package com.app.download;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    private String url;
    private String filePath;
    /**
     * Sizes are in bytes; Downloader sets totalSize from the response content length, which can be
     * -1 when the server gives no length.
     */
    private long totalSize = 0;// 文件总大小
    private long downloadedSize = 0;// 已下载大小
    private long speed = 0;// 下载的速度
    private int status = -1;// 状态
    private String name;
    private int type = 1;
    private String fileName; //文件名

    /**
     * Stays -1 until getIndex is first called; instanceCounter is static and shared by all
     * instances, so indexes are handed out as 0, 1, 2 in the order objects first ask for one.
     */
    private int index = -1;// 索引，首次获取时分配
    private static int instanceCounter = -1;

    private String md5 = "";

    /**
     * 是否选择状态
     */
    private boolean checked = false;
    /**
     * 是否下载完成
     */
    private boolean downloaded = false;

    /**
     *  文件期望长度
     */
    private double expectedLength = 0;

    public DownloadInfo() {
        totalSize = 0;
        downloadedSize = 0;
        type = 1;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DownloadInfo)) {
            return false;
        }

        DownloadInfo o = (DownloadInfo) obj;
        // When this object's name and filePath are both set, name, url and filePath must all
        // match; otherwise only the URL decides. Example: two infos with the same url but
        // different names are equal if this side's name is null.
        if (name != null && filePath != null) {
            equal = name.equals(o.name) && url.equals(o.url)
                    && filePath.equals(o.filePath);
        } else {
            equal = url.equals(o.url);
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Adds the URL hash to the name hash, with a null name counting as 0.
        return (name == null ? 0 : name.hashCode()) + url.hashCode();

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getType() {
        return type;
    }

    /**
     * The first call on an object bumps the shared counter and keeps the value; later calls return
     * the same index. Example: three new objects each calling getIndex twice get 0, 1, 2.
     */
    public int getIndex() {
        if (index == -1) {
            instanceCounter++;
            index = instanceCounter;
        }
        return index;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getStatus() {
        return status;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public double getExpectedLength() {
        return expectedLength;
    }

    public void setExpectedLength(double expectedLength) {
        this.expectedLength = expectedLength;
    }
}
