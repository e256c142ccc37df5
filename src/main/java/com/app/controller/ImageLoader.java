/*
 * Declares image loading into ImageView targets from a file path, URL, Uri or resource, and as a
 * Bitmap through a callback. The fullest displayImage overload adds scaling, fade and crop flags
 * and reports success as a Boolean.
 */
package com.app.controller;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

public interface ImageLoader {
    void displayFile(String filepath, ImageView target);

    void displayImage(String url, ImageView target, int placeholder);

    void displayUri(Uri url, ImageView target);

    void displayResource(int drawableResId, ImageView target, int type);

    /**
     * Loads a resource into a Glide CustomViewTarget instead of a plain ImageView.
     */
    void loadResourceInto(int drawableResId, com.bumptech.glide.request.target.CustomViewTarget<ImageView, Bitmap> target);

    void fetchBitmap(String uri, boolean isFade, RequestDataCallback<Bitmap> listener);

    void displayImage(String url, ImageView target, int holdimg, boolean isScaleByScreen, boolean isFade, boolean mCrop, RequestDataCallback<Boolean> listener);
}
