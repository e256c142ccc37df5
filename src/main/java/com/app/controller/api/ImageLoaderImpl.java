package com.app.controller.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;
import com.app.presenter.ImageRequest;
import com.app.presenter.ImageRequests;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Wraps the image request builder behind the app's image loader interface; requests are skipped
 * while no context has been set through init.
 */
public class ImageLoaderImpl implements com.app.controller.ImageLoader {
    private static ImageLoaderImpl instance;
    private String baseUrl;
    private static int placeholderResId = -1;
    private Context context = null;

    /**
     * Every call overwrites the shared placeholder id, so getDefaultInstance() resets it to -1 for
     * all later callers of the one instance.
     */
    public static synchronized ImageLoaderImpl getInstance( int placeHoldResId ) {
        if ( instance == null ) {
            instance = new ImageLoaderImpl();
        }

        placeholderResId = placeHoldResId;
        return instance;
    }

    public static synchronized ImageLoaderImpl getDefaultInstance() {
        return getInstance( -1 );
    }

    /**
     * The first context set is kept for the life of the singleton; later calls only replace
     * baseUrl.
     */
    public void init(Context context, String baseUrl) {
        this.baseUrl = baseUrl;

        if ( this.context == null ) {
            this.context = context;
        }
    }

    @Override
    public void displayFile( String filepath, ImageView imageView ) {
        if ( this.context == null ) {
            return;
        }
        File file = new File( filepath );
        ImageRequests.with( this.context )
                .load( file )
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .into( imageView );
    }

    @Override
    public void displayImage(String path, ImageView imageView, int holderResId) {
        if ( imageView == null ) {
            return;
        }
        displayImage( path, imageView, holderResId, true, true, false, null );
    }

    @Override
    public void loadResourceInto(int resourceId, CustomViewTarget<ImageView, Bitmap> target ){
        if (context == null){
            return;
        }
        ImageRequests.with( this.context )
                .asBitmap()
                .load( Integer.valueOf( resourceId ) )
                .into( target );
    }

    @Override
    public void displayImage(String imagePath, ImageView imageView, int defaultResId, boolean isScaleByScreen, boolean isFade, boolean mCrop, final RequestDataCallback<Boolean> callback) {
        // The placeholder starts from the id last passed to getInstance; only a positive
        // defaultResId overrides it, so 0 or -1 keeps the shared value.
        int id = placeholderResId;

        if (defaultResId != -1) {
            if (defaultResId > 0) {
                id = defaultResId;
            }

        }

        if (this.context == null) {
            return;
        }
        // An empty path with no placeholder returns here with the view untouched.
        if (TextUtils.isEmpty(imagePath) && id == -1) {
            return;
        }
        if (TextUtils.isEmpty(imagePath) && id != -1) {
            imageView.setImageResource(id);
        } else {
            ImageRequest<Drawable> builder;
            if ( imagePath.startsWith("file://video")) {//视频图片
                imagePath = imagePath.replace("file://video","");
                File file = new File(imagePath);
                builder = ImageRequests.with( context )
                        .load(Uri.fromFile(file))
                        .placeholder(id)
                        .error(id)
                        .fallback( id );
            } else {//普通网络图片
                builder = ImageRequests.with( context )
                        .load(imagePath)
                        .placeholder(id)
                        .error(id)
                        .centerCrop()
                        .fallback( id );
            }

            // Both listener methods return false, so the request still goes on to set the result
            // or error image on the view.
            if (callback != null) {
                builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.dataCallback(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.dataCallback(true);
                        return false;
                    }
                });
            }

            // Any path containing ".webp" or ending in "!webp" skips this step; every other image
            // gets it.
            if (!isWebp(imagePath)){
                builder.dontAnimate();
            }
            // When isScaleByScreen is false the flag passed here is true and the other disk-cache
            // strategy is chosen below.
            builder.skipMemoryCache(!isScaleByScreen);
            builder.diskCacheStrategy(!isScaleByScreen ? DiskCacheStrategy.NONE : DiskCacheStrategy.DATA);

            if ( isFade )
                builder.transition(GenericTransitionOptions.with(android.R.anim.fade_in));

            // Cropping applies a transformation built with the value 15; it is added last, after
            // the fade option.
            if ( mCrop )
                builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(15)));

            builder.into(imageView);
        }
    }

    @Override
    public void fetchBitmap( String imagePath, boolean isFade, final RequestDataCallback<Bitmap> callback ) {
        // Unlike the other loaders, callback must be non-null here: both this early exit and
        // onLoadFailed call it without a check.
        if ( context == null ) {
            callback.dataCallback( null );
            return;
        }

        ImageRequest<Bitmap> builder = ImageRequests.with( context )
                .asBitmap()
                .load( imagePath );

        if ( isFade )
            builder.transition(GenericTransitionOptions.with(android.R.anim.fade_in));

        builder.into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                handleResource( (Bitmap) resource, transition );
            }

            public void handleResource( Bitmap bitmap, Transition transition) {
                // 回调
                if ( callback != null ) {
                    callback.dataCallback( bitmap );
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);

                callback.dataCallback( null );
            }
        });
    }

    @Override
    public void displayResource(int resourceId, ImageView imageView, int type) {
        if (context == null){
            return;
        }
        // type 2 and type 1 take different builder paths; type 1 sets the bitmap itself and
        // ignores failures, leaving the view as it was.
        if (type == 2){
            ImageRequests.with( context )
                    .asGif()
                    .load(Integer.valueOf(resourceId))
                    .into( imageView );
        }else if (type == 1){
            loadResourceInto(resourceId, new CustomViewTarget(imageView) {
                @Override
                protected void onResourceCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    handleResource( (Bitmap) resource, transition );
                }

                public void handleResource( Bitmap bitmap, Transition transition) {
                    imageView.setImageBitmap( bitmap );
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }
            });
        }else {
            ImageRequests.with( context )
                    .load(Integer.valueOf(resourceId))
                    .into( imageView );
        }

    }

    /**
     * This is the only loader that does not check context before building a request.
     */
    @Override
    public void displayUri(Uri uri, ImageView imageView) {
        ImageRequests.with( context ).load(uri).transition(GenericTransitionOptions.with(android.R.anim.fade_in)).into(imageView);
    }

    public String getBaseUrl(){
        return baseUrl;
    }

    /**
     * Matching is case-insensitive, and ".webp" may appear anywhere in the string, including a
     * query part.
     */
    private boolean isWebp(String str){
        if (!TextUtils.isEmpty(str)){
            String tempStr = str.toLowerCase();
            if (tempStr.contains(".webp") || tempStr.endsWith("!webp")){
                return true;
            }
        }
        return false;
    }
}
