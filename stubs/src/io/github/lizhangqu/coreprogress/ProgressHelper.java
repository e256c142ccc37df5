// Stand-in for CoreProgress (io.github.lizhangqu.coreprogress.ProgressHelper), which no registry serves:
// wraps a response body so that reading it reports the bytes read to a ProgressUIListener.
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressHelper {

    public static ResponseBody withProgress(final ResponseBody body, final ProgressUIListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long total = body.contentLength();
        final long startAt = System.currentTimeMillis();
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            private long read = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // At the end of the stream this stub reports nothing, unlike CoreProgress, which
                // also signals start and finish.
                if (n <= 0) {
                    return n;
                }
                read += n;
                final long numBytes = read;
                long time = System.currentTimeMillis() - startAt;
                final float speed = numBytes * 1000f / (time == 0 ? 1 : time);
                final float percent = total > 0 ? numBytes * 1f / total : 0f;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUIProgressChanged(numBytes, total, percent, speed);
                    }
                });
                return n;
            }
        });
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }
}
