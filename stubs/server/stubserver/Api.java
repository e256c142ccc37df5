// Stand-in for the app's own server: the JSON paths the app calls (/api/..., api/client/config,
// /upload/prepare). Every reply is computed from the State that earlier requests made.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Api {
    static final int PER_PAGE = 20;
    private static final SecureRandom RND = new SecureRandom();
    private static final String[] FIXED_TYPES = {"home", "company", "school", "mall"};

    private final BackendServer srv;
    private final State st;

    Api(BackendServer srv) { this.srv = srv; this.st = srv.state(); }

    /** A parsed request: its fields (query + body) and its session. */
    static final class Req {
        String method, path;
        final Map<String, String> p = new LinkedHashMap<>();
        State.Session session;
        State.User user;
        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int getInt(String k, int def) { try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return def; } }
        double getDouble(String k, double def) { try { return Double.parseDouble(get(k)); } catch (NumberFormatException e) { return def; } }
        boolean has(String k) { return !get(k).isEmpty(); }
    }

    static JSONObject ok() { JSONObject o = new JSONObject(true); o.put("error", 0); o.put("error_reason", ""); return o; }
    static JSONObject ok(String reason) { JSONObject o = ok(); o.put("error_reason", reason); return o; }
    static JSONObject err(int code, String reason) { JSONObject o = new JSONObject(true); o.put("error", code); o.put("error_reason", reason); o.put("error_url", ""); return o; }

    static String random(String alphabet, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        return b.toString();
    }
    static String hex(int n) { return random("0123456789abcdef", n); }
    static long nowS() { return System.currentTimeMillis() / 1000; }
    static String fmt(long ms, String pattern) { return new SimpleDateFormat(pattern).format(new Date(ms)); }

    /** Paths that work without a logged-in user. */
    private static boolean anonymous(String path) {
        switch (path) {
            case "/api/devices/active": case "/api/devices/report": case "/api/client/config": case "/api/users/client_status":
            case "/api/soft_versions/upgrade": case "/api/users/send_auth_code": case "/api/users/login": case "/api/users/once_login":
            case "/api/users/mobile_check": case "/api/users/third_auth": case "/api/users/logout": case "/api/menus":
            case "/api/payments/report": case "/api/fishes/report": case "/api/users/report": case "/api/client/recharge":
            case "/api/payments/notify":
                return true;
            default:
                return false;
        }
    }

    JSONObject handle(Req r) {
        if (!anonymous(r.path) && r.user == null) {
            JSONObject o = err(-100, "请先登录");
            o.put("sid", r.session == null ? "" : r.session.sid);
            return o;
        }
        switch (r.path) {
            // start
            case "/api/devices/active": return deviceActive(r);
            case "/api/devices/report": return deviceReport(r);
            case "/api/client/config": return clientConfig(r);
            case "/api/users/client_status": return clientStatus(r);
            case "/api/soft_versions/upgrade": return upgrade(r);
            // login
            case "/api/users/send_auth_code": return sendAuthCode(r);
            case "/api/users/login": return login(r);
            case "/api/users/once_login": return onceLogin(r);
            case "/api/users/mobile_check": return mobileCheck(r);
            case "/api/users/third_auth": return thirdAuth(r);
            case "/api/users/push_token": return pushToken(r);
            case "/api/users/logout": return logout(r, false);
            case "/api/users/cancellation": return logout(r, true);
            // users
            case "/api/users/profile": return profile(r);
            case "/api/users/update": return updateUser(r);
            case "/api/users/search": return search(r);
            case "/api/users/invite_code": { JSONObject o = ok(); o.put("invite_code", r.user.inviteCode); return o; }
            case "/api/users/share": return share(r);
            case "/api/users/report": case "/api/fishes/report": return report(r, r.path.substring(5));
            case "/api/users/coupons": return coupons(r);
            case "/api/users/fences": return userFences(r);
            case "/api/users/create_fence": return createFence(r, r.user.id, true);
            case "/api/users/update_fence": return updateFence(r, true);
            // friends
            case "/api/friends/index": return friends(r);
            case "/api/friends/follow": return follow(r);
            case "/api/friends/unfollow": return unfollow(r);
            case "/api/friends/add": return addByCode(r);
            case "/api/friends/send_sms": return sendSmsInvite(r);
            case "/api/friends/agree": return answer(r, true);
            case "/api/friends/refuse": return answer(r, false);
            case "/api/friends/ignore": return ignore(r);
            case "/api/friends/update_remark": return updateRemark(r);
            // fences, histories
            case "/api/fences": return fencesByUser(r);
            case "/api/fences/create": return createFence(r, r.getInt("user_id", r.user.id), false);
            case "/api/fences/update": return updateFence(r, false);
            case "/api/fences/delete": return deleteFence(r);
            case "/api/fences/change": return changeFence(r);
            case "/api/fences/histories": return histories(r);
            // footprints, pois
            case "/api/footprints": return footprints(r);
            case "/api/footprints/report": return reportFootprints(r);
            case "/api/pois": return pois(r);
            case "/api/pois/check": return checkPoi(r);
            // safety
            case "/api/emergency_contacts": return contacts(r);
            case "/api/emergency_contacts/create": return createContact(r);
            case "/api/emergency_contacts/delete": return deleteContact(r);
            case "/api/emergency_contacts/send": return sendAlert(r);
            case "/api/call_configs": return callConfigJson(r.user);
            case "/api/call_configs/rings": return voiceList(r.user, "rings");
            case "/api/call_configs/audios": return voiceList(r.user, "audios");
            case "/api/call_configs/delays": return voiceList(r.user, "delays");
            case "/api/call_configs/update": return updateCallConfig(r);
            // messages
            case "/api/chats": return systemChats(r);
            case "/api/chats/service": return serviceChats(r);
            case "/api/chats/create": return createChat(r);
            case "/api/chats/read": case "/api/chats/notice": return readChat(r);
            case "/api/chats/unread": { JSONObject o = ok(); o.put("total_num", unread(r.user.id)); return o; }
            case "/api/ws/create": return wsCreate(r);
            case "/api/menus": return menus(r);
            // money
            case "/api/client/recharge": { JSONObject o = ok(); o.put("recharge", srv.recharge()); return o; }
            case "/api/orders/create": return createOrder(r);
            case "/api/payments/report": return report(r, "payments/report");
            case "/api/payments/notify": return report(r, "payments/notify");   // recorded only: orders are never marked paid here
            case "/api/payments/show": return paymentFor(r);
            case "/upload/prepare": return prepareUpload(r);
            default:
                return err(-1, "接口不存在：" + r.path);
        }
    }

    // ------------------------------------------------------------------ start

    private State.Session newSession(int userId, State.Session from) {
        State.Session s = new State.Session();
        s.sid = hex(32);
        s.userId = userId;
        s.createdAt = System.currentTimeMillis();
        if (from != null) s.device.putAll(from.device);
        st.sessions.put(s.sid, s);
        return s;
    }

    private JSONObject deviceActive(Req r) {
        State.Session s = r.session != null ? r.session : newSession(0, null);
        for (String k : new String[]{"base_xcode", "imei", "imsi", "hardware", "width_height"}) if (r.has(k)) s.device.put(k, r.get(k));
        JSONObject o = ok();
        o.put("sid", s.sid);
        return o;
    }

    private JSONObject deviceReport(Req r) {
        State.Session s = r.session != null ? r.session : newSession(0, null);
        int n = r.getInt("field_size", 0);
        State.Report rep = new State.Report();
        rep.kind = "devices/report";
        rep.userId = s.userId;
        rep.createdAt = System.currentTimeMillis();
        for (int i = 0; i < n; i++) {
            String name = r.get("field" + i + "_name");
            if (name.isEmpty()) continue;
            s.device.put(name, r.get("field" + i + "_value"));
            rep.fields.put(name, r.get("field" + i + "_value"));
        }
        st.reports.add(rep);
        JSONObject o = ok();
        if (r.session == null) o.put("sid", s.sid);
        return o;
    }

    private JSONObject clientConfig(Req r) {
        JSONObject o = ok();
        o.put("is_auth_version", srv.reviewMode);
        JSONArray third = new JSONArray();
        JSONObject wx = new JSONObject(true);
        wx.put("third_name", "weixin");
        wx.put("app_id", srv.wechatAppId);
        wx.put("app_secret", srv.wechatAppSecret);
        third.add(wx);
        o.put("third_auths", third);
        JSONArray plugins = new JSONArray();
        if (srv.plugin != null && !srv.plugin.isEmpty()) {
            JSONObject p = new JSONObject(true);
            p.put("type", 1);
            p.put("key", "default_image");
            p.put("version", srv.plugin);
            p.put("url", srv.baseUrl() + "/plugins/" + srv.plugin);
            plugins.add(p);
        }
        o.put("plugins", plugins);
        o.put("profile_menus", menuList(r.user));
        o.put("vip_url", srv.baseUrl() + "/m/products/vip");
        o.put("guide_video_url", srv.baseUrl() + "/data/guide.svga");
        o.put("interal", 2);
        return o;
    }

    private JSONObject clientStatus(Req r) {
        int status = r.getInt("client_status", 0);
        if (r.session != null) r.session.clientStatus = status;
        if (r.user != null) {
            r.user.onlineStatus = status;
            r.user.lastActiveAt = Math.max(r.user.lastActiveAt, nowS());
        }
        return ok();
    }

    private JSONObject upgrade(Req r) {
        String v = srv.newerVersion;
        if (v == null || v.isEmpty()) return ok("当前已是最新版本");
        JSONObject o = ok("发现新版本 " + v);
        o.put("file_url", srv.baseUrl() + "/download/app-" + v + ".apk");
        o.put("force_update", 0);
        o.put("version", v);
        o.put("content", "新版本 " + v + " 已发布");
        return o;
    }

    // ------------------------------------------------------------------ login

    private static boolean validMobile(String m) { return m.matches("1\\d{10}"); }

    private JSONObject sendAuthCode(Req r) {
        String mobile = r.get("mobile");
        if (!validMobile(mobile)) return err(-1, "请输入正确的手机号");
        State.SmsCode c = new State.SmsCode();
        c.mobile = mobile;
        c.type = r.get("sms_type");
        c.code = random("0123456789", 6);
        c.token = hex(16);
        c.expiresAt = System.currentTimeMillis() + 10 * 60 * 1000;
        st.smsCodes.put(mobile, c);
        srv.lastCodes.put(mobile, c.code);
        srv.sms(mobile, "您的验证码是" + c.code + "，10分钟内有效，请勿泄露给他人。");
        JSONObject o = ok("验证码已发送");
        o.put("sms_token", c.token);
        return o;
    }

    private JSONObject login(Req r) {
        String mobile = r.get("mobile");
        if (!validMobile(mobile)) return err(-1, "请输入正确的手机号");
        State.SmsCode c = st.smsCodes.get(mobile);
        if (c == null) return err(-1, "请先获取验证码");
        if (c.expiresAt < System.currentTimeMillis()) { st.smsCodes.remove(mobile); return err(-1, "验证码已过期，请重新获取"); }
        if (!c.code.equals(r.get("auth_code"))) return err(-1, "验证码错误");
        if (r.has("sms_token") && !c.token.equals(r.get("sms_token"))) return err(-1, "验证码错误");
        st.smsCodes.remove(mobile);
        State.User u = st.userByMobile(mobile);
        if (u == null) u = newUser(mobile, "");
        return loggedIn(r, u);
    }

    private JSONObject onceLogin(Req r) {
        if (!r.has("gyuid") || !r.has("token")) return err(-1, "一键登录失败，请使用验证码登录");
        return loggedIn(r, findOrCreateThird("getui:" + r.get("gyuid"), ""));
    }

    private JSONObject mobileCheck(Req r) {
        String mobile = r.get("mobile");
        if (!validMobile(mobile) || !r.has("token")) return err(-1, "本机号码校验失败");
        State.User u = st.userByMobile(mobile);
        if (u == null) u = newUser(mobile, "");
        return loggedIn(r, u);
    }

    private JSONObject thirdAuth(Req r) {
        String name = r.get("third_name");
        String openid = r.has("openid") ? r.get("openid") : r.get("access_token");
        if (name.isEmpty() || openid.isEmpty()) return err(-1, "授权信息不完整");
        if ("weixin".equals(name) && r.has("access_token") && !openid.equals(st.weChatTokens.get(r.get("access_token")))) return err(-1, "微信授权已失效");
        return loggedIn(r, findOrCreateThird(name + ":" + openid, ""));
    }

    /** WeChat's sign-in server (stand-in for its /sns/oauth2/access_token): this app's id and secret and an unused code give a token for the code's openid. */
    JSONObject weChatToken(Req r) {
        JSONObject o = new JSONObject(true);
        String openid = st.weChatCodes.remove(r.get("code"));
        if (!srv.wechatAppId.equals(r.get("appid")) || !srv.wechatAppSecret.equals(r.get("secret"))) {
            o.put("errcode", 40125);
            o.put("errmsg", "invalid appsecret");
        } else if (openid == null) {
            o.put("errcode", 40029);
            o.put("errmsg", "invalid code");
        } else {
            String token = hex(40);
            st.weChatTokens.put(token, openid);
            o.put("access_token", token);
            o.put("expires_in", 7200);
            o.put("refresh_token", hex(40));
            o.put("openid", openid);
            o.put("scope", "snsapi_userinfo");
        }
        return o;
    }

    private State.User findOrCreateThird(String key, String mobile) {
        for (State.User u : st.users.values()) if (key.equals(u.thirdKey)) return u;
        State.User u = newUser(mobile, key);
        return u;
    }

    State.User newUser(String mobile, String thirdKey) {
        State.User u = new State.User();
        u.id = st.nextUserId++;
        u.mobile = mobile;
        u.thirdKey = thirdKey;
        u.nickname = mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : "用户" + u.id;
        u.createdAt = System.currentTimeMillis();
        do { u.inviteCode = random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6); } while (userByCode(u.inviteCode) != null);
        st.users.put(u.id, u);
        for (Object n : srv.dataArray("notices.json")) {
            JSONObject t = (JSONObject) n;
            notice(u.id, "notice/normal", t.getString("title"), t.getString("content"), t.getString("url"));
        }
        for (Object n : srv.dataArray("coupons.json")) {
            JSONObject t = (JSONObject) n;
            srv.giveCoupon(u.id, t.getString("title"), t.getString("description"), t.getString("amount"), t.getIntValue("days"));
        }
        return u;
    }

    private State.User userByCode(String code) {
        for (State.User u : st.users.values()) if (code.equalsIgnoreCase(u.inviteCode)) return u;
        return null;
    }

    private JSONObject loggedIn(Req r, State.User u) {
        State.Session s = newSession(u.id, r.session);
        u.lastActiveAt = Math.max(u.lastActiveAt, nowS());
        JSONObject o = userJson(u, u.id);
        o.put("sid", s.sid);
        o.put("error", 0);
        o.put("error_reason", "登录成功");
        return o;
    }

    private JSONObject pushToken(Req r) {
        r.user.pushToken = r.get("push_token");
        r.user.pushFrom = r.get("push_from");
        return ok();
    }

    private JSONObject logout(Req r, boolean delete) {
        if (delete && r.user == null) return err(-100, "请先登录");
        State.Session fresh = newSession(0, r.session);
        if (r.session != null) {
            srv.ws().closeSession(r.session.sid);
            st.sessions.remove(r.session.sid);
        }
        if (delete) {
            for (State.Session s : new ArrayList<>(st.sessions.values())) if (s.userId == r.user.id) srv.ws().closeSession(s.sid);
            List<State.User> others = st.related(r.user.id);
            st.deleteUser(r.user.id);
            for (State.User o : others) pushFriends(o.id);
        }
        JSONObject o = ok(delete ? "账号已注销" : "已退出登录");
        o.put("sid", fresh.sid);
        return o;
    }

    // ------------------------------------------------------------------ users

    String lastActiveText(State.User u) {
        if (u.locatedAt == 0) return "暂无定位";
        long d = nowS() - u.locatedAt;
        if (d < 60) return "刚刚";
        if (d < 3600) return d / 60 + "分钟前";
        if (d < 86400) return d / 3600 + "小时前";
        return fmt(u.locatedAt * 1000, "MM-dd HH:mm");
    }

    String avatarUrl(State.User u) { return u.avatarKey.isEmpty() ? "" : srv.objectUrl(u.avatarKey); }

    /** A user as viewer sees them (User bean fields). */
    JSONObject userJson(State.User u, int viewer) {
        JSONObject o = new JSONObject(true);
        boolean self = u.id == viewer;
        State.User me = st.user(viewer);
        o.put("id", u.id);
        o.put("nickname", u.nickname);
        State.Link mine = st.link(viewer, u.id);
        o.put("remark", mine == null ? "" : mine.remark);
        o.put("mobile", u.mobile);
        o.put("avatar_url", avatarUrl(u));
        o.put("vip", u.vip());
        o.put("online_status", u.onlineStatus);
        o.put("online_status_text", u.onlineStatus == 1 ? "在线" : "离线");
        o.put("share_location", u.shareLocation);
        o.put("user_type", self ? "myself_user" : "add_user");
        boolean visible = self || (st.canSee(viewer, u.id) && u.shareLocation == 1);
        if (visible && u.locatedAt > 0) {
            o.put("latitude", u.latitude);
            o.put("longitude", u.longitude);
            o.put("location", u.location);
            o.put("power", u.power);
            o.put("last_active_at", u.lastActiveAt);
        } else {
            o.put("location", self ? "暂无定位" : st.canSee(viewer, u.id) ? "对方已关闭位置共享" : "对方同意后可查看位置");
            o.put("power", 0);
        }
        o.put("last_active_text", visible ? lastActiveText(u) : "");
        o.put("fuzzy", !self && (me == null || !me.vip()));
        if (self) {
            o.put("notify_status", u.notifyStatus);
            o.put("login_mobile", u.mobile);
            o.put("vip_expired_at", u.vipExpiredAt);
            o.put("vip_expired_at_text", u.vipExpiredAt == 0 ? "未开通" : (u.vip() ? "" : "已过期 ") + fmt(u.vipExpiredAt * 1000, "yyyy-MM-dd") + (u.vip() ? "到期" : ""));
            JSONArray cs = new JSONArray();
            for (State.Coupon c : st.coupons) if (c.userId == u.id && c.expiredAt > nowS()) cs.add(couponJson(c));
            o.put("coupons", cs);
        } else {
            int f = st.following(viewer, u.id);
            o.put("following", f);
            o.put("following_text", f == 1 ? "已关注" : f == 3 ? "等待同意" : f == 5 ? "已拒绝" : "申请中");
        }
        return o;
    }

    private JSONObject profile(Req r) {
        State.User u = r.user;
        if (r.has("user_id")) {
            u = st.user(r.getInt("user_id", 0));
            if (u == null) return err(-1, "用户不存在");
        }
        JSONObject o = userJson(u, r.user.id);
        o.put("error", 0);
        o.put("error_reason", "");
        return o;
    }

    private JSONObject updateUser(Req r) {
        State.User u = r.user;
        if (r.p.containsKey("nickname")) {
            String n = r.get("nickname");
            if (n.isEmpty()) return err(-1, "昵称不能为空");
            if (n.length() > 16) return err(-1, "昵称最多16个字");
            u.nickname = n;
        }
        if (r.has("avatar_oss_url")) {
            String key = srv.keyOf(r.get("avatar_oss_url"));
            if (!st.objects.containsKey(key)) return err(-1, "头像未上传成功，请重试");
            u.avatarKey = key;
        }
        if (r.has("share_location")) u.shareLocation = r.getInt("share_location", 1) == 1 ? 1 : 0;
        if (r.has("notify_status")) u.notifyStatus = r.getInt("notify_status", 1) == 1 || "true".equals(r.get("notify_status"));
        JSONObject o = userJson(u, u.id);
        o.put("error", 0);
        o.put("error_reason", "保存成功");
        for (State.User f : st.related(u.id)) pushFriends(f.id);
        return o;
    }

    private JSONObject search(Req r) {
        String mobile = r.get("mobile");
        if (!validMobile(mobile)) return err(-1, "请输入正确的手机号");
        State.User u = st.userByMobile(mobile);
        JSONObject o;
        int f;
        String reason, text;
        if (u == null) {
            o = new JSONObject(true);
            o.put("id", 0);
            o.put("mobile", mobile);
            f = -2; reason = "该手机号还未注册"; text = "邀请";
        } else {
            o = userJson(u, r.user.id);
            State.Link l = st.link(r.user.id, u.id);
            if (u.id == r.user.id) { f = 2; reason = "这是您自己的手机号"; text = "查看"; }
            else if (l != null && l.status == 1) { f = 1; reason = "该手机号已是您的好友"; text = "查看位置"; }
            else if (l != null && l.status == 0) { f = 0; reason = "已发送申请，等待对方同意"; text = "申请中"; }
            else { f = -1; reason = "找到用户：" + u.nickname; text = "添加"; }
        }
        o.put("following", f);
        o.put("following_text", text);
        o.put("error", 0);
        o.put("error_reason", reason);
        return o;
    }

    private JSONObject share(Req r) {
        State.Report rep = report(r.user.id, "users/share", r.p);
        String url = srv.baseUrl() + "/m/invite?invite_code=" + r.user.inviteCode;
        JSONObject o = ok();
        o.put("title", r.user.nickname + " 邀请你互相关心位置");
        o.put("content", "下载后输入邀请码 " + r.user.inviteCode + " 即可互相查看位置" + (r.has("remark") ? "，" + r.get("remark") : ""));
        o.put("url", url);
        o.put("icon_url", avatarUrl(r.user));
        rep.fields.put("url", url);
        return o;
    }

    private State.Report report(int userId, String kind, Map<String, String> fields) {
        State.Report rep = new State.Report();
        rep.kind = kind;
        rep.userId = userId;
        rep.createdAt = System.currentTimeMillis();
        rep.fields.putAll(fields);
        rep.fields.remove("sid");
        st.reports.add(rep);
        System.out.println("[report] " + kind + " user=" + userId + " " + rep.fields);
        return rep;
    }

    private JSONObject report(Req r, String kind) {
        report(r.user == null ? 0 : r.user.id, kind, r.p);
        return ok();
    }

    JSONObject couponJson(State.Coupon c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("title", c.title);
        o.put("description", c.description);
        o.put("amount", c.amount);
        o.put("expired_at", c.expiredAt);
        o.put("expired_at_text", fmt(c.expiredAt * 1000, "yyyy-MM-dd") + " 到期");
        o.put("url", c.url);
        o.put("status", c.status);
        return o;
    }

    private JSONObject coupons(Req r) {
        List<State.Coupon> mine = new ArrayList<>();
        for (State.Coupon c : st.coupons) if (c.userId == r.user.id) mine.add(0, c);
        JSONObject o = ok();
        int unread = 0;
        for (State.Coupon c : mine) if (c.status == 0) unread++;
        List<State.Coupon> page = page(o, mine, r.getInt("page", 1));
        JSONArray a = new JSONArray();
        for (State.Coupon c : page) { a.add(couponJson(c)); c.status = 1; }
        o.put("coupons", a);
        o.put("total_unread_num", unread);
        return o;
    }

    /** Paging fields for a list that always comes whole. */
    static void whole(JSONObject o, int size) {
        o.put("current_page", 1);
        o.put("total_page", 1);
        o.put("per_page", size);
        o.put("total_entries", size);
    }

    static <T> List<T> page(JSONObject o, List<T> all, int page) {
        int total = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        page = Math.max(1, Math.min(page, total));
        o.put("current_page", page);
        o.put("total_page", total);
        o.put("per_page", PER_PAGE);
        o.put("total_entries", all.size());
        return all.subList(Math.min(all.size(), (page - 1) * PER_PAGE), Math.min(all.size(), page * PER_PAGE));
    }

    // ------------------------------------------------------------------ friends

    /** The viewer's friends; a "friends" push (which replaces the map's whole list) also carries the viewer first. */
    JSONArray friendList(int viewer, String from, boolean withSelf) {
        JSONArray a = new JSONArray();
        State.User me = st.user(viewer);
        if (me == null) return a;
        if (withSelf) a.add(userJson(me, viewer));
        for (State.User u : st.related(viewer)) {
            if ("call".equals(from) && !st.canSee(viewer, u.id)) continue;
            a.add(userJson(u, viewer));
        }
        return a;
    }

    private JSONObject friends(Req r) {
        JSONArray all = friendList(r.user.id, r.get("from"), false);
        JSONObject o = ok();
        List<Object> page = page(o, all, r.getInt("page", 1));
        o.put("users", new JSONArray(new ArrayList<>(page)));
        if (!r.user.vip()) o.put("recharge", srv.recharge());
        return o;
    }

    void pushFriends(int userId) {
        if (!srv.ws().connected(userId)) return;
        srv.push(userId, "friends", friendList(userId, "", true));
    }

    private State.User target(Req r) { return st.user(r.getInt("user_id", 0)); }

    private JSONObject follow(Req r) {
        State.User u = target(r);
        if (u == null || u.id < State.FIRST_USER_ID) return err(-1, "用户不存在");
        if (u.id == r.user.id) return err(-1, "不能关注自己");
        if (u.blocked.contains(r.user.id)) return err(-1, "对方暂不接受你的申请");
        State.Link l = st.link(r.user.id, u.id);
        if (l != null && l.status == 1) {                 // following already: this call ends it
            st.links.remove(l);
            pushFriends(r.user.id);
            pushFriends(u.id);
            return ok("已取消关注");
        }
        if (l == null) { l = new State.Link(); l.from = r.user.id; l.to = u.id; st.links.add(l); }
        l.status = 0;
        l.createdAt = System.currentTimeMillis();
        if (r.has("remark")) l.remark = r.get("remark");
        r.user.blocked.remove(u.id);
        State.Link back = st.link(u.id, r.user.id);
        if (back != null && back.status == 0) {       // they asked me first: this answers it
            befriend(u.id, r.user.id);
            return ok("已互相关注");
        }
        JSONObject c = new JSONObject(true);
        c.put("title", "好友申请");
        c.put("content", r.user.nickname + " 请求查看你的位置，同意后对方可以看到你的位置");
        c.put("url", "");
        c.put("status", 0);
        c.put("status_text", "待处理");
        c.put("user_id", r.user.id);
        notice(u.id, "friend/apply", c);
        pushFriends(u.id);
        return ok("申请已发送，等待对方同意");
    }

    /** Makes both directions accepted and tells both. */
    private void befriend(int a, int b) {
        for (int[] p : new int[][]{{a, b}, {b, a}}) {
            State.Link l = st.link(p[0], p[1]);
            if (l == null) { l = new State.Link(); l.from = p[0]; l.to = p[1]; l.createdAt = System.currentTimeMillis(); st.links.add(l); }
            l.status = 1;
        }
        pushFriends(a);
        pushFriends(b);
    }

    private JSONObject unfollow(Req r) {
        State.User u = target(r);
        if (u == null) return err(-1, "用户不存在");
        boolean had = st.links.removeIf(l -> (l.from == r.user.id && l.to == u.id) || (l.from == u.id && l.to == r.user.id));
        if (!had) return err(-1, "你们还不是好友");
        st.fences.removeIf(f -> (f.ownerId == r.user.id && f.userId == u.id) || (f.ownerId == u.id && f.userId == r.user.id));
        pushFriends(r.user.id);
        pushFriends(u.id);
        return ok("已删除");
    }

    private JSONObject addByCode(Req r) {
        State.User u = userByCode(r.get("invite_code"));
        if (u == null) return err(-1, "邀请码不存在");
        if (u.id == r.user.id) return err(-1, "不能添加自己");
        if (st.canSee(r.user.id, u.id) && st.canSee(u.id, r.user.id)) return err(-1, "你们已经是好友了");
        befriend(r.user.id, u.id);
        u.blocked.remove(r.user.id);
        r.user.blocked.remove(u.id);
        JSONObject share = new JSONObject(true);
        JSONObject before = new JSONObject(true);
        before.put("content", r.user.nickname + " 通过你的邀请码添加了你，邀请更多家人一起守护吧");
        before.put("button", "去邀请");
        before.put("url", srv.baseUrl() + "/m/invite?invite_code=" + u.inviteCode);
        JSONObject after = new JSONObject(true);
        after.put("content", "邀请已发出");
        after.put("button", "知道了");
        after.put("url", "");
        share.put("before", before);
        share.put("after", after);
        JSONArray one = new JSONArray();
        one.add(share);
        srv.push(u.id, "share", one);
        return ok("添加成功");
    }

    private JSONObject sendSmsInvite(Req r) {
        String mobile = r.get("mobile");
        if (!validMobile(mobile)) return err(-1, "请输入正确的手机号");
        srv.sms(mobile, "你的好友" + r.user.nickname + "邀请你互相关心位置，下载后输入邀请码" + r.user.inviteCode + "即可添加。");
        report(r.user.id, "friends/send_sms", r.p);
        return ok("邀请短信已发送");
    }

    private JSONObject answer(Req r, boolean agree) {
        State.User u = target(r);
        if (u == null && r.has("chat_id"))               // the applicant named by the request notice
            for (State.Chat c : st.chats)
                if (c.id.equals(r.get("chat_id")) && c.receiverId == r.user.id && "friend/apply".equals(c.contentType))
                    u = st.user(JSON.parseObject(c.content).getIntValue("user_id"));
        if (u == null) return err(-1, "用户不存在");
        State.Link l = st.link(u.id, r.user.id);
        if (l != null && l.status == 1 && !agree) {       // refusing an accepted follower stops sharing with them
            l.status = 5;
            noticeText(u.id, "位置共享已取消", r.user.nickname + " 已停止向你共享位置");
            pushFriends(u.id);
            pushFriends(r.user.id);
            return ok("已取消位置共享");
        }
        if (l == null || l.status != 0) return err(-1, "申请已处理或不存在");
        if (agree) {
            befriend(u.id, r.user.id);
            noticeText(u.id, "好友申请已通过", r.user.nickname + " 同意了你的申请，现在可以查看对方的位置了");
        } else {
            l.status = 5;
            noticeText(u.id, "好友申请被拒绝", r.user.nickname + " 拒绝了你的申请");
            pushFriends(u.id);
            pushFriends(r.user.id);
        }
        markApplyHandled(r.user.id, u.id, r.get("chat_id"), agree ? "已同意" : "已拒绝");
        return ok(agree ? "已同意" : "已拒绝");
    }

    private void markApplyHandled(int me, int from, String chatId, String text) {
        for (State.Chat c : st.chats) {
            if (c.receiverId != me || !"friend/apply".equals(c.contentType)) continue;
            JSONObject content = JSON.parseObject(c.content);
            if (content.getIntValue("user_id") != from && !c.id.equals(chatId)) continue;
            content.put("status", 1);
            content.put("status_text", text);
            c.content = content.toJSONString();
            c.read = true;
        }
    }

    private JSONObject ignore(Req r) {
        State.User u = target(r);
        if (u == null) return err(-1, "用户不存在");
        st.links.removeIf(l -> (l.from == r.user.id && l.to == u.id) || (l.from == u.id && l.to == r.user.id));
        r.user.blocked.add(u.id);
        markApplyHandled(r.user.id, u.id, "", "已忽略");
        pushFriends(u.id);
        return ok("已忽略");
    }

    private JSONObject updateRemark(Req r) {
        State.User u = target(r);
        State.Link l = u == null ? null : st.link(r.user.id, u.id);
        if (l == null) return err(-1, "对方不是你的好友");
        if (r.get("remark").length() > 16) return err(-1, "备注最多16个字");
        l.remark = r.get("remark");
        return ok("备注已修改");
    }

    // ------------------------------------------------------------------ fences

    private static String typeName(String type) {
        switch (type) {
            case "home": return "家";
            case "company": return "公司";
            case "school": return "学校";
            case "mall": return "商场";
            default: return "自定义";
        }
    }

    JSONObject fenceJson(State.Fence f) {
        JSONObject o = new JSONObject(true);
        o.put("id", f.id);
        o.put("type", f.type);
        o.put("name", f.name);
        o.put("location", f.location);
        o.put("radius", f.radius);
        o.put("latitude", f.latitude);
        o.put("longitude", f.longitude);
        o.put("status", f.status);
        o.put("seted", true);
        o.put("created_at", f.createdAt);
        return o;
    }

    private static JSONObject placeholder(String type) {
        JSONObject o = new JSONObject(true);
        o.put("id", "");
        o.put("type", type);
        o.put("name", typeName(type));
        o.put("location", "");
        o.put("radius", 200);
        o.put("status", 0);
        o.put("seted", false);
        return o;
    }

    private JSONArray fencesOf(int owner, int userId, String[] placeholders) {
        JSONArray a = new JSONArray();
        for (String t : placeholders) {
            State.Fence found = null;
            for (State.Fence f : st.fences) if (f.ownerId == owner && f.userId == userId && t.equals(f.type)) { found = f; break; }
            if (found == null) a.add(placeholder(t));
        }
        for (State.Fence f : st.fences) if (f.ownerId == owner && f.userId == userId) a.add(fenceJson(f));
        return a;
    }

    private JSONObject userFences(Req r) {
        JSONObject o = ok();
        JSONArray a = fencesOf(r.user.id, r.user.id, FIXED_TYPES);
        o.put("fences", a);
        whole(o, a.size());
        return o;
    }

    private JSONObject fencesByUser(Req r) {
        JSONObject o = ok();
        JSONArray users = new JSONArray();
        List<State.User> list = new ArrayList<>();
        list.add(r.user);
        for (State.User u : st.related(r.user.id)) if (st.canSee(r.user.id, u.id)) list.add(u);
        for (State.User u : list) {
            JSONObject uj = userJson(u, r.user.id);
            uj.put("fences", fencesOf(r.user.id, u.id, new String[]{"home", "company"}));
            users.add(uj);
        }
        o.put("users", users);
        o.put("max_num", srv.maxFences);
        whole(o, users.size());
        return o;
    }

    private String fenceCheck(Req r) {
        double lat = r.getDouble("latitude", Double.NaN), lng = r.getDouble("longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) return "请选择地点";
        if (r.get("name").isEmpty()) return "请填写地点名称";
        int radius = r.getInt("radius", 200);
        if (radius < 50 || radius > 5000) return "提醒范围不正确";
        return null;
    }

    private void fillFence(State.Fence f, Req r) {
        f.latitude = r.getDouble("latitude", f.latitude);
        f.longitude = r.getDouble("longitude", f.longitude);
        if (r.has("name")) f.name = r.get("name");
        if (r.p.containsKey("location")) f.location = r.get("location");
        f.radius = r.getInt("radius", f.radius);
        State.User u = st.user(f.userId);
        f.inside = u == null || u.locatedAt == 0 ? null
                : State.distance(u.latitude, u.longitude, f.latitude, f.longitude) <= f.radius;
    }

    private JSONObject createFence(Req r, int userId, boolean own) {
        String bad = fenceCheck(r);
        if (bad != null) return err(-1, bad);
        if (userId != r.user.id && !st.canSee(r.user.id, userId)) return err(-1, "对方同意后才能设置提醒地点");
        if (userId != r.user.id && !r.user.vip()) { JSONObject o = err(-401, "开通会员后可为对方设置提醒地点"); o.put("recharge", srv.recharge()); return o; }
        int n = 0;
        for (State.Fence f : st.fences) if (f.ownerId == r.user.id && f.userId == userId) n++;
        if (n >= srv.maxFences) return err(-1, "最多设置" + srv.maxFences + "个地点");
        State.Fence f = new State.Fence();
        f.id = st.newId("f");
        f.ownerId = r.user.id;
        f.userId = userId;
        f.type = r.has("type") ? r.get("type") : "custom";
        f.createdAt = System.currentTimeMillis();
        fillFence(f, r);
        st.fences.add(f);
        JSONObject o = own ? ok("地点已保存") : fenceJson(f);
        o.put("error", 0);
        o.put("error_reason", "地点已保存");
        return o;
    }

    private State.Fence myFence(Req r, String idField) {
        String id = r.get(idField);
        for (State.Fence f : st.fences) if (f.id.equals(id) && f.ownerId == r.user.id) return f;
        return null;
    }

    private JSONObject updateFence(Req r, boolean own) {
        State.Fence f = myFence(r, own ? "fence_id" : "id");
        if (f == null) return err(-1, "地点不存在");
        String bad = fenceCheck(r);
        if (bad != null) return err(-1, bad);
        if (r.has("type")) f.type = r.get("type");
        fillFence(f, r);
        JSONObject o = own ? ok() : fenceJson(f);
        o.put("error", 0);
        o.put("error_reason", "地点已修改");
        return o;
    }

    private JSONObject deleteFence(Req r) {
        State.Fence f = myFence(r, "id");
        if (f == null) return err(-1, "地点不存在");
        st.fences.remove(f);
        return ok("地点已删除");
    }

    private JSONObject changeFence(Req r) {
        State.Fence f = myFence(r, "id");
        if (f == null) return err(-1, "地点不存在");
        f.status = r.getInt("status", 1) == 1 ? 1 : 0;
        return ok(f.status == 1 ? "提醒已开启" : "提醒已关闭");
    }

    private JSONObject histories(Req r) {
        int userId = r.getInt("user_id", r.user.id);
        if (userId != r.user.id && !st.canSee(r.user.id, userId)) return err(-1, "对方同意后才能查看");
        List<State.History> mine = new ArrayList<>();
        for (State.History h : st.histories) if (h.ownerId == r.user.id && h.userId == userId) mine.add(0, h);
        boolean hasFence = false;
        for (State.Fence f : st.fences) if (f.ownerId == r.user.id && f.userId == userId) hasFence = true;
        JSONObject o = ok();
        JSONArray a = new JSONArray();
        for (State.History h : page(o, mine, r.getInt("page", 1))) {
            JSONObject j = new JSONObject(true);
            j.put("id", h.id);
            j.put("title", h.title);
            j.put("content", h.content);
            j.put("created_at", h.createdAt);
            a.add(j);
        }
        o.put("has_fence", hasFence);
        o.put("histories", a);
        return o;
    }

    // ------------------------------------------------------------------ footprints

    /** Address text for a point: the nearest known place around it, else its coordinates. */
    private String placeName(int userId, double lat, double lng) {
        String best = null;
        double bestD = Double.MAX_VALUE;
        for (State.Fence f : st.fences) {
            if (f.ownerId != userId && f.userId != userId) continue;
            double d = State.distance(lat, lng, f.latitude, f.longitude);
            if (d <= f.radius && d < bestD) { bestD = d; best = f.name + (f.location.isEmpty() ? "" : "（" + f.location + "）") + "附近"; }
        }
        if (best != null) return best;
        for (State.Footprint p : st.footprints) {
            if (p.userId != userId || p.location.isEmpty() || p.location.startsWith("北纬")) continue;
            double d = State.distance(lat, lng, p.latitude, p.longitude);
            if (d <= 100 && d < bestD) { bestD = d; best = p.location; }
        }
        if (best != null) return best;
        return String.format("北纬%.4f，东经%.4f", lat, lng);
    }

    private JSONObject reportFootprints(Req r) {
        JSONArray points;
        try {
            points = r.has("points") ? JSON.parseArray(r.get("points")) : new JSONArray();
        } catch (RuntimeException e) {
            return err(-1, "位置数据格式错误");
        }
        if (points == null) points = new JSONArray();
        if (points.isEmpty() && r.has("latitude") && r.has("longitude")) {
            JSONObject one = new JSONObject();
            one.put("latitude", r.get("latitude"));
            one.put("longitude", r.get("longitude"));
            one.put("location", r.get("location"));
            points.add(one);
        }
        State.User u = r.user;
        if (r.has("power")) u.power = r.getInt("power", u.power);
        List<State.Footprint> added = new ArrayList<>();
        for (Object x : points) {
            JSONObject p = (JSONObject) x;
            State.Footprint f = new State.Footprint();
            f.id = st.newId("p");
            f.userId = u.id;
            f.latitude = p.getDoubleValue("latitude");
            f.longitude = p.getDoubleValue("longitude");
            if (f.latitude == 0 && f.longitude == 0) continue;
            f.speed = p.getDoubleValue("speed");
            f.direction = p.getDoubleValue("direction");
            f.type = p.getString("type") == null ? "" : p.getString("type");
            long t = p.getLongValue("created_at");
            f.createdAt = t == 0 ? System.currentTimeMillis() : t < 100000000000L ? t * 1000 : t;
            String loc = p.getString("location");
            if (loc == null || loc.isEmpty()) loc = p.getString("address");
            f.location = loc == null || loc.isEmpty() ? placeName(u.id, f.latitude, f.longitude) : loc;
            added.add(f);
        }
        added.sort(Comparator.comparingLong(f -> f.createdAt));
        for (State.Footprint f : added) {
            st.footprints.add(f);
            if (f.createdAt / 1000 >= u.locatedAt) {
                u.latitude = f.latitude;
                u.longitude = f.longitude;
                u.location = f.location;
                u.locatedAt = f.createdAt / 1000;
            }
            crossFences(u, f);
        }
        u.lastActiveAt = Math.max(u.lastActiveAt, Math.max(u.locatedAt, nowS()));
        for (State.User w : st.related(u.id)) if (st.canSee(w.id, u.id)) pushFriends(w.id);
        JSONObject o = ok();
        o.put("total_entries", added.size());
        return o;
    }

    private void crossFences(State.User u, State.Footprint p) {
        for (State.Fence f : st.fences) {
            if (f.userId != u.id) continue;
            boolean in = State.distance(p.latitude, p.longitude, f.latitude, f.longitude) <= f.radius;
            Boolean was = f.inside;
            f.inside = in;
            if (was == null || was == in || f.status != 1) continue;
            State.History h = new State.History();
            h.id = st.newId("h");
            h.fenceId = f.id;
            h.ownerId = f.ownerId;
            h.userId = u.id;
            h.arrive = in;
            h.createdAt = p.createdAt / 1000;
            String who = f.ownerId == u.id ? "你" : nameFor(f.ownerId, u);
            h.title = in ? "到达提醒" : "离开提醒";
            h.content = who + (in ? " 到达了 " : " 离开了 ") + f.name + "（" + fmt(p.createdAt, "HH:mm") + "）";
            st.histories.add(h);
            State.User owner = st.user(f.ownerId);
            if (owner != null && owner.notifyStatus && f.ownerId != u.id) noticeText(f.ownerId, h.title, h.content);
        }
    }

    private String nameFor(int viewer, State.User u) {
        State.Link l = st.link(viewer, u.id);
        return l != null && !l.remark.isEmpty() ? l.remark : u.nickname;
    }

    private JSONObject footprints(Req r) {
        int userId = r.getInt("user_id", r.user.id);
        State.User u = st.user(userId);
        if (u == null) return err(-1, "用户不存在");
        if (!st.canSee(r.user.id, userId)) return err(-1, "对方同意后才能查看轨迹");
        List<State.Footprint> pts = new ArrayList<>();
        boolean range = r.has("begin_at") || r.has("end_at");
        long begin = r.getInt("begin_at", 0) * 1000L, end = r.has("end_at") ? Long.parseLong(r.get("end_at")) * 1000L : Long.MAX_VALUE;
        if (userId == r.user.id || u.shareLocation == 1)
            for (State.Footprint f : st.footprints) if (f.userId == userId && f.createdAt >= begin && f.createdAt <= end) pts.add(f);
        pts.sort(Comparator.comparingLong(f -> f.createdAt));
        JSONObject o = ok();
        JSONArray a = new JSONArray();
        if (range) {
            for (int i = 0; i < pts.size(); i++) {
                State.Footprint f = pts.get(i);
                JSONObject j = pointJson(f);
                long stay = (i + 1 < pts.size() ? pts.get(i + 1).createdAt : f.createdAt) - f.createdAt;
                j.put("stay_time_text", stay >= 60000 ? "停留" + stay / 60000 + "分钟" : "");
                a.add(j);
            }
            whole(o, a.size());
        } else {
            List<JSONObject> stops = stops(pts, u, r.user.id);
            for (JSONObject j : page(o, stops, r.getInt("page", 1))) a.add(j);
        }
        o.put("footprints", a);
        o.put("vip", r.user.vip());
        return o;
    }

    private JSONObject pointJson(State.Footprint f) {
        JSONObject j = new JSONObject(true);
        j.put("id", f.id);
        j.put("latitude", f.latitude);
        j.put("longitude", f.longitude);
        j.put("location", f.location);
        j.put("name", f.location);
        j.put("created_at", f.createdAt);
        return j;
    }

    /** Stop points, newest first: consecutive points within 100 m of the first one of a stop. */
    private List<JSONObject> stops(List<State.Footprint> pts, State.User u, int viewer) {
        List<JSONObject> out = new ArrayList<>();
        int i = 0;
        while (i < pts.size()) {
            State.Footprint first = pts.get(i);
            int j = i;
            while (j + 1 < pts.size() && State.distance(first.latitude, first.longitude, pts.get(j + 1).latitude, pts.get(j + 1).longitude) <= 100) j++;
            JSONObject o = pointJson(first);
            o.put("stat_range_text", fmt(first.createdAt, "MM-dd HH:mm") + " - " + fmt(pts.get(j).createdAt, "HH:mm"));
            o.put("nickname", nameFor(viewer, u));
            o.put("avatar_url", avatarUrl(u));
            out.add(0, o);
            i = j + 1;
        }
        return out;
    }

    /** Places the server knows around a point: fences and reported addresses of the caller and of people they see. */
    private List<JSONObject> knownPlaces(State.User me, double lat, double lng) {
        Map<String, JSONObject> byId = new LinkedHashMap<>();
        for (State.Fence f : st.fences) {
            if (f.ownerId != me.id && f.userId != me.id) continue;
            addPlace(byId, me, f.name, f.location, f.latitude, f.longitude, lat, lng);
        }
        for (State.Footprint p : st.footprints) {
            if (!st.canSee(me.id, p.userId) || p.location.isEmpty() || p.location.startsWith("北纬")) continue;
            addPlace(byId, me, p.location, p.location, p.latitude, p.longitude, lat, lng);
        }
        List<JSONObject> out = new ArrayList<>(byId.values());
        out.sort(Comparator.comparingDouble(o -> o.getDoubleValue("distance")));
        return out;
    }

    private void addPlace(Map<String, JSONObject> byId, State.User me, String name, String location, double plat, double plng, double lat, double lng) {
        double d = Double.isNaN(lat) ? 0 : State.distance(lat, lng, plat, plng);
        if (d > srv.poiRadius) return;
        String id = "poi" + Integer.toHexString((name + "|" + Math.round(plat * 2000) + "|" + Math.round(plng * 2000)).hashCode());
        if (byId.containsKey(id)) return;
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        o.put("location", location);
        o.put("latitude", plat);
        o.put("longitude", plng);
        o.put("distance", Math.round(d));
        o.put("status", me.checkedPois.contains(id + "@" + fmt(System.currentTimeMillis(), "yyyyMMdd")) ? 1 : 0);
        byId.put(id, o);
    }

    private double[] position(Req r) {
        if (r.has("latitude") && r.has("longitude")) return new double[]{r.getDouble("latitude", 0), r.getDouble("longitude", 0)};
        if (r.user.locatedAt > 0) return new double[]{r.user.latitude, r.user.longitude};
        return new double[]{Double.NaN, Double.NaN};
    }

    private JSONObject pois(Req r) {
        double[] at = position(r);
        JSONObject o = ok();
        JSONArray a = new JSONArray();
        a.addAll(page(o, knownPlaces(r.user, at[0], at[1]), r.getInt("page", 1)));
        o.put("pois", a);
        o.put("vip", r.user.vip());
        return o;
    }

    private JSONObject checkPoi(Req r) {
        String id = r.get("id");
        JSONObject place = null;
        for (JSONObject p : knownPlaces(r.user, Double.NaN, Double.NaN)) if (p.getString("id").equals(id)) place = p;
        if (place == null) return err(-1, "地点不存在");
        String today = id + "@" + fmt(System.currentTimeMillis(), "yyyyMMdd");
        if (r.user.checkedPois.contains(today)) return err(-1, "今天已经签到过了");
        r.user.checkedPois.add(today);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("id", id);
        f.put("name", place.getString("name"));
        report(r.user.id, "pois/check", f);
        return ok("签到成功");
    }

    // ------------------------------------------------------------------ safety

    private JSONObject contactJson(State.Contact c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("mobile", c.mobile);
        State.User u = c.userId > 0 ? st.user(c.userId) : st.userByMobile(c.mobile);
        o.put("avatar_url", u == null ? "" : avatarUrl(u));
        o.put("nickname", u == null ? "" : nameFor(c.ownerId, u));
        return o;
    }

    private JSONObject contacts(Req r) {
        JSONObject o = ok();
        JSONArray a = new JSONArray();
        for (State.Contact c : st.contacts) if (c.ownerId == r.user.id) a.add(contactJson(c));
        o.put("contacts", a);
        whole(o, a.size());
        return o;
    }

    private JSONObject createContact(Req r) {
        int userId = r.getInt("user_id", 0);
        String mobile = r.get("mobile");
        if (userId > 0) {
            State.User u = st.user(userId);
            if (u == null || !st.canSee(r.user.id, userId)) return err(-1, "只能添加好友为紧急联系人");
            if (mobile.isEmpty()) mobile = u.mobile;
        }
        if (!validMobile(mobile)) return err(-1, "请输入正确的手机号");
        if (mobile.equals(r.user.mobile)) return err(410, "不能添加自己为紧急联系人");
        int n = 0;
        for (State.Contact c : st.contacts) {
            if (c.ownerId != r.user.id) continue;
            n++;
            if (c.mobile.equals(mobile)) return err(410, "该号码已是紧急联系人");
        }
        if (n >= srv.maxContacts) return err(410, "最多添加" + srv.maxContacts + "位紧急联系人");
        State.Contact c = new State.Contact();
        c.id = st.newId("c");
        c.ownerId = r.user.id;
        c.userId = userId;
        c.mobile = mobile;
        st.contacts.add(c);
        JSONObject o = contactJson(c);
        o.put("error", 0);
        o.put("error_reason", "添加成功");
        return o;
    }

    private JSONObject deleteContact(Req r) {
        String id = r.get("id");
        boolean gone = st.contacts.removeIf(c -> c.id.equals(id) && c.ownerId == r.user.id);
        return gone ? ok("已删除") : err(-1, "联系人不存在");
    }

    private JSONObject sendAlert(Req r) {
        List<State.Contact> mine = new ArrayList<>();
        for (State.Contact c : st.contacts) if (c.ownerId == r.user.id) mine.add(c);
        if (mine.isEmpty()) return err(-1, "请先添加紧急联系人");
        State.User u = r.user;
        State.Alert a = new State.Alert();
        a.id = st.newId("a");
        a.userId = u.id;
        a.createdAt = System.currentTimeMillis();
        a.latitude = u.latitude;
        a.longitude = u.longitude;
        a.location = u.locatedAt > 0 ? u.location : "位置未知";
        String text = "紧急求助：" + u.nickname + "（" + u.mobile + "）于" + fmt(a.createdAt, "MM-dd HH:mm")
                + "发出求助，最后位置：" + a.location + "，请尽快联系TA。";
        for (State.Contact c : mine) {
            a.mobiles.add(c.mobile);
            srv.sms(c.mobile, text);
            State.User cu = c.userId > 0 ? st.user(c.userId) : st.userByMobile(c.mobile);
            if (cu != null) noticeText(cu.id, "紧急求助", text);
        }
        st.alerts.add(a);
        return ok("已向" + mine.size() + "位紧急联系人发送求助信息");
    }

    State.CallConfig callConfig(int userId) {
        State.CallConfig c = st.callConfigs.get(userId);
        if (c == null) {
            JSONObject d = srv.data("call_configs.json").getJSONObject("defaults");
            c = new State.CallConfig();
            c.name = d.getString("name");
            c.ringId = d.getString("ring_id");
            c.audioId = d.getString("audio_id");
            c.delay = d.getIntValue("delay");
            c.sound = d.getIntValue("sound");
            c.shock = d.getIntValue("shock");
            st.callConfigs.put(userId, c);
        }
        return c;
    }

    private JSONObject voice(String list, String id) {
        for (Object x : srv.data("call_configs.json").getJSONArray(list)) {
            JSONObject v = (JSONObject) x;
            if (v.getString("id").equals(id)) return voiceJson(v);
        }
        return null;
    }

    private JSONObject voiceJson(JSONObject v) {
        JSONObject o = new JSONObject(true);
        o.put("id", v.getString("id"));
        o.put("name", v.getString("name"));
        o.put("url", srv.baseUrl() + "/data/sounds/" + v.getString("file"));
        return o;
    }

    private static String delayName(int s) { return s == 0 ? "立即" : s < 60 ? s + "秒后" : s / 60 + "分钟后"; }

    private JSONObject callConfigJson(State.User u) {
        State.CallConfig c = callConfig(u.id);
        JSONObject o = ok();
        o.put("name", c.name);
        o.put("ring", voice("rings", c.ringId));
        o.put("audio", voice("audios", c.audioId));
        o.put("delay", c.delay);
        o.put("delay_name", delayName(c.delay));
        o.put("sound", c.sound);
        o.put("shock", c.shock);
        return o;
    }

    private JSONObject voiceList(State.User u, String list) {
        State.CallConfig c = callConfig(u.id);
        JSONObject o = ok();
        JSONArray a = new JSONArray();
        for (Object x : srv.data("call_configs.json").getJSONArray(list)) {
            JSONObject v = (JSONObject) x;
            if (list.equals("delays")) {
                JSONObject d = new JSONObject(true);
                d.put("id", String.valueOf(v.getIntValue("delay")));
                d.put("delay", v.getIntValue("delay"));
                d.put("name", delayName(v.getIntValue("delay")));
                a.add(d);
            } else {
                a.add(voiceJson(v));
            }
        }
        o.put(list, a);
        whole(o, a.size());
        o.put("delay", c.delay);
        o.put("audio_id", Integer.parseInt(c.audioId));
        o.put("rind_id", Integer.parseInt(c.ringId));
        o.put("sound", c.sound);
        o.put("shock", c.shock);
        return o;
    }

    private JSONObject updateCallConfig(Req r) {
        State.CallConfig c = callConfig(r.user.id);
        boolean changed = false;
        if (r.p.containsKey("name")) {
            if (r.get("name").isEmpty() || r.get("name").length() > 12) return err(-1, "来电名称为1到12个字");
            c.name = r.get("name");
            changed = true;
        }
        if (r.has("ring_id")) {
            if (voice("rings", r.get("ring_id")) == null) return err(-1, "铃声不存在");
            c.ringId = r.get("ring_id");
            changed = true;
        }
        if (r.has("audio_id")) {
            if (voice("audios", r.get("audio_id")) == null) return err(-1, "语音不存在");
            c.audioId = r.get("audio_id");
            changed = true;
        }
        if (r.has("delay")) {
            boolean known = false;
            for (Object x : srv.data("call_configs.json").getJSONArray("delays")) known |= ((JSONObject) x).getIntValue("delay") == r.getInt("delay", -1);
            if (!known) return err(-1, "延迟时间不正确");
            c.delay = r.getInt("delay", c.delay);
            changed = true;
        }
        if (r.has("sound")) { c.sound = r.getInt("sound", 1) == 1 ? 1 : 0; changed = true; }
        if (r.has("shock")) { c.shock = r.getInt("shock", 1) == 1 ? 1 : 0; changed = true; }
        if (!changed) return err(-1, "没有要修改的内容");
        JSONObject o = callConfigJson(r.user);
        o.put("error_reason", "设置已保存");
        return o;
    }

    // ------------------------------------------------------------------ messages

    /** Stores a chat and pushes it to the receiver when connected. */
    State.Chat addChat(int sender, int receiver, String contentType, String content, boolean openVip) {
        State.Chat c = new State.Chat();
        c.id = st.newId("m");
        c.senderId = sender;
        c.receiverId = receiver;
        c.contentType = contentType;
        c.content = content;
        c.openVip = openVip;
        c.createdAt = System.currentTimeMillis();
        st.chats.add(c);
        if (receiver >= State.FIRST_USER_ID) {
            JSONArray one = new JSONArray();
            one.add(chatJson(c));
            srv.push(receiver, "chat", one);
        }
        return c;
    }

    void notice(int userId, String type, String title, String content, String url) {
        JSONObject c = new JSONObject(true);
        c.put("title", title);
        c.put("content", content);
        c.put("url", url == null ? "" : url);
        notice(userId, type, c);
    }

    private void notice(int userId, String type, JSONObject content) { addChat(State.SYSTEM_ID, userId, type, content.toJSONString(), false); }

    void noticeText(int userId, String title, String text) { notice(userId, "notice/normal", title, text, ""); }

    private JSONObject brief(int id) {
        State.User u = st.user(id);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("nickname", u != null ? u.nickname : id == State.SYSTEM_ID ? "系统通知" : id == State.SERVICE_ID ? "在线客服" : "");
        o.put("avatar_url", u == null ? "" : avatarUrl(u));
        return o;
    }

    JSONObject chatJson(State.Chat c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("created_at", c.createdAt);
        o.put("content_type", c.contentType);
        o.put("content", c.content);
        o.put("sender", brief(c.senderId));
        o.put("receiver", brief(c.receiverId));
        o.put("status", 1);
        o.put("read", c.read);
        o.put("system_notify", c.senderId == State.SYSTEM_ID);
        o.put("open_vip", c.openVip);
        return o;
    }

    int unread(int userId) {
        int n = 0;
        for (State.Chat c : st.chats) if (c.receiverId == userId && !c.read) n++;
        return n;
    }

    private JSONObject systemChats(Req r) {
        List<State.Chat> mine = new ArrayList<>();
        for (State.Chat c : st.chats) if (c.receiverId == r.user.id && c.senderId == State.SYSTEM_ID) mine.add(0, c);
        JSONObject o = ok();
        JSONArray a = new JSONArray();
        for (State.Chat c : page(o, mine, r.getInt("page", 1))) a.add(chatJson(c));
        o.put("chats", a);
        o.put("total_unread_num", unread(r.user.id));
        return o;
    }

    private JSONObject serviceChats(Req r) {
        List<State.Chat> conv = new ArrayList<>();
        for (State.Chat c : st.chats)
            if ((c.senderId == r.user.id && c.receiverId == State.SERVICE_ID) || (c.senderId == State.SERVICE_ID && c.receiverId == r.user.id)) conv.add(c);
        int end = conv.size();
        if (r.has("id")) for (int i = 0; i < conv.size(); i++) if (conv.get(i).id.equals(r.get("id"))) end = i;
        List<State.Chat> page = conv.subList(Math.max(0, end - PER_PAGE), end);
        JSONObject o = ok();
        JSONArray a = new JSONArray();
        for (State.Chat c : page) a.add(chatJson(c));
        o.put("chats", a);
        o.put("current_page", 1);
        o.put("total_page", end - page.size() > 0 ? 2 : 1);
        o.put("per_page", PER_PAGE);
        o.put("total_entries", conv.size());
        o.put("total_unread_num", unread(r.user.id));
        return o;
    }

    private JSONObject createChat(Req r) {
        int to = r.has("receiver_id") ? r.getInt("receiver_id", State.SERVICE_ID) : r.getInt("user_id", State.SERVICE_ID);
        if (to != State.SERVICE_ID && !(st.canSee(r.user.id, to) || st.canSee(to, r.user.id))) return err(-1, "对方不是你的好友");
        String type = r.has("content_type") ? r.get("content_type") : "text/normal";
        JSONObject content;
        try {
            content = r.has("content") && r.get("content").startsWith("{") ? JSON.parseObject(r.get("content")) : new JSONObject(true);
        } catch (RuntimeException e) {
            return err(-1, "消息格式错误");
        }
        if (!r.get("content").startsWith("{") && r.has("content")) content.put("content", r.get("content"));
        String key = content.getString("file_oss_url");
        if (key == null || key.isEmpty()) key = r.get("file_oss_url");
        switch (type) {
            case "image/normal":
            case "audio/normal":
                key = srv.keyOf(key);
                if (!st.objects.containsKey(key)) return err(-1, "文件未上传成功，请重试");
                content.put("file_oss_url", key);
                if (type.startsWith("image")) { content.put("big_url", srv.objectUrl(key)); content.put("preview_url", srv.objectUrl(key)); }
                else content.put("audio_url", srv.objectUrl(key));
                content.remove("local_url");
                break;
            default:
                String text = content.getString("content");
                if (text == null || text.trim().isEmpty()) return err(-1, "消息内容不能为空");
                if (text.length() > 500) return err(-1, "消息最多500字");
        }
        State.Chat c = addChat(r.user.id, to, type, content.toJSONString(), false);
        c.read = false;
        JSONObject o = chatJson(c);
        o.put("error", 0);
        o.put("error_reason", "");
        return o;
    }

    private JSONObject readChat(Req r) {
        String id = r.get("id");
        for (State.Chat c : st.chats) {
            if (!c.id.equals(id) || c.receiverId != r.user.id) continue;
            c.read = true;
            JSONObject content = c.content.startsWith("{") ? JSON.parseObject(c.content) : new JSONObject();
            JSONObject o = ok();
            o.put("status", content.getIntValue("status"));
            o.put("status_text", content.getString("status_text") == null ? "" : content.getString("status_text"));
            o.put("read", 1);
            return o;
        }
        return err(-1, "消息不存在");
    }

    private JSONObject wsCreate(Req r) {
        String token = hex(24);
        srv.ws().tokens.put(token, r.session.sid);
        JSONObject o = ok();
        o.put("ws_client_url", "ws://127.0.0.1:" + srv.ws().port() + "/ws?token=" + token);
        return o;
    }

    JSONArray menuList(State.User u) {
        JSONArray a = new JSONArray();
        for (Object x : srv.dataArray("menus.json")) {
            JSONObject m = (JSONObject) ((JSONObject) x).clone();
            String url = m.getString("url");
            if ("app://notify/setting".equals(url) && !srv.reviewMode) continue; // only the review-mode client handles it
            if (u != null && "app://location/share".equals(url)) m.put("right_content", u.shareLocation == 1 ? "已开启" : "已关闭");
            if (u != null && "app://notify/setting".equals(url)) m.put("right_content", u.notifyStatus ? "已开启" : "已关闭");
            if (u != null && "app://popup/vip".equals(url)) m.put("right_content", u.vip() ? fmt(u.vipExpiredAt * 1000, "yyyy-MM-dd") + "到期" : "未开通");
            if (u != null && "app://online_service".equals(url)) {
                int n = 0;
                for (State.Chat c : st.chats) if (c.receiverId == u.id && c.senderId == State.SERVICE_ID && !c.read) n++;
                if (n > 0) m.put("right_content", n + "条新消息");
            }
            a.add(m);
        }
        if (srv.newerVersion != null && !srv.newerVersion.isEmpty()) {
            JSONObject m = new JSONObject(true);
            m.put("title", "版本更新");
            m.put("url", "app://soft_versions/upgrade");
            m.put("right_content", "发现新版本 " + srv.newerVersion);
            a.add(m);
        }
        return a;
    }

    private JSONObject menus(Req r) {
        JSONObject o = ok();
        JSONArray a = menuList(r.user);
        o.put("profile_menus", a);
        if (r.user == null || !r.user.vip()) o.put("recharge", srv.recharge());
        whole(o, a.size());
        return o;
    }

    // ------------------------------------------------------------------ money

    private JSONObject createOrder(Req r) {
        JSONObject rc = srv.recharge();
        JSONObject product = null, channel = null;
        for (Object x : rc.getJSONArray("products")) if (((JSONObject) x).getString("id").equals(r.get("product_id"))) product = (JSONObject) x;
        for (Object x : rc.getJSONArray("payment_channels")) if (((JSONObject) x).getString("id").equals(r.get("payment_channel_id"))) channel = (JSONObject) x;
        if (product == null) return err(-1, "请选择商品");
        if (channel == null) return err(-1, "请选择支付方式");
        State.Order ord = new State.Order();
        ord.orderNo = fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + random("0123456789", 6);
        ord.userId = r.user.id;
        ord.productId = product.getString("id");
        ord.productName = product.getString("name");
        ord.amount = product.getString("amount");
        ord.days = product.getIntValue("days");
        ord.channelId = channel.getString("id");
        ord.channelType = channel.getString("type");
        ord.feeFr = r.get("fee_fr");
        ord.createdAt = System.currentTimeMillis();
        st.orders.put(ord.orderNo, ord);
        System.out.println("[order] " + ord.orderNo + " user=" + ord.userId + " " + ord.productName + " " + ord.amount + " via " + ord.channelType + " (unpaid)");
        return paymentJson(ord, ord.channelType);
    }

    private JSONObject paymentFor(Req r) {
        State.Order o = st.orders.get(r.get("order_no"));
        if (o == null || o.userId != r.user.id) return err(-1, "订单不存在");
        return paymentJson(o, r.has("payment_type") ? r.get("payment_type") : o.channelType);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The PaymentsP fields for an order paid by type: WeChat or Alipay parameters, signed with the stand-in's own keys; a web channel's page. */
    private JSONObject paymentJson(State.Order ord, String type) {
        JSONObject o = ok();
        o.put("payment_id", ord.orderNo);
        o.put("payment_type", type);
        o.put("result_url", srv.baseUrl() + "/m/payments/result?order_no=" + ord.orderNo);
        o.put("url", "web".equals(type) ? o.getString("result_url") : "");   // web pay: the order's page, unpaid
        o.put("amount", ord.amount);
        o.put("product_name", ord.productName);
        if ("weixin".equals(type)) {
            Map<String, String> p = new TreeMap<>();
            p.put("appid", srv.wechatAppId);
            p.put("partnerid", srv.wechatPartnerId);
            p.put("prepayid", "wx" + md5(ord.orderNo + srv.payKey).substring(0, 30).toLowerCase());
            p.put("package", "Sign=WXPay");
            p.put("noncestr", hex(32));
            p.put("timestamp", String.valueOf(ord.createdAt / 1000));
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
            b.append("key=").append(srv.payKey);
            o.put("appid", p.get("appid"));
            o.put("partnerid", p.get("partnerid"));
            o.put("prepayid", p.get("prepayid"));
            o.put("package_value", p.get("package"));
            o.put("noncestr", p.get("noncestr"));
            o.put("timestamp", p.get("timestamp"));
            o.put("sign", md5(b.toString()));
        } else {
            o.put("payment_no", ord.orderNo);
            o.put("notify_url", srv.baseUrl() + "/api/payments/notify");
            o.put("partner", srv.alipayPartner);
            o.put("seller", srv.alipayPartner);
            o.put("app_id", srv.alipayAppId);
            o.put("secret_key", srv.alipaySecretKey());
            o.put("public_key", srv.alipayPublicKey());
            o.put("sign_type", "RSA2");
            o.put("rsa2", true);
        }
        return o;
    }

    private JSONObject prepareUpload(Req r) {
        String name = r.get("filename");
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = "";
        String scene = r.has("scene") ? r.get("scene").replaceAll("[^a-z0-9_]", "") : "file";
        String key = scene + "/" + fmt(System.currentTimeMillis(), "yyyyMMdd") + "/" + hex(16) + ext;
        st.preparedUploads.put(key, r.user.id);
        JSONObject o = ok();
        o.put("endpoint", srv.baseUrl());
        o.put("bucket", BackendServer.BUCKET);
        o.put("upload_filename", key);
        o.put("access_key_id", "STS." + hex(16));
        o.put("access_key_secret", hex(32));
        o.put("security_token", hex(48));
        o.put("url", srv.objectUrl(key));
        return o;
    }
}
