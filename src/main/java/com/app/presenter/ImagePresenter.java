/*
 * Every public display, load and loadImage variant ends in the private load, passing a model
 * (String url, File, Uri or resource id), a shape, a corner radius, a disk-cache flag and an
 * optional result callback. Many variants are plain aliases of each other that differ only in
 * name. load resolves the default image, stops early on empty input or an unusable activity, then
 * builds a request through ImageRequests and starts it into the ImageView.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;
import com.app.util.Util;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 界面上的图片加载：网络地址、本地文件、Uri 或资源 id，可带默认图、圆形或圆角。
 */
public class ImagePresenter {
    /**
     * Shape selectors read only by load: NORMAL applies no transform, CIRCLE a circle crop, ROUND
     * rounded corners of the given radius.
     */
    private static final int NORMAL = 0;
    private static final int CIRCLE = 1;
    private static final int ROUND = 2;

    /** 默认图，-1 表示没有 */
    private int placeholder = -1;

    public ImagePresenter() {
    }

    public ImagePresenter(int placeholder) {
        this.placeholder = placeholder;
    }

    // ---------------------------------------------------------------- 网络图片

    public void displayImage(String url, ImageView imageView) {
        load(url, imageView, -1, NORMAL, 0, false, null);
    }

    public void displayImage(String url, ImageView imageView, int defaultRes) {
        load(url, imageView, defaultRes, NORMAL, 0, false, null);
    }

    public void displayImage(String url, ImageView imageView, RequestDataCallback<Boolean> callback) {
        load(url, imageView, -1, NORMAL, 0, false, callback);
    }

    public void display(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void displayImageWithDefault(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void displayImageWithPlaceholder(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadImage(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void loadImage(String url, ImageView imageView, RequestDataCallback<Boolean> callback) {
        displayImage(url, imageView, callback);
    }

    public void loadImageWithPlaceholder(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    public void loadUrl(String url, ImageView imageView, int defaultRes) {
        displayImage(url, imageView, defaultRes);
    }

    /** 圆形，defaultRes 为默认图 */
    public void displayImageCircle(String url, ImageView imageView, int defaultRes) {
        // Circle crop, with defaultRes used as the default image.
        load(url, imageView, defaultRes, CIRCLE, 0, false, null);
    }

    /** 圆形 */
    public void displayCircleImage(String url, ImageView imageView, int circle) {
        load(url, imageView, -1, CIRCLE, 0, false, null);
    }

    /** 磁盘缓存原图，defaultRes 为默认图 */
    public void displayImageWithCacheable(String url, ImageView imageView, int defaultRes) {
        load(url, imageView, defaultRes, NORMAL, 0, true, null);
    }

    /** 磁盘缓存原图，radius 为圆角（像素） */
    public void displayCacheableImage(String url, ImageView imageView, int radius) {
        // Example: radius 12 gives 12-pixel rounded corners, while a radius of 0 or less falls
        // back to NORMAL with no transform.
        load(url, imageView, -1, radius > 0 ? ROUND : NORMAL, radius, true, null);
    }

    // ---------------------------------------------------------------- 本地图片

    public void displayLocalImage(String path, ImageView imageView) {
        // An empty path becomes a null model, so it is handled like an empty url: default image
        // and no request.
        load(TextUtils.isEmpty(path) ? null : new File(path), imageView, -1, NORMAL, 0, false, null);
    }

    public void loadLocalImage(String path, ImageView imageView) {
        displayLocalImage(path, imageView);
    }

    public void loadFile(String path, ImageView imageView) {
        displayLocalImage(path, imageView);
    }

    public void loadImage(Uri uri, ImageView imageView) {
        load(uri, imageView, -1, NORMAL, 0, false, null);
    }

    public void displayImage(int resId, ImageView imageView) {
        load(resId, imageView, -1, NORMAL, 0, false, null);
    }

    public void loadImage(int resId, ImageView imageView) {
        displayImage(resId, imageView);
    }

    public void loadResource(int resId, ImageView imageView) {
        displayImage(resId, imageView);
    }

    // ----------------------------------------------------------------

    private void load(Object model, ImageView imageView, int defaultRes, int shape, int radius, boolean cacheable, final RequestDataCallback<Boolean> callback) {
        // With no view the call does nothing and the callback is not called.
        if (imageView == null) {
            return;
        }
        // A defaultRes of 0 or less falls back to the constructor's placeholder; e.g. new
        // ImagePresenter(r) then displayImage(url, view) shows r, while displayImage(url, view, d)
        // with d > 0 shows d.
        int holder = defaultRes > 0 ? defaultRes : placeholder;
        // A null model or an empty string starts no request; the default image is set when there
        // is one and the callback gets false.
        if (model == null || (model instanceof String && TextUtils.isEmpty((String) model))) {
            if (holder > 0) {
                imageView.setImageResource(holder);
            }
            if (callback != null) {
                callback.dataCallback(false);
            }
            return;
        }
        Context context = imageView.getContext();
        // When Util.isActivityUseable rejects the activity, loading is skipped without touching
        // the view and the callback is never called.
        if (context instanceof android.app.Activity && !Util.isActivityUseable((android.app.Activity) context)) {
            return;
        }
        ImageRequest<Drawable> request = ImageRequests.with(context).asDrawable().load(model);
        if (holder > 0) {
            // The same resource is shown while loading, on error and for a null model.
            request = request.placeholder(holder).error(holder).fallback(holder);
        }
        if (shape == CIRCLE) {
            request = request.circleCrop();
        } else if (shape == ROUND) {
            request = request.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)));
        }
        if (cacheable) {
            // DATA keeps the fetched source bytes on disk rather than the decoded, transformed
            // result, so later loads of the same url with another shape can reuse them.
            request = request.diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        if (callback != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    callback.dataCallback(false);
                    // Returning false in both methods lets the view still receive the image or the
                    // error drawable, so the callback only observes the outcome.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    callback.dataCallback(true);
                    return false;
                }
            });
        }
        request.into(imageView);
    }
}
