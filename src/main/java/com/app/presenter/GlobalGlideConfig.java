/*
 * Glide module that sets cache sizes and image loading for the whole app. It uses a 50 MB memory
 * cache and a 250 MB disk cache, placed in the folder from ImageLoaderImpl when external storage
 * is mounted and in internal storage otherwise. It places custom decoders for InputStream and
 * ByteBuffer to Drawable ahead of Glide's own. GlideUrl requests go through an OkHttp client with
 * 15-second timeouts, and that client forces TLS 1.2 on API 16 to 21.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.api.ImageLoaderImpl;
import com.app.glide.ByteBufferDrawableLoader;
import com.app.glide.InputStreamDrawableLoader;
import com.app.model.net.Tls12SocketFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

/**
 * Glide 全局config配置
 * <p>
 */
public final class GlobalGlideConfig extends AppGlideModule {

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        builder.setMemoryCache(new LruResourceCache(50 * 1024 * 1024)); // 内存缓存
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String folder = ImageLoaderImpl.getDefaultInstance().getBaseUrl();
            // With an empty folder no disk cache is set here, so the builder keeps its default.
            if(!TextUtils.isEmpty(folder)) {
                // 250 * 1024 * 1024 = 262,144,000 bytes, the same limit used for the internal
                // cache below.
                builder.setDiskCache(new DiskLruCacheFactory(folder, 250 * 1024 * 1024)); // 外部存储缓存
            }
        } else {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "GlideManagerImages", 250 * 1024 * 1024)); // 内部缓存
        }
    }

    @Override
    public void registerComponents(final Context context, final Glide pool, final Registry registry) {
        super.registerComponents(context, pool, registry);
        // 自定义InputStream 的model(url)对应函数
        InputStreamDrawableLoader inputStreamDrawableLoader = new InputStreamDrawableLoader(context, pool);
        // 自定义ByteBuffer 的model(url)对应函数
        ByteBufferDrawableLoader byteBufferDrawableLoader = new ByteBufferDrawableLoader(context, pool);
        // 注册进去
        registry.prepend(InputStream.class, Drawable.class, inputStreamDrawableLoader).
                prepend(ByteBuffer.class, Drawable.class, byteBufferDrawableLoader);
        // 使用自定义的 OkHttpClient 加载 GlideUrl
        registry.prepend(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(createClient(context)));
    }

    /**
     * 禁用 manifest 解析
     * @return
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also reading modules declared in the manifest.
        return false;
    }


    private OkHttpClient createClient(Context context) {
        // The OkHttp cache is disabled, so caching comes only from Glide's own memory and disk
        // caches.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followSslRedirects(true)
                .followRedirects(true)
                .retryOnConnectionFailure(true)
                .cache((okhttp3.Cache) null)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS);

        builder = enableTls12(builder);
        return builder.build();
    }

    private OkHttpClient.Builder enableTls12(OkHttpClient.Builder client) {
        // JELLY_BEAN is API 16 and LOLLIPOP_MR1 is API 22, so only API 16 to 21 is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments give the default key managers, trust managers and random source.
                sc.init(null, null, null);
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                // Order matters: OkHttp tries TLS 1.2 only first, then the compatible set, and
                // CLEARTEXT keeps plain http URLs working.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                // On failure the error is logged and the builder is returned with whatever
                // settings were applied before the exception.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }
        return client;
    }

}
