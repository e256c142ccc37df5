package com.app.controller;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

/**
 * Image loading abstraction; implementations are selected by ControllerRegistry.
 */
public interface ImageLoader {
    void displayImage(String url, ImageView target);

    void displayImageWithPlaceholder(String url, ImageView target, int placeholder);

    void displayUri(Uri url, ImageView target);

    void displayResource(int drawableResId, ImageView target, int placeholder);

    /**
     * Target type comes from the Glide library.
     */
    void loadResource(int drawableResId, com.bumptech.glide.e.a.d<ImageView, Bitmap> target);

    void loadBitmap(String uri, boolean isRoundImage, RequestDataCallback<Bitmap> listener);

    /**
     * The listener receives a Boolean result for the load.
     */
    void displayImageWithOptions(String url, ImageView target, int holdimg, boolean isRoundImage, boolean isReload, boolean isNotBlur, RequestDataCallback<Boolean> listener);
}
