/*
 * Decoded form of an image chat's JSON content, produced by Chat.getImage. It holds several URLs
 * for the picture and its size as text.
 */
package com.app.model.protocol.bean;

/**
 * Content of an image chat; size is "width*height".
 */
public class Image {
    private String big_url;
    private String preview_url;
    /**
     * A local path next to the remote big_url and preview_url; it may be null.
     */
    private String local_url;
    /**
     * For example "640*480". To split it, use split("\\*"), since split takes a regex and a bare
     * "*" is not a valid one.
     */
    private String size;
    private String file_oss_url;

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }

    public void setFile_oss_url(String file_oss_url) {
        this.file_oss_url = file_oss_url;
    }
}
