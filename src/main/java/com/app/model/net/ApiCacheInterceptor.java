/*
 * Serves GET requests from a local cache before they reach the network. The request url is looked
 * up in the HttpCacheModel singleton, and on a hit, processed builds a synthetic response from the
 * stored bytes. On a miss, a non-GET request, or any exception during lookup, the chain proceeds
 * normally.
 */
package com.app.model.net;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();

        if (method.equals("GET")) {
            try {
                byte[] data = HttpCacheModel.getInstance().hit(request.url().url().toString());

                if (data != null) {
                    return processed(data, request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return chain.proceed(request);
    }

    private Response processed(final byte[] data, final Request request) {
        // source() buffers this single stream, so the body can be read only once.
        final Source bufferedSource = Okio.source(new ByteArrayInputStream(data));
        ResponseBody responseBody = new ResponseBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/json");
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public BufferedSource source() {
                return Okio.buffer(bufferedSource);
            }
        };

        Response.Builder builder = new Response.Builder();
        // Status 299 with the message cache marks a cached reply while keeping it in the 2xx
        // range.
        builder.code(299);
        builder.request(request);
        builder.body(responseBody);
        builder.protocol(Protocol.HTTP_1_1);
        builder.message("cache");

        return builder.build();
    }
}
