/*
 * Runs every HTTP call through one lazily built OkHttpClient and adds shared query or form fields
 * to urls the url manager claims. The typed get, post and postFile wrap a RequestDataCallback in a
 * DataHandler, which parses replies with fastjson, caches good GET results and delivers on the
 * network or main thread as the callback asks. All async calls meet in execute, which applies
 * headers, registers the call for auto-cancel and enqueues it. Shared state is the client, the
 * url-to-call map and the field overrides, each with its own lock.
 */
package com.app.model.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求入口：OkHttp 发送，fastjson 解析成目标类后交给 RequestDataCallback（失败时为 null）。
 * 本站的请求带上公共参数（code、fr、pf、net、sid ...）。
 */
public class HTTPCaller {
    private static HTTPCaller instance;

    /**
     * Reused for every request once getClient builds it.
     */
    private OkHttpClient client;
    /**
     * Maps a url to its newest auto-cancel call; guarded by synchronizing on the map itself.
     */
    private final Map<String, Call> autoCancelCalls = new HashMap<>();
    /**
     * Overrides from updateCommonField; they are merged last, so they win over computed fields of
     * the same name.
     */
    private final Map<String, String> updatedFields = new LinkedHashMap<>();

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /**
     * Synchronized so two threads calling at once cannot build two clients or clear the cache
     * directory twice.
     */
    private synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .eventListenerFactory(HttpEventListener.FACTORY)
                    .addInterceptor(new ApiCacheInterceptor());
            AppConfig config = RuntimeData.getInstance().getAppConfig();
            // Read once when the client is first built: with a null config or httpdns off the
            // default resolver is used, and later config changes do not reach this client.
            if (config != null && config.httpdns) {
                builder.dns(OkHttpDns.getInstance(RuntimeData.getInstance().getContext()));
            }
            client = builder.build();
            // 缓存文件名每次运行从 0 开始，旧文件先清掉
            HttpCacheModel.getInstance().deleteCacheDataDir();
        }
        return client;
    }

    // ---------------------------------------------------------------- 公共参数

    public List<NameValuePair> getCommonField() {
        // Insertion order decides output order, and a later put of an existing key replaces its
        // value but keeps its place, so net stays first even if an override also sets it.
        Map<String, String> fields = new LinkedHashMap<>();
        Context context = RuntimeData.getInstance().getContext();
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        // net 放在最前：接口缓存的 key 截到 net= 为止
        fields.put("net", !Util.isNetworkAvailable() ? "none" : (Util.isWIFIConnected(context) ? "wifi" : "mobile"));
        if (config != null) {
            fields.put("code", config.xCode);
            fields.put("fr", config.channel);
        }
        fields.put("pf", "android");
        if (context != null) {
            fields.put("version", String.valueOf(Util.getVersionCode(context)));
        }
        String sid = RuntimeData.getInstance().getSid();
        if (!TextUtils.isEmpty(sid)) {
            fields.put("sid", sid);
        }
        // Copied under the same lock as updateCommonField so a concurrent update cannot change the
        // map during iteration.
        synchronized (updatedFields) {
            fields.putAll(updatedFields);
        }
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // A null value, such as a null xCode or an override set to null, is sent as an empty
            // string.
            list.add(new NameValuePair(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
        }
        return list;
    }

    /**
     * Joins name=value pairs with &, encoding only the values: fields net=wifi and pf=android give
     * net=wifi&pf=android, and a value "a b" becomes a+b.
     */
    public String getCommonFieldString() {
        StringBuilder builder = new StringBuilder();
        for (NameValuePair pair : getCommonField()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(pair.getName()).append("=").append(encode(pair.getValue()));
        }
        return builder.toString();
    }

    /**
     * Adds or replaces a field sent with every later request to the app's own urls; nothing here
     * ever removes one.
     */
    public void updateCommonField(String name, String value) {
        synchronized (updatedFields) {
            updatedFields.put(name, value);
        }
    }

    /**
     * The fallback to the raw value is reached only if UTF-8 were unsupported, which every Java
     * platform must support.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private boolean isOurUrl(String url) {
        RuntimeData runtimeData = RuntimeData.getInstance();
        return runtimeData.urlManager != null && runtimeData.urlManager.isOurUrl(url);
    }

    /** 本站 GET 地址加上公共参数（签名库可用时由它签名） */
    public String withCommonField(String url) {
        if (!isOurUrl(url)) {
            return url;
        }
        // Any non-empty result from NUtil.get replaces the whole url; only an empty or null result
        // falls through to plainly appended fields.
        String signed = NUtil.get(url);
        if (!TextUtils.isEmpty(signed)) {
            return signed;
        }
        // Picks & when the url already has a query: a?x=1 becomes a?x=1&net=..., and a plain a
        // becomes a?net=....
        return url + (url.contains("?") ? "&" : "?") + getCommonFieldString();
    }

    /** 本站 POST 参数加上公共参数（签名库可用时由它添加） */
    private List<NameValuePair> withCommonField(String url, List<NameValuePair> params) {
        // Copies the caller's list so added fields never leak into it; null params start from an
        // empty list.
        List<NameValuePair> list = params == null ? new ArrayList<NameValuePair>() : new ArrayList<>(params);
        if (isOurUrl(url)) {
            int size = list.size();
            NUtil.post(list);
            // An unchanged size is taken to mean NUtil.post added nothing, and only then are the
            // plain common fields appended; two params with no additions become two plus the
            // common fields.
            if (list.size() == size) {
                list.addAll(getCommonField());
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- 请求

    public <T> void get(Class<T> clazz, String url, RequestDataCallback<T> callback) {
        get(clazz, url, callback, false);
    }

    /**
     * The url with common fields is the one both fetched and handed to DataHandler, which caches a
     * successful parse under it.
     */
    public <T> void get(Class<T> clazz, String url, RequestDataCallback<T> callback, boolean autoCancel) {
        url = withCommonField(url);
        execute(new Request.Builder().url(url).get(), null, new DataHandler<T>(clazz, url, callback, autoCancel, true));
    }

    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        post(clazz, url, params, callback, false);
    }

    /**
     * The request line keeps the bare url; common fields go into the form body, and a null pair
     * value becomes an empty string.
     */
    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, RequestDataCallback<T> callback, boolean autoCancel) {
        FormBody.Builder body = new FormBody.Builder();
        for (NameValuePair pair : withCommonField(url, params)) {
            body.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
        }
        execute(new Request.Builder().url(url).post(body.build()), null, new DataHandler<T>(clazz, url, callback, autoCancel, false));
    }

    /** multipart 提交：值为本地文件路径的参数作为文件上传 */
    public <T> void postFile(Class<T> clazz, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (NameValuePair pair : withCommonField(url, params)) {
            String value = pair.getValue() == null ? "" : pair.getValue();
            File file = new File(value);
            // A missing file or a directory fails isFile, so its path is sent as ordinary text.
            if (!TextUtils.isEmpty(value) && file.isFile()) {
                body.addFormDataPart(pair.getName(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                body.addFormDataPart(pair.getName(), value);
            }
        }
        execute(new Request.Builder().url(url).post(body.build()), null, new DataHandler<T>(clazz, url, callback, false, false));
    }

    /** 同步 GET，不可在主线程调用；失败返回 null */
    public <T> T getSync(Class<T> clazz, String url) {
        url = withCommonField(url);
        Response response = null;
        try {
            response = getClient().newCall(new Request.Builder().url(url).build()).execute();
            // Any status of 300 or more, or a missing body, is logged and returns null; a 2xx
            // whose body fails to parse also returns null through parse.
            if (response.code() > 299 || response.body() == null) {
                addError(url, response.code(), null);
                return null;
            }
            return parse(clazz, response.body().bytes());
        } catch (Exception e) {
            addError(url, HttpResponseHandler.STATUS_NORMAL_ERROR, e.getMessage() == null ? null : e.getMessage().getBytes());
            return null;
        } finally {
            // Closing in finally releases the response on every path, including the early returns.
            if (response != null) {
                response.close();
            }
        }
    }

    public Call get(String url, Header[] headers, HttpResponseHandler handler) {
        return execute(new Request.Builder().url(url).get(), headers, handler);
    }

    public Call downloadFile(String url, HttpResponseHandler handler) {
        return execute(new Request.Builder().url(url).get(), null, handler);
    }

    /** 同步下载，从 start 字节开始 */
    public Response downloadFile(String url, long start) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (start > 0) {
            // An open-ended range, e.g. start 1024 sends bytes=1024-, asks for the rest of the
            // file.
            builder.header("Range", "bytes=" + start + "-");
        }
        return getClient().newCall(builder.build()).execute();
    }

    public Call execute(Request.Builder builder, Header[] headers, HttpResponseHandler handler) {
        // header() replaces an earlier value of the same name, so a later duplicate in the array
        // wins.
        if (headers != null) {
            for (Header header : headers) {
                builder.header(header.getName(), header.getValue());
            }
            handler.setRequestCache(headers);
        }
        Call call = getClient().newCall(builder.build());
        // Registered before enqueue so the entry is in place before the call can finish on another
        // thread.
        handler.addAutoCancelMap(call);
        handler.setCall(call);
        call.enqueue(handler);
        return call;
    }

    // ---------------------------------------------------------------- 自动取消 / 错误记录

    /** 同一地址的新请求取消仍在进行的旧请求 */
    public void add(String url, Call call) {
        // The swap happens under the lock and the cancel outside it, so cancel never runs while
        // other threads wait on the map.
        Call old;
        synchronized (autoCancelCalls) {
            old = autoCancelCalls.put(url, call);
        }
        if (old != null && old != call && !old.isCanceled()) {
            old.cancel();
        }
    }

    public void removeRequest(String url) {
        synchronized (autoCancelCalls) {
            autoCancelCalls.remove(url);
        }
    }

    public void addError(String url, int statusCode, byte[] content) {
        MLog.httpLog("error", "url:" + url + " code:" + statusCode + " content:"
                + (content == null ? "" : new String(content, StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- 解析与回调

    private static <T> T parse(Class<T> clazz, byte[] content) {
        if (content == null) {
            return null;
        }
        try {
            return JSON.parseObject(new String(content, StandardCharsets.UTF_8), clazz);
        } catch (Exception e) {
            MLog.e("http", "parse error:" + e.getMessage());
            return null;
        }
    }

    private class DataHandler<T> extends HttpResponseHandler {
        private final Class<T> clazz;
        private final RequestDataCallback<T> callback;
        private final boolean isGet;

        DataHandler(Class<T> clazz, String url, RequestDataCallback<T> callback, boolean autoCancel, boolean isGet) {
            super(false, autoCancel, url);
            this.clazz = clazz;
            this.callback = callback;
            this.isGet = isGet;
            // A try count of -1 or less keeps the handler's own default; 0 and up override it.
            if (callback != null && callback.getRequestTryTimes() > -1) {
                setMaxTryTimes(callback.getRequestTryTimes());
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] content) {
            T result = parse(clazz, content);
            // Caches only a GET with exactly status 200 and a parsed result, storing both the
            // object and the raw text; a 201 or an unparsable 200 is delivered but not cached.
            if (isGet && statusCode == 200 && result != null) {
                HttpCacheModel.getInstance().cache(url, result, new String(content, StandardCharsets.UTF_8));
            }
            deliver(statusCode, result, content);
        }

        @Override
        public void onFailure(int statusCode, byte[] content) {
            super.onFailure(statusCode, content);
            deliver(statusCode, null, content);
        }

        @Override
        public void onRetry(final boolean changeHost, final String domain) {
            if (callback == null) {
                return;
            }
            if (callback.isBackOnSubThread()) {
                callback.onRetry(changeHost, domain);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRetry(changeHost, domain);
                    }
                });
            }
        }

        @Override
        public void setCall(Call call) {
            if (callback != null) {
                callback.setCall(call);
            }
        }

        /**
         * A null callback ends here. With isBackOnSubThread true the callback runs straight on the
         * OkHttp thread; otherwise a new main-looper Handler posts it. The values are final so the
         * posted Runnable can capture them.
         */
        private void deliver(final int code, final T result, final byte[] content) {
            if (callback == null) {
                return;
            }
            if (callback.isBackOnSubThread()) {
                callback.dataCallback(code, result, content);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataCallback(code, result, content);
                    }
                });
            }
        }
    }
}
