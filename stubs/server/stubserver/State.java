// Stand-in for the app's own HTTP/JSON server: the in-memory state it keeps (users, sessions, friends,
// fences, footprints, chats, orders, ...). Everything here is made by requests; nothing is preset.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class State {
    public static final int SYSTEM_ID = 1;   // sender of system notices
    public static final int SERVICE_ID = 2;  // customer service
    public static final int FIRST_USER_ID = 10;  // ids below are the app's system accounts

    public static final class User {
        public int id;
        public String nickname = "", mobile = "", avatarKey = "", inviteCode = "", thirdKey = "", pushToken = "", pushFrom = "";
        public double latitude, longitude;
        public String location = "";
        public long lastActiveAt;        // s
        public long locatedAt;           // s, time of the last reported position; 0 = none
        public int power = -1;
        public int shareLocation = 1;
        public boolean notifyStatus = true;
        public int onlineStatus;
        public long vipExpiredAt;        // s; 0 = never VIP
        public long createdAt;
        public final Set<Integer> blocked = new LinkedHashSet<>();
        public final Set<String> checkedPois = new LinkedHashSet<>();   // "poiId@yyyyMMdd" sign-ins

        public boolean vip() { return vipExpiredAt * 1000 > System.currentTimeMillis(); }
    }

    public static final class Session {
        public String sid;
        public int userId;               // 0 = anonymous device session
        public final Map<String, String> device = new LinkedHashMap<>();
        public int clientStatus = -1;
        public long createdAt;
    }

    public static final class SmsCode {
        public String mobile, code, token, type;
        public long expiresAt;           // ms
    }

    /** A directed follow: from wants to see to's location. */
    public static final class Link {
        public int from, to;
        public int status;               // 0 pending, 1 accepted, 5 refused
        public String remark = "";
        public long createdAt;
    }

    public static final class Fence {
        public String id;
        public int ownerId, userId;      // who set it, whose arrivals it watches
        public String type = "custom", name = "", location = "";
        public double latitude, longitude;
        public int radius = 200, status = 1;
        public Boolean inside;           // last known side; null until a point is seen
        public long createdAt;
    }

    public static final class Footprint {
        public String id;
        public int userId;
        public double latitude, longitude, speed, direction;
        public String location = "", type = "";
        public long createdAt;           // ms
    }

    public static final class History {
        public String id, fenceId;
        public int ownerId, userId;
        public boolean arrive;
        public String title, content;
        public long createdAt;           // s
    }

    public static final class Contact {
        public String id;
        public int ownerId, userId;
        public String mobile;
    }

    public static final class Alert {
        public String id;
        public int userId;
        public double latitude, longitude;
        public String location;
        public List<String> mobiles = new ArrayList<>();
        public long createdAt;
    }

    public static final class CallConfig {
        public String name, ringId, audioId;
        public int delay, sound, shock;
    }

    public static final class Chat {
        public String id;
        public int senderId, receiverId;
        public String contentType;       // text/normal, image/normal, audio/normal, notice/..., vip/open
        public String content;           // JSON text
        public boolean read;
        public boolean openVip;
        public long createdAt;           // ms
    }

    public static final class Coupon {
        public String id;
        public int userId;
        public String title, description, amount, url = "";
        public long expiredAt;           // s
        public int status;               // 0 new, 1 seen
    }

    public static final class Order {
        public String orderNo;
        public int userId;
        public String productId, channelId, channelType, feeFr, amount, productName;
        public int days;
        public boolean paid;
        public long createdAt, paidAt;
    }

    public static final class Report {
        public String kind;
        public int userId;
        public Map<String, String> fields = new LinkedHashMap<>();
        public long createdAt;
    }

    public static final class StoredObject {
        public String key, contentType = "application/octet-stream";
        public byte[] data;
        public int ownerId;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();      // by mobile
    public final List<String> smsLog = new ArrayList<>();
    public final List<Link> links = new ArrayList<>();
    public final List<Fence> fences = new ArrayList<>();
    public final List<Footprint> footprints = new ArrayList<>();
    public final List<History> histories = new ArrayList<>();
    public final List<Contact> contacts = new ArrayList<>();
    public final List<Alert> alerts = new ArrayList<>();
    public final Map<Integer, CallConfig> callConfigs = new LinkedHashMap<>();
    public final List<Chat> chats = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final Map<String, StoredObject> objects = new LinkedHashMap<>();
    public final Map<String, Integer> preparedUploads = new LinkedHashMap<>(); // key -> user id
    public final Map<String, String> weChatCodes = new LinkedHashMap<>();     // WeChat sign-in: unused login code -> openid
    public final Map<String, String> weChatTokens = new LinkedHashMap<>();    // WeChat sign-in: access_token -> openid
    public int nextUserId = FIRST_USER_ID;
    public long nextId = 1;

    public String newId(String prefix) { return prefix + (nextId++); }

    public User user(int id) { return users.get(id); }

    public User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    public Link link(int from, int to) {
        for (Link l : links) if (l.from == from && l.to == to) return l;
        return null;
    }

    public boolean canSee(int viewer, int target) {
        if (viewer == target) return true;
        Link l = link(viewer, target);
        return l != null && l.status == 1;
    }

    /** The people in viewer's list: anyone with a link either way, minus blocked ones. */
    public List<User> related(int viewer) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Link l : links) {
            if (l.from == viewer) ids.add(l.to);
            else if (l.to == viewer) ids.add(l.from);
        }
        User me = users.get(viewer);
        List<User> out = new ArrayList<>();
        for (int id : ids) {
            User u = users.get(id);
            if (u != null && (me == null || !me.blocked.contains(id))) out.add(u);
        }
        return out;
    }

    /** The care-list state of target as seen by viewer: 1 following, 0 applying, 3 waiting for my answer, 5 refused. */
    public int following(int viewer, int target) {
        Link mine = link(viewer, target);
        if (mine != null) return mine.status == 1 ? 1 : mine.status == 5 ? 5 : 0;
        Link theirs = link(target, viewer);
        if (theirs != null && theirs.status == 0) return 3;
        return 0;
    }

    /** Removes a user and everything that belongs to them. */
    public void deleteUser(int id) {
        users.remove(id);
        sessions.values().removeIf(s -> s.userId == id);
        links.removeIf(l -> l.from == id || l.to == id);
        fences.removeIf(f -> f.ownerId == id || f.userId == id);
        footprints.removeIf(f -> f.userId == id);
        histories.removeIf(h -> h.ownerId == id || h.userId == id);
        contacts.removeIf(c -> c.ownerId == id || c.userId == id);
        callConfigs.remove(id);
        chats.removeIf(c -> c.senderId == id || c.receiverId == id);
        coupons.removeIf(c -> c.userId == id);
        for (User u : users.values()) u.blocked.remove(id);
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1), dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
