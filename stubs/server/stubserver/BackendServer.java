// Stand-in for the app's own HTTP/JSON server (which can't be had here): a small loopback server on
// com.sun.net.httpserver that keeps real state in memory and answers every path the app calls, plus the
// object store the OSS SDK uploads to, the /m/ web pages and a WebSocket for pushes.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final String BUCKET = "files";

    // settings (also read from system properties stub.reviewMode, stub.newerVersion, stub.dataDir)
    /** api/client/config's is_auth_version: true selects the review-mode screens. */
    public volatile boolean reviewMode = Boolean.getBoolean("stub.reviewMode");
    /** A version /api/soft_versions/upgrade offers; null or "" = no newer version. */
    public volatile String newerVersion = System.getProperty("stub.newerVersion", "");
    /** An archive in dataDir/plugins that api/client/config lists as the image plugin; "" = no plugin. */
    public volatile String plugin = System.getProperty("stub.plugin", "");
    /** The kind of recharge offer replies carry: app_popup (RechargeDialog), normal_web (WebRechargeDialog) or web (its page). */
    public volatile String rechargeType = System.getProperty("stub.rechargeType", "app_popup");
    /** Where products, channels, banners, fake-call sounds, notices, menus and coupons are read from. */
    public volatile String dataDir = System.getProperty("stub.dataDir", "stubs/server/data");
    public volatile int maxFences = 5;
    public volatile int maxContacts = 5;
    public volatile int poiRadius = 3000;
    public volatile String wechatAppId = "wx0000000000000000";
    public volatile String wechatAppSecret = "stub-wechat-secret";
    public volatile String wechatPartnerId = "1900000000";
    public volatile String alipayAppId = "2021000000000000";
    public volatile String alipayPartner = "2088000000000000";
    final String payKey = Api.hex(32);

    private final State state = new State();
    final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Object> dataCache = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private Ws ws;
    private Api api;
    private KeyPair alipayKeys;

    private BackendServer() { }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        try {
            s.state.users.put(State.SYSTEM_ID, systemUser(State.SYSTEM_ID, "系统通知"));
            s.state.users.put(State.SERVICE_ID, systemUser(State.SERVICE_ID, "在线客服"));
            s.ws = new Ws(token -> {
                synchronized (s.state) {
                    String sid = s.ws.tokens.get(token);
                    State.Session ss = sid == null ? null : s.state.sessions.get(sid);
                    return ss == null || ss.userId == 0 ? null : ss.userId;
                }
            });
            s.api = new Api(s);
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            s.pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::serve);
            s.http.start();
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start", e);
        }
        return s;
    }

    private static State.User systemUser(int id, String name) {
        State.User u = new State.User();
        u.id = id;
        u.nickname = name;
        return u;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        ws.stop();
    }

    public static void main(String[] a) throws Exception {
        BackendServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        s.data("recharge.json");
        s.data("call_configs.json");
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ hooks for tests

    public State state() { return state; }

    /** The last SMS code issued for a mobile (also after it was used), or null. */
    public String lastSmsCode(String mobile) { synchronized (state) { return lastCodes.get(mobile); } }

    /** WeChat's app, asked to sign a WeChat user in to this app: a one-time login code for that user's openid. */
    public String weChatCode(String weChatUser) {
        synchronized (state) {
            String code = Api.hex(32);
            state.weChatCodes.put(code, "o" + weChatUser);
            return code;
        }
    }

    /** The only way an order becomes paid: marks it, extends the buyer's VIP and tells the app by a chat push. */
    public void markOrderPaid(String orderNo) {
        synchronized (state) {
            State.Order o = state.orders.get(orderNo);
            if (o == null) throw new IllegalArgumentException("no order " + orderNo);
            if (o.paid) return;
            o.paid = true;
            o.paidAt = System.currentTimeMillis();
            State.User u = state.user(o.userId);
            if (u == null) return;
            long from = Math.max(u.vipExpiredAt, Api.nowS());
            u.vipExpiredAt = from + o.days * 86400L;
            JSONObject c = new JSONObject(true);
            c.put("title", "会员开通成功");
            c.put("content", "你已开通" + o.productName + "，有效期至" + Api.fmt(u.vipExpiredAt * 1000, "yyyy-MM-dd"));
            c.put("url", "");
            api.addChat(State.SYSTEM_ID, u.id, "notice/vip", c.toJSONString(), true);
            System.out.println("[order] " + orderNo + " paid");
        }
    }

    /** Gives a user a coupon and pushes it (model "coupon") when they are connected. */
    public void giveCoupon(int userId, String title, String description, String amount, int days) {
        synchronized (state) {
            State.Coupon c = new State.Coupon();
            c.id = state.newId("cp");
            c.userId = userId;
            c.title = title;
            c.description = description;
            c.amount = amount;
            c.expiredAt = Api.nowS() + days * 86400L;
            c.url = baseUrl() + "/m/products/vip";
            state.coupons.add(c);
            JSONArray one = new JSONArray();
            one.add(api.couponJson(c));
            push(userId, "coupon", one);
        }
    }

    /** A customer-service operator's reply to a user (sender id 2), stored and pushed. */
    public void serviceReply(int userId, String text) {
        synchronized (state) {
            JSONObject c = new JSONObject(true);
            c.put("content", text);
            api.addChat(State.SERVICE_ID, userId, "text/normal", c.toJSONString(), false);
        }
    }

    /** Whether a user has an open WebSocket. */
    public boolean wsConnected(int userId) { return ws.connected(userId); }

    // ------------------------------------------------------------------ shared helpers

    Ws ws() { return ws; }

    void push(int userId, String model, JSONArray messages) {
        JSONObject m = new JSONObject(true);
        m.put("model", model);
        m.put("error_code", 0);
        m.put("messages", messages);
        int n = ws.push(userId, m.toJSONString());
        if (n > 0) System.out.println("[ws] push " + model + " to user " + userId);
    }

    void sms(String mobile, String text) {
        String line = "[SMS] to " + mobile + ": " + text;
        state.smsLog.add(line);
        System.out.println(line);
    }

    String objectUrl(String key) { return baseUrl() + "/" + BUCKET + "/" + key; }

    /** An object key from a key or from a URL of ours. */
    String keyOf(String keyOrUrl) {
        String prefix = baseUrl() + "/" + BUCKET + "/";
        return keyOrUrl.startsWith(prefix) ? keyOrUrl.substring(prefix.length()) : keyOrUrl.replaceFirst("^/+", "");
    }

    JSONObject data(String name) { return (JSONObject) loadData(name); }

    JSONArray dataArray(String name) { return (JSONArray) loadData(name); }

    private Object loadData(String name) {
        synchronized (dataCache) {
            Object v = dataCache.get(name);
            if (v == null) {
                try {
                    v = JSON.parse(new String(Files.readAllBytes(Paths.get(dataDir, name)), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException("stub server data file missing: " + Paths.get(dataDir, name).toAbsolutePath(), e);
                }
                if ("call_configs.json".equals(name)) makeSounds((JSONObject) v);
                dataCache.put(name, v);
            }
            return v;
        }
    }

    /** Recharge info (Recharge bean) from recharge.json, with relative URLs made absolute. */
    JSONObject recharge() {
        JSONObject r = JSON.parseObject(data("recharge.json").toJSONString());
        absolute(r);
        r.put("recharge_url", baseUrl() + "/m/products/vip");
        r.put("recharge_type", rechargeType);
        return r;
    }

    private void absolute(Object o) {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (Map.Entry<String, Object> e : j.entrySet()) {
                if (e.getValue() instanceof String && e.getKey().endsWith("url") && ((String) e.getValue()).startsWith("/"))
                    e.setValue(baseUrl() + e.getValue());
                else absolute(e.getValue());
            }
        } else if (o instanceof JSONArray) {
            for (Object x : (JSONArray) o) absolute(x);
        }
    }

    /** Writes a short tone WAV for each sound the fake-call data names, when the file is absent. */
    private void makeSounds(JSONObject cfg) {
        int n = 0;
        for (String list : new String[]{"rings", "audios"}) {
            for (Object x : cfg.getJSONArray(list)) {
                Path p = Paths.get(dataDir, "sounds", ((JSONObject) x).getString("file"));
                n++;
                if (Files.exists(p)) continue;
                try {
                    Files.createDirectories(p.getParent());
                    Files.write(p, tone(440 + 110 * n, 1));
                } catch (IOException e) {
                    throw new IllegalStateException("cannot write " + p, e);
                }
            }
        }
    }

    static byte[] tone(int hz, int seconds) {
        int rate = 8000, len = rate * seconds;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(b, 36 + len, 4);
        b.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(b, 16, 4); le(b, 1, 2); le(b, 1, 2); le(b, rate, 4); le(b, rate, 4); le(b, 1, 2); le(b, 8, 2);
        b.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(b, len, 4);
        for (int i = 0; i < len; i++) b.write((int) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.toByteArray();
    }

    /** The add-friend guide animation: an SVGA 1.x file (a zip holding movie.spec) of 40 frames at 20 fps, with no shapes. */
    static byte[] guideSvga() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(b)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
            zip.write("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":360,\"height\":200},\"fps\":20,\"frames\":40},\"images\":{},\"sprites\":[]}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return b.toByteArray();
    }

    private static void le(ByteArrayOutputStream b, int v, int n) { for (int i = 0; i < n; i++) b.write((v >> (8 * i)) & 0xff); }

    private synchronized KeyPair alipayKeys() {
        if (alipayKeys == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                alipayKeys = g.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return alipayKeys;
    }

    String alipaySecretKey() { return Base64.getEncoder().encodeToString(alipayKeys().getPrivate().getEncoded()); }

    String alipayPublicKey() { return Base64.getEncoder().encodeToString(alipayKeys().getPublic().getEncoded()); }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.startsWith(BUCKET + ".")) path = "/" + BUCKET + path;   // virtual-host style OSS
            String method = ex.getRequestMethod();
            if (path.startsWith("/" + BUCKET + "/")) { objects(ex, method, path.substring(BUCKET.length() + 2)); return; }
            if ("PUT".equals(method) || storedObject(path.substring(1))) { objects(ex, method, path.substring(1)); return; } // endpoint taken as the bucket's own host
            if (path.startsWith("/data/sounds/") && !path.contains("..")) { file(ex, Paths.get(dataDir, "sounds", path.substring(13)), "audio/wav"); return; }
            if (path.startsWith("/data/videos/") && !path.contains("..")) { file(ex, Paths.get(dataDir, "videos", path.substring(13)), "video/mp4"); return; }
            if (path.equals("/data/guide.svga")) { send(ex, 200, "application/octet-stream", guideSvga()); return; }
            if (path.startsWith("/download/")) { download(ex, path); return; }
            if (path.startsWith("/plugins/") && !path.contains("..")) { file(ex, Paths.get(dataDir, "plugins", path.substring(9)), "application/zip"); return; }
            Api.Req r = parse(ex, path);
            if (path.equals("/sns/oauth2/access_token")) {
                String reply;
                synchronized (state) { reply = api.weChatToken(r).toJSONString(); }
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/m/")) {
                String html;
                synchronized (state) { html = Pages.page(this, r); }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? Pages.wrap("页面不存在", "<p>没有这个页面。</p>") : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply;
            synchronized (state) {
                try {
                    reply = api.handle(r);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = Api.err(-1, "服务器繁忙，请稍后再试");
                }
            }
            reply.putIfAbsent("error", 0);
            reply.putIfAbsent("error_reason", "");
            reply.putIfAbsent("error_url", "");
            send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private void file(HttpExchange ex, Path p, String type) throws IOException {
        if (!Files.isRegularFile(p)) { send(ex, 404, "text/plain", new byte[0]); return; }
        send(ex, 200, type, Files.readAllBytes(p));
    }

    private void download(HttpExchange ex, String path) throws IOException {
        String v = newerVersion;
        if (v == null || v.isEmpty() || !path.equals("/download/app-" + v + ".apk")) { send(ex, 404, "text/plain", new byte[0]); return; }
        // streamed with no length (chunked), as a file server streaming a download sends it
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream o = ex.getResponseBody()) { o.write(("placeholder package for version " + v).getBytes(StandardCharsets.UTF_8)); }
    }

    /** The object store: PUT of a prepared key (the OSS SDK's upload), GET/HEAD of a stored one. */
    private void objects(HttpExchange ex, String method, String key) throws IOException {
        key = java.net.URLDecoder.decode(key.replace("+", "%2B"), StandardCharsets.UTF_8);
        if ("PUT".equals(method)) {
            byte[] body = readAll(ex.getRequestBody());
            String etag;
            synchronized (state) {
                Integer owner = state.preparedUploads.remove(key);
                if (owner == null) {
                    ex.getResponseHeaders().set("x-oss-request-id", Api.hex(24));
                    send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code>"
                            + "<Message>upload not prepared</Message><RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                State.StoredObject o = new State.StoredObject();
                o.key = key;
                o.data = body;
                o.ownerId = owner;
                String t = ex.getRequestHeaders().getFirst("Content-Type");
                if (t != null && !t.isEmpty()) o.contentType = t;
                state.objects.put(key, o);
                etag = Api.md5(new String(body, StandardCharsets.ISO_8859_1));
            }
            ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", Api.hex(24));
            send(ex, 200, "application/xml", new byte[0]);
            return;
        }
        State.StoredObject o;
        synchronized (state) { o = state.objects.get(key); }
        if (o == null) { send(ex, 404, "text/plain", new byte[0]); return; }
        send(ex, 200, o.contentType, o.data);
    }

    private boolean storedObject(String key) { synchronized (state) { return state.objects.containsKey(key); } }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** Fields from the query (values as sent, %XX decoded) and the body (form, multipart or JSON); the session from sid. */
    private Api.Req parse(HttpExchange ex, String path) throws IOException {
        Api.Req r = new Api.Req();
        r.method = ex.getRequestMethod();
        r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) fields(r.p, q, false);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (body.length > 0) {
            if (type.startsWith("multipart/form-data")) multipart(r.p, body, type);
            else if (type.startsWith("application/json")) {
                JSONObject j = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                for (Map.Entry<String, Object> e : j.entrySet()) r.p.put(e.getKey(), String.valueOf(e.getValue()));
            } else fields(r.p, new String(body, StandardCharsets.UTF_8), true);
        }
        String sid = r.p.get("sid");
        if (sid == null || sid.isEmpty()) sid = ex.getRequestHeaders().getFirst("sid");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if ((sid == null || sid.isEmpty()) && cookie != null)
            for (String c : cookie.split(";")) if (c.trim().startsWith("sid=")) sid = c.trim().substring(4);
        synchronized (state) {
            r.session = sid == null ? null : state.sessions.get(sid);
            r.user = r.session == null || r.session.userId == 0 ? null : state.user(r.session.userId);
        }
        return r;
    }

    private static void fields(Map<String, String> out, String s, boolean form) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            out.put(decode(k, form), decode(v, form));
        }
    }

    private static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) b.write(' ');
            else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) { return Character.digit(c, 16) >= 0; }

    /** multipart/form-data: text parts become fields; a file part is stored as an object and its field holds the key. */
    private void multipart(Map<String, String> out, byte[] body, String type) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = type.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Map<String, String> disp = new LinkedHashMap<>();
            String partType = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:"))
                    for (String a : line.split(";")) {
                        int e = a.indexOf('=');
                        if (e > 0) disp.put(a.substring(0, e).trim().toLowerCase(), a.substring(e + 1).trim().replace("\"", ""));
                    }
                if (l.startsWith("content-type:")) partType = line.substring(13).trim();
            }
            String name = disp.get("name");
            if (name == null) continue;
            if (disp.containsKey("filename")) {
                synchronized (state) {
                    State.StoredObject o = new State.StoredObject();
                    o.key = "form/" + Api.hex(16) + "-" + new String(disp.get("filename").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9._-]", "");
                    o.data = value.getBytes(StandardCharsets.ISO_8859_1);
                    o.contentType = partType;
                    state.objects.put(o.key, o);
                    out.put(name, o.key);
                }
            } else {
                out.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    Api api() { return api; }
}
