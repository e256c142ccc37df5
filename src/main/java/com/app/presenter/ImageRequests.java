/*
 * Entry point for image loads. with binds a Glide RequestManager to the given context. Each as or
 * load call then asks that manager for a fresh typed builder and wraps it in ImageRequest, so
 * chained options keep the type. The load shortcuts always decode to Drawable; for Bitmap or GIF
 * output, start from asBitmap or asGif and call load on the result.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

/**
 * 图片请求入口（Glide 的 RequestManager 外包一层，请求都以 ImageRequest 返回）
 */
public final class ImageRequests {
    /**
     * Shared by every request built from this instance, so all of them follow the lifecycle of the
     * context passed to with.
     */
    private final RequestManager manager;

    private ImageRequests(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageRequests with(Context context) {
        return new ImageRequests(Glide.with(context));
    }

    public ImageRequest<Bitmap> asBitmap() {
        return new ImageRequest<>(Bitmap.class, manager.asBitmap());
    }

    public ImageRequest<Drawable> asDrawable() {
        return new ImageRequest<>(Drawable.class, manager.asDrawable());
    }

    public ImageRequest<GifDrawable> asGif() {
        return new ImageRequest<>(GifDrawable.class, manager.asGif());
    }

    public ImageRequest<Drawable> load(String url) {
        return asDrawable().load(url);
    }

    public ImageRequest<Drawable> load(Uri uri) {
        return asDrawable().load(uri);
    }

    public ImageRequest<Drawable> load(File file) {
        return asDrawable().load(file);
    }

    public ImageRequest<Drawable> load(Integer resourceId) {
        return asDrawable().load(resourceId);
    }
}
