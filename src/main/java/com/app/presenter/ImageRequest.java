/*
 * Wraps Glide's RequestBuilder so that every chained option returns ImageRequest, not the base
 * builder type, and callers keep the narrower type through a whole chain. Instances are created
 * only inside this package, by ImageRequests, from a builder that the RequestManager has already
 * produced. Each override forwards to the superclass and casts the result back. No state is stored
 * here: all request settings live in the inherited builder.
 */
package com.app.presenter;

import android.net.Uri;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Glide 的 RequestBuilder，链式调用都返回 ImageRequest
 */
public class ImageRequest<T> extends RequestBuilder<T> {

    /**
     * Package-private, so callers get instances only through ImageRequests. The superclass
     * constructor takes the transcode type and starts from the model and options already set on
     * other.
     */
    ImageRequest(Class<T> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    public ImageRequest<T> load(String string) {
        // The unchecked cast assumes the superclass returns an ImageRequest instance. Every
        // override below relies on the same rule, and any other runtime class would throw
        // ClassCastException here.
        return (ImageRequest<T>) super.load(string);
    }

    @Override
    public ImageRequest<T> load(Uri uri) {
        return (ImageRequest<T>) super.load(uri);
    }

    @Override
    public ImageRequest<T> load(File file) {
        return (ImageRequest<T>) super.load(file);
    }

    @Override
    public ImageRequest<T> load(Integer resourceId) {
        return (ImageRequest<T>) super.load(resourceId);
    }

    @Override
    public ImageRequest<T> load(Object model) {
        // Handles model types that have no dedicated overload; Glide receives the object as it is.
        return (ImageRequest<T>) super.load(model);
    }

    @Override
    public ImageRequest<T> placeholder(int resourceId) {
        return (ImageRequest<T>) super.placeholder(resourceId);
    }

    @Override
    public ImageRequest<T> error(int resourceId) {
        return (ImageRequest<T>) super.error(resourceId);
    }

    @Override
    public ImageRequest<T> fallback(int resourceId) {
        return (ImageRequest<T>) super.fallback(resourceId);
    }

    @Override
    public ImageRequest<T> centerCrop() {
        return (ImageRequest<T>) super.centerCrop();
    }

    @Override
    public ImageRequest<T> circleCrop() {
        return (ImageRequest<T>) super.circleCrop();
    }

    @Override
    public ImageRequest<T> dontAnimate() {
        return (ImageRequest<T>) super.dontAnimate();
    }

    @Override
    public ImageRequest<T> dontTransform() {
        return (ImageRequest<T>) super.dontTransform();
    }

    @Override
    public ImageRequest<T> skipMemoryCache(boolean skip) {
        return (ImageRequest<T>) super.skipMemoryCache(skip);
    }

    @Override
    public ImageRequest<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequest<T>) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequest<T> listener(RequestListener<T> requestListener) {
        return (ImageRequest<T>) super.listener(requestListener);
    }

    @Override
    public ImageRequest<T> transition(TransitionOptions<?, ? super T> transitionOptions) {
        return (ImageRequest<T>) super.transition(transitionOptions);
    }

    @Override
    public ImageRequest<T> apply(BaseRequestOptions<?> options) {
        // Accepts options of any generic type and merges them into this request; the result is
        // cast back in the same way as the other overrides.
        return (ImageRequest<T>) super.apply(options);
    }
}
