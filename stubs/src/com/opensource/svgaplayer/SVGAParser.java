// Stands in for the SVGA player library (com.opensource.svgaplayer, served by no registry): only the members the app calls.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads an .svga file's movie parameters (view box, fps, frames): the 1.x format is a zip holding
 * movie.spec (JSON), the 2.x format a zlib-deflated protobuf MovieEntity. Decoding runs on a worker
 * thread; the result is posted to the main thread.
 */
public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int frameWidth;
    private int frameHeight;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Size the frames are decoded for; the parameters read from the file do not depend on it. */
    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(decode(readAll(context.getAssets().open(name), true)), callback);
                } catch (IOException e) {
                    deliver(null, callback);
                }
            }
        }).start();
    }

    /**
     * cacheKey is ignored: nothing is cached, so every call decodes the stream again.
     */
    public void decodeFromInputStream(final InputStream input, String cacheKey, final ParseCompletion callback, final boolean closeInputStream) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(decode(readAll(input, closeInputStream)), callback);
                } catch (IOException e) {
                    deliver(null, callback);
                }
            }
        }).start();
    }

    private void deliver(final SVGAVideoEntity video, final ParseCompletion callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (video == null) {
                    callback.onError();
                } else {
                    callback.onComplete(video);
                }
            }
        });
    }

    private static byte[] readAll(InputStream input, boolean close) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (close) {
                input.close();
            }
        }
    }

    static SVGAVideoEntity decode(byte[] data) {
        try {
            if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
                return decodeZip(data);
            }
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
            inflater.end();
            return decodeMovieEntity(out.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    private static SVGAVideoEntity decodeZip(byte[] data) throws IOException {
        ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(data));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (entry.getName().equals("movie.spec")) {
                JSONObject movie = JSON.parseObject(new String(readAll(zip, false), "UTF-8")).getJSONObject("movie");
                JSONObject box = movie.getJSONObject("viewBox");
                return new SVGAVideoEntity(box.getDoubleValue("width"), box.getDoubleValue("height"),
                        movie.getIntValue("fps"), movie.getIntValue("frames"));
            }
        }
        return null;
    }

    /** MovieEntity field 2 is MovieParams: 1 viewBoxWidth, 2 viewBoxHeight (float), 3 fps, 4 frames (int32). */
    private static SVGAVideoEntity decodeMovieEntity(byte[] data) {
        Proto movie = new Proto(data, 0, data.length);
        while (movie.more()) {
            int key = (int) movie.varint();
            if (key >>> 3 == 2 && (key & 7) == 2) {
                int length = (int) movie.varint();
                Proto params = new Proto(data, movie.pos, movie.pos + length);
                double width = 0, height = 0;
                int fps = 0, frames = 0;
                while (params.more()) {
                    int k = (int) params.varint();
                    switch (k >>> 3) {
                        case 1: width = params.fixed32(); break;
                        case 2: height = params.fixed32(); break;
                        case 3: fps = (int) params.varint(); break;
                        case 4: frames = (int) params.varint(); break;
                        default: params.skip(k & 7);
                    }
                }
                return new SVGAVideoEntity(width, height, fps, frames);
            }
            movie.skip(key & 7);
        }
        return null;
    }

    private static class Proto {
        final byte[] data;
        int pos;
        final int end;

        Proto(byte[] data, int pos, int end) {
            this.data = data;
            this.pos = pos;
            this.end = end;
        }

        boolean more() {
            return pos < end;
        }

        long varint() {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                byte b = data[pos++];
                value |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    break;
                }
            }
            return value;
        }

        float fixed32() {
            int bits = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        void skip(int wireType) {
            switch (wireType) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: int length = (int) varint(); pos += length; break;
                case 5: pos += 4; break;
                default: pos = end;
            }
        }
    }
}
