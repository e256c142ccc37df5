/*
 * Mutable holder for one share request. The caller fills the public fields directly or through the
 * setters, and the sharing code reads them along with the callback it reports to. Only icon and
 * compress_bitmap have getters; the other fields are read directly.
 */
package com.app.model;

import android.graphics.Bitmap;

import com.app.share.WeexCallback;

/**
 * One share to WeChat: the page (url, title, content, icon url), its thumbnail, the target
 * (isMements = moments), the module it came from and the callback told of the result.
 */
public class ShareB {
    public String uri;
    public WeexCallback callback;
    public String title;
    public String url;
    public String content;
    public String icon;
    public boolean isMements;
    public String from;
    public boolean shareImg;
    public Bitmap img_bitmap;
    public Bitmap compress_bitmap;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMements(boolean isMements) {
        this.isMements = isMements;
    }

    public void setShareImg(boolean shareImg) {
        this.shareImg = shareImg;
    }

    public void setImg_bitmap(Bitmap img_bitmap) {
        this.img_bitmap = img_bitmap;
    }

    public Bitmap getCompress_bitmap() {
        return compress_bitmap;
    }

    public void setCompress_bitmap(Bitmap compress_bitmap) {
        this.compress_bitmap = compress_bitmap;
    }
}
