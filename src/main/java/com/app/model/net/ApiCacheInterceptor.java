package com.app.model.net;

import c.g;
import c.o;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.u;
import okhttp3.v;
import okhttp3.y;

public class ApiCacheInterceptor implements u {
    @Override
    public ac intercept(u.a_2 chain) throws IOException {
        aa request = chain.a();
        String method = request.b();

        if (method.equals("GET")) {
            try {
                byte[] data = HttpCacheModel.getInstance().hit(request.a().a().toString());

                if (data != null) {
                    return processed(data, request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return chain.a(request);
    }

    private ac processed(final byte[] data, final aa request) {
        // The source wraps the byte array once, so the body can be read only once.
        final c.aa bufferedSource = o.a(new ByteArrayInputStream(data));
        ad responseBody = new ad() {
            @Override
            public v contentType() {
                return v.a("application/json");
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public g source() {
                return o.a(bufferedSource);
            }
        };

        ac.a_2 builder = new ac.a_2();
        // Code 299 sits in the 2xx range, so callers treat it as success while it stays distinct
        // from a network 200.
        builder.a(299);
        builder.a(request);
        builder.a(responseBody);
        builder.a(y.HTTP_1_1);
        builder.a("cache");

        return builder.a();
    }
}
