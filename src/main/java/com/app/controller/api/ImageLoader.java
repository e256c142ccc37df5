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
import com.bumptech.glide.e.a.j;
import com.bumptech.glide.load.engine.q;
import com.bumptech.glide.load.resource.bitmap.u;

import java.io.File;

/**
 * Wraps the image request builder behind the app's image loader interface; requests are skipped
 * while no context has been set through init.
 */
public class ImageLoader implements com.app.controller.ImageLoader {
    private static ImageLoader instance;
    private String baseUrl;
    private static int placeholderResId = -1;
    private Context context = null;

    /**
     * Every call overwrites the shared placeholder id, so getDefaultInstance() resets it to -1 for
     * all later callers of the one instance.
     */
    public static synchronized ImageLoader getInstance( int placeHoldResId ) {
        if ( instance == null ) {
            instance = new ImageLoader();
        }

        placeholderResId = placeHoldResId;
        return instance;
    }

    public static synchronized ImageLoader getDefaultInstance() {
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
        ImageRequests.a( this.context )
                .a( file )
                .f()
                .a( imageView );
    }

    @Override
    public void displayImage(String path, ImageView imageView, int holderResId) {
        if ( imageView == null ) {
            return;
        }
        displayImage( path, imageView, holderResId, true, true, false, null );
    }

    @Override
    public void loadResourceInto(int resourceId, com.bumptech.glide.e.a.d<ImageView, Bitmap> target ){
        if (context == null){
            return;
        }
        ImageRequests.a( this.context )
                .a()
                .a( Integer.valueOf( resourceId ) )
                .a( target );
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
        // An empty path returns here with the view untouched, so the placeholder branch just below
        // never runs.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (TextUtils.isEmpty(imagePath) && id != -1) {
            imageView.setImageResource(id);
        } else {
            ImageRequest<Drawable> builder;
            if ( imagePath.startsWith("file://video")) {//视频图片
                imagePath = imagePath.replace("file://video","");
                File file = new File(imagePath);
                builder = ImageRequests.a( context )
                        .a(Uri.fromFile(file))
                        .a(id)
                        .c(id)
                        .b( id );
            } else {//普通网络图片
                builder = ImageRequests.a( context )
                        .a(imagePath)
                        .a(id)
                        .c(id)
                        .g()
                        .b( id );
            }

            // Both listener methods return false, so the request still goes on to set the result
            // or error image on the view.
            if (callback != null) {
                builder.a(new com.bumptech.glide.e.e<Drawable>() {
                    @Override
                    public boolean a(q e, Object model, j<Drawable> target, boolean isFirstResource) {
                        callback.dataCallback(false);
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, j<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                        callback.dataCallback(true);
                        return false;
                    }
                });
            }

            // Any path containing ".webp" or ending in "!webp" skips this step; every other image
            // gets it.
            if (!isWebp(imagePath)){
                builder.d();
            }
            // When isScaleByScreen is false the flag passed here is true and the other disk-cache
            // strategy is chosen below.
            builder.b(!isScaleByScreen);
            builder.a(!isScaleByScreen ? com.bumptech.glide.load.engine.j.b : com.bumptech.glide.load.engine.j.c);

            if ( isFade )
                builder.f();

            // Cropping applies a transformation built with the value 15; it is added last, after
            // the fade option.
            if ( mCrop )
                builder.a(com.bumptech.glide.e.f.c(new u(15)));

            builder.a(imageView);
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

        ImageRequest<Bitmap> builder = ImageRequests.a( context )
                .a()
                .a( imagePath );

        if ( isFade )
            builder.f();

        builder.a(new com.bumptech.glide.e.a.h() {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.e.b.b_2 transition) {
                handleResource( (Bitmap) resource, transition );
            }

            public void handleResource( Bitmap bitmap, com.bumptech.glide.e.b.b_2 transition) {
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
            ImageRequests.a( context )
                    .b()
                    .a(Integer.valueOf(resourceId))
                    .a( imageView );
        }else if (type == 1){
            loadResourceInto(resourceId, new com.bumptech.glide.e.a.d(imageView) {
                @Override
                protected void a(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Object resource, com.bumptech.glide.e.b.b_2 transition) {
                    handleResource( (Bitmap) resource, transition );
                }

                public void handleResource( Bitmap bitmap, com.bumptech.glide.e.b.b_2 transition) {
                    imageView.setImageBitmap( bitmap );
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }
            });
        }else {
            ImageRequests.a( context )
                    .a(Integer.valueOf(resourceId))
                    .a( imageView );
        }

    }

    /**
     * This is the only loader that does not check context before building a request.
     */
    @Override
    public void displayUri(Uri uri, ImageView imageView) {
        ImageRequests.a( context ).a(uri).f().a(imageView);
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
