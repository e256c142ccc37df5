/*
 * Decodes animated WebP the same way as ByteBufferDrawableLoader, but from an InputStream. handles
 * peeks at the header and puts the stream back. decode reads the whole stream into a byte array
 * before handing it to decodeAnimated.
 */
package com.app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 动图 WebP（InputStream）解码为可播放的 Drawable，见 ByteBufferDrawableLoader。
 */
public class InputStreamDrawableLoader implements ResourceDecoder<InputStream, Drawable> {
    private final Context context;
    private final Glide glide;

    public InputStreamDrawableLoader(Context context, Glide glide) {
        this.context = context;
        this.glide = glide;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        // 只看文件头，读完后复位，交给下一个解码器时流不受影响
        byte[] header = new byte[21];
        // The mark limit equals the header size, so reset can rewind over every byte read. The
        // loop is needed because read may return fewer bytes than asked.
        source.mark(header.length);
        int read = 0;
        int n;
        while (read < header.length && (n = source.read(header, read, header.length - read)) != -1) {
            read += n;
        }
        // Rewinds on every path that reaches here, including a stream shorter than 21 bytes, which
        // is then rejected.
        source.reset();
        return read == header.length && ByteBufferDrawableLoader.isAnimatedWebp(ByteBuffer.wrap(header));
    }

    @Override
    public Resource<Drawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        // The whole file is held in memory, copied 16 KB at a time, because the decoder takes a
        // ByteBuffer.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int len;
        while ((len = source.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return ByteBufferDrawableLoader.decodeAnimated(ByteBuffer.wrap(out.toByteArray()));
    }
}
