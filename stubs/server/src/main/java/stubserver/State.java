// Stand-in for the storage of the app's servers: users and hosts (seeded from seed.json),
// sessions, relations, messages, balances, calls and the rest, in memory, shared by ApiServer and
// ImServer. Callers hold the lock of this object while they read or change it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

final class State {
    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Thrown by a route or an operation: becomes the envelope {"code": code, "msg": msg}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class User {
        String uid, name, head, country = "", city = "", birthday = "2000-01-01", desc = "", age = "20";
        String deviceId, langId = "en", langName = "English", inviteCode, boundCode, greeting, statusText, pushToken;
        int rid, gender = 1, gold, dollar, vip, randomCall = 1, anonymous, area, status = 1, lastSpin;
        int recharged, todayCharge;
        boolean seeded, payUser;
        long premiumStart, premiumEnd, created = System.currentTimeMillis();
        final List<JsonObject> photos = new ArrayList<>(); // BannerListBean keys: img_id, image, url, is_private, price
        final List<JsonObject> videos = new ArrayList<>(); // UserVideoResponse keys: vid, url, image, price
        final Set<String> following = new HashSet<>(), blocked = new HashSet<>(), unlocked = new HashSet<>();
        final Set<String> liked = new HashSet<>(), claimed = new HashSet<>(), topped = new HashSet<>();
        final List<JsonObject> goldLog = new ArrayList<>(), dollarLog = new ArrayList<>();
        final List<JsonObject> quickReplies = new ArrayList<>();
        final Map<Integer, Integer> backpack = new HashMap<>();
        JsonObject autoReply;

        boolean premium() {
            return premiumEnd > System.currentTimeMillis();
        }
    }

    static final class Msg {
        String mid, from, to, body;
        int type;
        JsonObject info;
        long ms = System.currentTimeMillis();
        boolean read, custom;
        final Set<String> hidden = new HashSet<>();
    }

    static final class Call {
        String cid, caller, callee;
        int type, fromType, price;
        long ms = System.currentTimeMillis();
        boolean started, ended;

        /** Who pays, as the app's shouldDeductMoney: the callee of a host's call (from type 2), else the caller. */
        String payer() {
            return fromType == 2 ? callee : caller;
        }
    }

    final JsonObject seed;
    final String base, careAid;
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-timer");
        t.setDaemon(true);
        return t;
    });
    ImServer im;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<String, Call> calls = new LinkedHashMap<>();
    final List<JsonObject> posts = new ArrayList<>(), feedback = new ArrayList<>(), reports = new ArrayList<>();
    final List<JsonObject> scores = new ArrayList<>(), matches = new ArrayList<>(), giftLog = new ArrayList<>();
    final Set<String> purchaseTokens = new HashSet<>();
    /** The bytes the S3 stand-in put here, by "bucket/key" (ApiServer serves them at /s3/bucket/key). */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** A call's billing period: each started one is paid for (tests shorten it). */
    long callMinuteMs = 60_000;
    private int seq = 1;
    private long lastMs;

    State(int apiPort) {
        base = "http://127.0.0.1:" + apiPort + "/";
        seed = JsonParser.parseReader(new InputStreamReader(
                State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("hosts")) {
            JsonObject h = e.getAsJsonObject();
            User u = new User();
            u.uid = h.get("aid").getAsString();
            u.rid = h.get("rid").getAsInt();
            u.name = h.get("name").getAsString();
            u.country = h.get("country").getAsString();
            u.age = h.get("age").getAsString();
            u.desc = h.get("desc").getAsString();
            u.area = h.get("area").getAsInt();
            u.inviteCode = h.get("invite_code").getAsString();
            u.greeting = h.get("greeting").getAsString();
            u.statusText = h.get("status_text").getAsString();
            u.gender = 2;
            u.seeded = true;
            int i = 0;
            for (JsonElement price : h.getAsJsonArray("photos")) {
                addPhoto(u, img(u.uid + "-p" + ++i), price.getAsInt());
            }
            i = 0;
            for (JsonElement price : h.getAsJsonArray("videos")) {
                addVideo(u, base + "media/video/" + u.uid + "-v" + ++i + ".mp4", price.getAsInt());
            }
            users.put(u.uid, u);
            posts.add(obj("uid", u.uid, "text", u.statusText, "type", 2, "url", img(u.uid + "-s"),
                    "timestamp", (int) (System.currentTimeMillis() / 1000) - 3600 * ++n));
        }
        JsonObject cc = seed.getAsJsonObject("customer_care");
        User care = new User();
        care.uid = cc.get("aid").getAsString();
        care.rid = cc.get("rid").getAsInt();
        care.name = cc.get("name").getAsString();
        care.deviceId = cc.get("device_id").getAsString(); // a visitor login from this device is the care account
        care.seeded = true;
        users.put(care.uid, care);
        careAid = care.uid;
        for (JsonElement e : seed.getAsJsonArray("fans")) {
            JsonObject f = e.getAsJsonObject();
            User u = new User();
            u.uid = f.get("aid").getAsString();
            u.rid = f.get("rid").getAsInt();
            u.name = f.get("name").getAsString();
            u.country = f.get("country").getAsString();
            users.put(u.uid, u);
        }
        // gifts fans sent before the start, as the boards and their history count them
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("gift_history")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement each : seed.getAsJsonArray("gifts")) {
                JsonObject gift = each.getAsJsonObject();
                if (gift.get("rid").getAsInt() == g.get("rid").getAsInt()) {
                    long ctime = now - 60L * g.get("minutes_ago").getAsInt();
                    int price = gift.get("price").getAsInt(), gnum = g.get("gnum").getAsInt();
                    giftLog.add(obj("from", g.get("from").getAsString(), "to", g.get("to").getAsString(),
                            "rid", gift.get("rid"), "gnum", gnum, "price", price, "ctime", ctime));
                    JsonObject spent = statement("Gift: " + gift.get("name").getAsString(), -price * gnum,
                            users.get(g.get("to").getAsString()));
                    spent.addProperty("ctime", ctime);
                    users.get(g.get("from").getAsString()).goldLog.add(spent);
                }
            }
        }
    }

    /** Milliseconds, never the same twice (the app drops call commands whose timestamp repeats). */
    long uniqueMs() {
        lastMs = Math.max(System.currentTimeMillis(), lastMs + 1);
        return lastMs;
    }

    String id(String prefix) {
        return prefix + seq++;
    }

    String img(String name) {
        return base + "media/img/" + name + ".png";
    }

    /** An uploaded "bucket/key" as the URL this server serves its bytes at; any other value as it is. */
    String url(String value) {
        return value != null && uploads.containsKey(value) ? base + "s3/" + value : value;
    }

    String head(User u) {
        return u.head != null ? u.head : img("head-" + u.uid);
    }

    void addPhoto(User u, String url, int price) {
        u.photos.add(obj("img_id", id(u.uid + "-img"), "image", url, "url", url, "type", 0,
                "is_private", price > 0 ? 1 : 0, "price", price));
    }

    void addVideo(User u, String url, int price) {
        String vid = id(u.uid + "-vid");
        // a seeded host's videos are approved (2), an upload waits in review (1)
        u.videos.add(obj("vid", vid, "url", url, "image", img(vid), "price", price, "status", u.seeded ? 2 : 1,
                "type", 1));
    }

    User bySession(String session) {
        return session == null ? null : users.get(sessions.get(session));
    }

    User need(String aid) {
        User u = aid == null ? null : users.get(aid);
        if (u == null) {
            throw new ApiError(2, "User not found");
        }
        return u;
    }

    /** Login by device id: the device's user, or a new one, with a new session. */
    String login(String deviceId, User[] out) {
        User u = null;
        for (User each : users.values()) {
            if (deviceId != null && deviceId.equals(each.deviceId)) {
                u = each;
            }
        }
        if (u == null) {
            u = new User();
            u.rid = 100000 + seq;
            u.uid = id("u");
            u.name = "User" + u.rid;
            u.deviceId = deviceId;
            u.inviteCode = "INV" + u.rid;
            users.put(u.uid, u);
            gold(u, seed.get("new_user_gold").getAsInt(), "Welcome bonus", null, 0);
        }
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        String session = String.format("%032x", new java.math.BigInteger(1, key));
        sessions.put(session, u.uid);
        out[0] = u;
        return session;
    }

    /** Changes the coin balance, records it and pushes 1026; a balance can't go below 0 (code 1). */
    void gold(User u, int delta, String title, User other, int reason) {
        if (u.gold + delta < 0) {
            throw new ApiError(1, "Not enough coins");
        }
        u.gold += delta;
        u.goldLog.add(0, statement(title, delta, other));
        if (im != null) {
            im.push(u.uid, 1026, MessageProtobuf.UpdateGold.newBuilder().setGold(u.gold).setChangeGold(delta)
                    .setReason(reason).build());
        }
    }

    void premium(User u, int days) {
        long now = System.currentTimeMillis();
        if (!u.premium()) {
            u.premiumStart = now;
        }
        u.premiumEnd = Math.max(now, u.premiumEnd) + days * 24L * 3600 * 1000;
    }

    void dollar(User u, int delta, String title, User other) {
        u.dollar += delta;
        u.dollarLog.add(0, statement(title, delta, other));
    }

    private JsonObject statement(String title, int delta, User other) {
        return obj("title", title, "desc", title, "action", delta >= 0 ? 1 : 2, "change", Math.abs(delta),
                "ctime", System.currentTimeMillis() / 1000, "aid", other == null ? "" : other.uid,
                "rid", other == null ? 0 : other.rid);
    }

    /** Stores a message, pushes it over IM (1008) and lets a seeded host greet a first-time writer. */
    Msg message(User from, User to, int type, String body, JsonObject info, boolean custom, boolean push) {
        boolean first = msgs.stream().noneMatch(m -> m.from.equals(from.uid) && m.to.equals(to.uid));
        Msg m = new Msg();
        m.mid = id("m");
        m.from = from.uid;
        m.to = to.uid;
        m.type = type;
        m.body = body == null ? "" : body;
        m.info = info;
        m.custom = custom;
        msgs.add(m);
        if (im != null && push) {
            im.push(to.uid, 1008, MessageProtobuf.ChatMsg.newBuilder().setMsgContentType(type).setMsg(m.body)
                    .setType(0).setAid(from.uid).setHead(head(from)).setName(from.name).setMid(m.mid)
                    .setIsFollowed(to.following.contains(from.uid)).setIsCustomerMsg(custom)
                    .setTimestamp((int) (m.ms / 1000)).setVipLevel(from.vip).build());
        }
        if (first && to.greeting != null && !from.seeded) {
            later(800, () -> message(to, from, 1, to.greeting, null, false, true));
        }
        return m;
    }

    /** Runs an action later, under the lock. */
    void later(long ms, Runnable action) {
        timer.schedule(() -> {
            synchronized (this) {
                action.run();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    /** The app's UserManager.getVideoCallPrice/getVoiceCallPrice on the config it is sent: VIP price unless premium. */
    int callPrice(User u, int callType) {
        JsonObject c = seed.getAsJsonObject("config");
        String key = (callType == 1 ? "voice" : "video") + "_call_cost_coins";
        int premium = c.get(key + "_premium").getAsInt(), vip = c.get(key + "_vip").getAsInt();
        return !u.premium() ? vip : u.vip > 0 ? Math.min(premium, vip) : premium;
    }

    /**
     * Bills the started minute of a running call to its payer (1026 reason 1) and the next one a minute later;
     * when the payer can't pay it, ends the call for both with the app's out-of-coins stop (1010 action 2, reason 5).
     */
    void callMinute(Call call) {
        if (call.ended) {
            return;
        }
        User payer = users.get(call.payer());
        User other = users.get(call.payer().equals(call.caller) ? call.callee : call.caller);
        if (payer.gold < call.price) {
            call.ended = true;
            for (User[] side : new User[][]{{payer, other}, {other, payer}}) {
                im.push(side[0].uid, 1010, MessageProtobuf.ChatCommand.newBuilder().setAction(2).setCid(call.cid)
                        .setReason(5).setTimestamp(uniqueMs()).setAid(side[1].uid).build());
            }
            return;
        }
        gold(payer, -call.price, call.type == 1 ? "Voice call" : "Video call", other, 1);
        dollar(other, call.price, "Call income", payer);
        later(callMinuteMs, () -> callMinute(call));
    }

    /** A 1009 command from uid: relayed as 1010 to the other party, or played by a seeded host. */
    void command(String uid, MessageProtobuf.ChatCommand c) {
        Call call = calls.get(c.getCid());
        User me = users.get(uid);
        if (call != null && me != null) {
            if (c.getAction() == 1 && !call.started && !call.ended) {
                // either side's start (a host's call starts when the user's app starts it)
                call.started = true;
                callMinute(call);
            } else if (c.getAction() == 2) {
                call.ended = true;
            }
        }
        im.push(c.getAid(), 1010, MessageProtobuf.ChatCommand.newBuilder().setAction(c.getAction())
                .setCid(c.getCid()).setReason(c.getReason()).setTimestamp(uniqueMs()).setAid(uid).build());
    }

    /** A 1007 in-call text from uid: pushed as 1008 (type 1) to the other party. */
    void chat(String uid, MessageProtobuf.ChatMsg c) {
        User me = users.get(uid);
        if (me != null) {
            im.push(c.getAid(), 1008, c.toBuilder().setAid(uid).setHead(head(me)).setName(me.name).setType(1)
                    .setMid(c.getMid().isEmpty() ? id("m") : c.getMid())
                    .setTimestamp((int) (System.currentTimeMillis() / 1000)).build());
        }
    }

    /** Offers the user a random match with the host: recorded, and sent over IM (1022). */
    JsonObject match(User me, User host) {
        JsonObject m = obj("matchId", id("match"), "uid", me.uid, "aid", host.uid,
                "ctime", System.currentTimeMillis() / 1000);
        matches.add(0, m);
        later(300, () -> im.push(me.uid, 1022, MessageProtobuf.MatchResult.newBuilder().setAid(host.uid)
                .setHead(head(host)).setRid(host.rid).setName(host.name).setMatchId(m.get("matchId").getAsString())
                .setTimestamp(System.currentTimeMillis() / 1000).build()));
        return m;
    }

    /** The free seeded hosts, other than me and not blocked by me, who take random matches. */
    List<User> matchable(User me) {
        return users.values().stream().filter(u -> u.gender == 2 && u.seeded && u.status == 1 && u.randomCall == 1
                && !u.uid.equals(me.uid) && !me.blocked.contains(u.uid)).collect(Collectors.toList());
    }

    /**
     * A 1045 match command: accepting (3) is confirmed by the host with 1046 action 3; turning the
     * user's latest offer down (2, reason 3) or letting it time out (reason 2) while still online
     * brings an offer of the next host who takes random matches.
     */
    void matchCommand(String uid, MessageProtobuf.RealTimeMatchCommand c) {
        JsonObject latest = matches.stream().filter(m -> m.get("uid").getAsString().equals(uid)).findFirst()
                .orElse(null);
        User me = users.get(uid);
        if (c.getAction() == 2 && (c.getReason() == 2 || c.getReason() == 3) && me != null && latest != null
                && latest.get("matchId").getAsString().equals(c.getMatchId()) && im.isOnline(uid)) {
            List<User> hosts = matchable(me);
            int declined = hosts.indexOf(users.get(latest.get("aid").getAsString()));
            if (!hosts.isEmpty()) {
                match(me, hosts.get((declined + 1) % hosts.size()));
            }
        }
        for (JsonObject m : matches) {
            if (m.get("matchId").getAsString().equals(c.getMatchId()) && m.get("uid").getAsString().equals(uid)
                    && c.getAction() == 3) {
                later(500, () -> im.push(uid, 1046, MessageProtobuf.RealTimeMatchCommand.newBuilder().setAction(3)
                        .setAid(m.get("aid").getAsString()).setMatchId(c.getMatchId())
                        .setTimestamp((int) (System.currentTimeMillis() / 1000)).build()));
            }
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }
}
