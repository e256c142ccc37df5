/*
 * Lets Glide turn an animated WebP held in a ByteBuffer into an AnimatedImageDrawable that is
 * already playing, using the platform ImageDecoder. Glide calls handles first, and it accepts only
 * buffers whose header passes isAnimatedWebp. Any other image, and every image below Android 9, is
 * left to the decoders after this one. decode then builds the drawable and wraps it in a Resource
 * whose size and recycle suit an animation. The two static methods are shared with
 * InputStreamDrawableLoader.
 */
package com.app.glide;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 动图 WebP（ByteBuffer）解码为可播放的 Drawable（Android 9 起由系统 ImageDecoder 解码），其他图片交给 Glide 默认解码。
 */
public class ByteBufferDrawableLoader implements ResourceDecoder<ByteBuffer, Drawable> {
    private final Context context;
    private final Glide glide;

    public ByteBufferDrawableLoader(Context context, Glide glide) {
        this.context = context;
        this.glide = glide;
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) {
        return isAnimatedWebp(source);
    }

    @Override
    public Resource<Drawable> decode(ByteBuffer source, int width, int height, Options options) throws IOException {
        // The requested width and height are not passed to the decoder.
        return decodeAnimated(source);
    }

    /** RIFF....WEBPVP8X 且带动画标志 */
    static boolean isAnimatedWebp(ByteBuffer buffer) {
        // ImageDecoder exists only from Android 9 (P). 21 bytes are needed to reach the flags byte
        // at offset 20.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || buffer.remaining() < 21) {
            return false;
        }
        // Absolute get(index) reads leave the position untouched, so the buffer is later decoded
        // from its start. Offsets 4 to 7 (the RIFF size) and 16 to 19 (the chunk size) are
        // skipped. Byte 20 is the VP8X flags byte, and its 0x02 bit marks an animation.
        int p = buffer.position();
        return buffer.get(p) == 'R' && buffer.get(p + 1) == 'I' && buffer.get(p + 2) == 'F' && buffer.get(p + 3) == 'F'
                && buffer.get(p + 8) == 'W' && buffer.get(p + 9) == 'E' && buffer.get(p + 10) == 'B' && buffer.get(p + 11) == 'P'
                && buffer.get(p + 12) == 'V' && buffer.get(p + 13) == 'P' && buffer.get(p + 14) == '8' && buffer.get(p + 15) == 'X'
                && (buffer.get(p + 20) & 0x02) != 0;
    }

    static Resource<Drawable> decodeAnimated(ByteBuffer buffer) throws IOException {
        final Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(buffer));
        // Starting here makes the animation play as soon as the drawable is shown. A still image
        // comes back as another Drawable and is returned as is.
        if (drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).start();
        }
        return new DrawableResource<Drawable>(drawable) {
            @Override
            public Class<Drawable> getResourceClass() {
                return Drawable.class;
            }

            @Override
            public int getSize() {
                // Estimates 4 bytes per pixel for Glide's cache accounting: 200 x 100 gives
                // 80,000. The floor of 1 covers a product of 0 or below.
                return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
            }

            @Override
            public void recycle() {
                // Stops the animation when Glide releases the resource.
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).stop();
                }
            }
        };
    }
}
