// Stand-in for the app's HTTP API (http/ApiService.java), on loopback. Every answer is the envelope
// {"code":0,"msg":"","data":...} with the JSON keys the app's response models read; pages are
// {"next_page":bool,"list":[...]}. Also serves the media it hands out (/media/...), plain pages for
// the links it hands out (/page/...) and for the app's own web pages (/<name>.html, which the setting
// sends here), and DNS-over-HTTPS in JSON (/dns-query). The payment providers' pages (Mobikwik,
// Payssion) stand in for billing services: they take no payment and send the user back unpaid.
package stubserver;

import static stubserver.State.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnotro.pure.config.Constants;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubserver.State.ApiError;
import stubserver.State.Call;
import stubserver.State.Msg;
import stubserver.State.User;

final class ApiServer {
    private static final int PAGE = 20;
    /** Days as the app's reports count them (HostReportFragment.local2UTC). */
    private static final ZoneOffset ZONE = ZoneOffset.ofHoursMinutes(5, 30);
    /** What a logged-out app calls first: no session needed. */
    private static final Set<String> OPEN = Set.of("/multiple/configs", "/multiple/splash/config", "/user/login",
            "/multiple/check-version");

    /** A request: query (common params included), the JSON body of a POST, and the session's user. */
    static final class Req {
        final Map<String, String> q;
        final JsonObject body;
        User me;

        Req(Map<String, String> q, JsonObject body) {
            this.q = q;
            this.body = body;
        }

        /** A body field, else a query parameter. */
        String s(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) {
                return q.get(key);
            }
            return e.getAsString();
        }

        int i(String key, int def) {
            String v = s(key);
            try {
                return v == null ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private State st;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-api");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Random random = new Random();

    /** Binds the port; start() serves it once the state, which names the port in its URLs, exists. */
    ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    void start(State state) {
        st = state;
        routes();
        http.start();
    }

    int port() {
        return http.getAddress().getPort();
    }

    void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        byte[] in = ex.getRequestBody().readAllBytes();
        // What the S3 stand-in uploads (PUT /s3/bucket/key), served back there with the type its name
        // tells; each uploaded "bucket/key" the app sends is kept and answered as that URL (State.url).
        if (path.startsWith("/s3/")) {
            String key = path.substring(4);
            // Any PUT is stored and answered with the text "stored", and no request signature is
            // checked; Amazon S3 rejects unsigned writes to a private bucket and answers a
            // successful PUT with an empty body and an ETag header.
            if (ex.getRequestMethod().equals("PUT")) {
                st.uploads.put(key, in);
                reply(ex, 200, "text/plain", "stored".getBytes(StandardCharsets.UTF_8));
            } else if (st.uploads.containsKey(key)) {
                String type = URLConnection.guessContentTypeFromName(key);
                reply(ex, 200, type == null ? "application/octet-stream" : type, st.uploads.get(key));
            } else {
                // An unknown key gets a plain-text 404 here, where S3 answers with an XML
                // NoSuchKey error.
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if (path.startsWith("/media/")) {
            media(ex, path.substring(7));
            return;
        }
        if (path.startsWith("/page/") || path.endsWith(".html")) {
            page(ex, path.substring(path.lastIndexOf('/') + 1).replace(".html", "").replaceAll("[^\\w-]", ""),
                    q.getOrDefault("order_id", "").replaceAll("[^\\w-]", ""));
            return;
        }
        if (path.equals("/dns-query")) {
            String name = q.getOrDefault("name", "");
            JsonObject dns = obj("Status", 0, "TC", false, "RD", true, "RA", true, "AD", false, "CD", false,
                    "Question", list(obj("name", name, "type", 1)),
                    "Answer", list(obj("name", name, "type", 1, "TTL", 300, "data", "127.0.0.1")), "Comment", "");
            reply(ex, 200, "application/dns-json", dns.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject env = new JsonObject();
        Function<Req, Object> route = routes.get(path);
        try {
            if (route == null) {
                throw new ApiError(404, "No such endpoint: " + path);
            }
            JsonElement body = in.length == 0 ? null : JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
            Req r = new Req(q, body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            Object data;
            synchronized (st) {
                r.me = st.bySession(q.get("session"));
                if (r.me == null && !OPEN.contains(path)) {
                    throw new ApiError(1004, "Session expired, please log in again");
                }
                data = route.apply(r);
            }
            env.addProperty("code", 0);
            env.addProperty("msg", "");
            env.add("data", data == null ? new JsonObject() : State.GSON.toJsonTree(data));
        } catch (ApiError e) {
            env.addProperty("code", e.code);
            env.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            env.addProperty("code", 500);
            env.addProperty("msg", "Stand-in server error: " + e);
        }
        reply(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A plain page: its title (seed "pages", else its name) and a line of text. A payment page's
     * button goes to the app's result link (PURE_DOMAIN/wallet) with the page's order, not paid, as
     * the provider would send the user back: Mobikwik with result "fail", Payssion with the order
     * and transaction ids whose detail (/payment/payssion/detail) says not paid.
     */
    private void page(HttpExchange ex, String name, String order) throws IOException {
        JsonElement title = st.seed.getAsJsonObject("pages").get(name);
        String t = title == null ? name : title.getAsString();
        String back = name.equals("mobikwik") ? "type=5&result=fail&msg=Payment%20not%20completed&order_id=" + order
                : name.equals("payssion") ? "type=6&order_id=" + order + "&transaction_id=T" + order : null;
        String html = "<html><head><title>" + t + "</title></head><body><h1>" + t
                + "</h1><p>A page of the stand-in server. No payment is taken here.</p>"
                + (back == null ? "" : "<p><a href=\"" + Constants.PURE_DOMAIN + "/wallet?" + back
                + "\">Back to the app</a></p>") + "</body></html>";
        reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void media(HttpExchange ex, String name) throws IOException {
        if (name.startsWith("gift/") && name.endsWith(".zip")) {
            try {
                byte[] zip = Media.giftZip(Integer.parseInt(name.substring(5, name.length() - 4)));
                reply(ex, 200, "application/zip", zip);
                return;
            } catch (NumberFormatException ignored) {
                // falls through to 404
            }
        } else if (name.endsWith(".mp4")) {
            reply(ex, 200, "video/mp4", Media.mp4());
            return;
        } else if (name.endsWith(".png")) {
            reply(ex, 200, "image/png", Media.png(name));
            return;
        }
        reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- shapes the app's models read ----

    private static JsonArray list(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            a.add(State.GSON.toJsonTree(o));
        }
        return a;
    }

    /** One page (1-based) of a list: {"next_page", "list"}. */
    private static JsonObject page(List<JsonObject> all, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE);
        List<JsonObject> slice = from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
        return obj("next_page", from + PAGE < all.size(), "list", State.arr(slice));
    }

    private static <T> List<JsonObject> map(List<T> list, Function<T, JsonObject> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    private static String date(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).atOffset(ZONE).toLocalDate().toString();
    }

    private static String today() {
        return LocalDate.now(ZONE).toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private List<User> people(User me, Predicate<User> filter) {
        return st.users.values().stream()
                .filter(u -> !u.uid.equals(me.uid) && !u.uid.equals(st.careAid) && !me.blocked.contains(u.uid))
                .filter(filter).collect(Collectors.toList());
    }

    private int followers(User u) {
        return (int) st.users.values().stream().filter(o -> o.following.contains(u.uid)).count();
    }

    /** Seconds of a board's period: the last hour ("h"), day ("d") or week ("w"). */
    private static long period(String when) {
        return "h".equals(when) ? 3600 : "w".equals(when) ? 7 * 86400 : 86400;
    }

    /**
     * What ranks u on a board from since to until (epoch seconds): the coins of the gifts a host
     * received (charm, board 2 and the others) or the coins a user spent (rich, board 1).
     */
    private int coins(User u, int type, long since, long until) {
        Stream<JsonObject> log = type == 1
                ? u.goldLog.stream().filter(s -> s.get("action").getAsInt() == 2)
                : st.giftLog.stream().filter(g -> g.get("to").getAsString().equals(u.uid));
        return log.filter(e -> e.get("ctime").getAsLong() >= since && e.get("ctime").getAsLong() < until)
                .mapToInt(e -> type == 1 ? e.get("change").getAsInt()
                        : e.get("price").getAsInt() * e.get("gnum").getAsInt()).sum();
    }

    /** A board: hosts (charm) or users (rich) with coins in the period, most first. */
    private List<User> board(int type, long since, long until) {
        List<User> board = st.users.values().stream().filter(u -> (type == 1 ? u.gender != 2 : u.gender == 2)
                && !u.uid.equals(st.careAid) && coins(u, type, since, until) > 0).collect(Collectors.toList());
        board.sort(Comparator.comparingInt((User u) -> coins(u, type, since, until)).reversed());
        return board;
    }

    /** A host's place in the top three of the day's charm board, else 0. */
    private int topRank(User u) {
        int i = board(2, now() - period("d"), Long.MAX_VALUE).indexOf(u);
        return i >= 0 && i < 3 ? i + 1 : 0;
    }

    /** The first of a past period's board, as the history lists it, or null when nobody ranked. */
    private JsonObject winner(int type, long since, long until, String week) {
        List<User> board = board(type, since, until);
        if (board.isEmpty()) {
            return null;
        }
        User u = board.get(0);
        return obj("isAnonymous", u.anonymous, "type", type, "aid", u.uid, "head", st.head(u), "username", u.name,
                "status", u.status, "week", week, "gender", u.gender);
    }

    private JsonObject chatBean(User u, User me) {
        return obj("aid", u.uid, "name", u.name, "head", st.head(u), "country", u.country, "age", u.age,
                "is_new", false, "desc", u.desc, "gender", u.gender, "status", u.status,
                "eoFollowed", me.following.contains(u.uid) ? 1 : 0,
                "tag", "", "m_left", 1, "isPremium", u.premium(), "headbox", "", "star", 5, "top_rank", topRank(u),
                "vip_level", u.vip, "host_level", u.seeded ? 1 : 0,
                "video_url", u.videos.isEmpty() ? "" : u.videos.get(0).get("url").getAsString(),
                "virtual_online", 0, "callType", 0, "apple_premium", 0, "is_goddess", 0);
    }

    private JsonObject userInfo(User u, User me) {
        int following = me.following.contains(u.uid) ? 1 : 0;
        return obj("in_block", me.blocked.contains(u.uid) ? 1 : 0, "age", u.age, "name", u.name,
                "country", u.country, "aid", u.uid, "desc", u.desc, "head", st.head(u), "status", u.status,
                "followed", following, "follower", followers(u), "gender", u.gender, "isFollowed", following,
                "random_call", u.randomCall, "accept_voice", 1, "accept_talk", 1, "star", 5, "call_content", "",
                "video_info", obj("video_url", u.videos.isEmpty() ? "" : u.videos.get(0).get("url").getAsString()),
                "headbox", "", "isPremium", u.premium(), "vip_level", u.vip, "host_level", u.seeded ? 1 : 0,
                "rid", u.rid, "is_new", false, "virtual_online", 0, "apple_premium", 0, "high_light", 0,
                "top_rank", topRank(u), "translate_id", u.langId, "translate_name", u.langName);
    }

    private JsonObject personal(User me) {
        return obj("head", st.head(me), "name", me.name, "country", me.country, "aid", me.uid, "desc", me.desc,
                "gender", me.gender, "status", me.status, "gold", me.gold, "dollar", me.dollar,
                "follower", followers(me), "followed", me.following.size(), "rid", me.rid, "headbox", "",
                "city", me.city, "birthday", me.birthday, "random_call", me.randomCall, "accept_voice", 1,
                "accept_talk", 1, "recharged_total", me.recharged,
                "premiun_info", obj("start", me.premiumStart / 1000, "end", me.premiumEnd / 1000),
                "isPremium", me.premium(), "translate_id", me.langId, "translate_name", me.langName,
                "isAnonymous", me.anonymous, "vip_level", me.vip, "is_pay_user", me.payUser ? 1 : 2,
                "today_charge", me.todayCharge, "is_over_24", false, "invite_code", me.inviteCode,
                "can_publish_image", true, "is_customer_care", me.uid.equals(st.careAid) ? 1 : 0,
                "show_bind", me.boundCode == null ? 1 : 0);
    }

    private JsonObject photo(JsonObject p, User me, User owner) {
        JsonObject o = p.deepCopy();
        o.addProperty("has_paid", owner == me || me.unlocked.contains(p.get("img_id").getAsString()) ? 1 : 0);
        return o;
    }

    private JsonObject video(JsonObject v, User me, User owner) {
        JsonObject o = v.deepCopy();
        String vid = v.get("vid").getAsString();
        o.addProperty("paid", owner == me || v.get("price").getAsInt() == 0 || me.unlocked.contains(vid));
        return o;
    }

    private Object[] findPhoto(String imgId) {
        for (User u : st.users.values()) {
            for (JsonObject p : u.photos) {
                if (p.get("img_id").getAsString().equals(imgId)) {
                    return new Object[]{u, p};
                }
            }
        }
        throw new ApiError(2, "Photo not found");
    }

    private Object[] findVideo(String vid) {
        for (User u : st.users.values()) {
            for (JsonObject v : u.videos) {
                if (v.get("vid").getAsString().equals(vid)) {
                    return new Object[]{u, v};
                }
            }
        }
        throw new ApiError(2, "Video not found");
    }

    private JsonObject gift(int rid) {
        for (JsonElement e : st.seed.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("rid").getAsInt() == rid) {
                byte[] zip = Media.giftZip(rid);
                return obj("rid", rid, "name", g.get("name").getAsString(), "price", g.get("price").getAsInt(),
                        "level", g.get("level").getAsInt(), "gicon", st.img("gift-" + rid),
                        "url", st.base + "media/gift/" + rid + ".zip", "md5", Media.md5(zip), "length", zip.length,
                        "sendNum", list(1, 10, 99), "gnum", 0, "tagImage", "", "minSendNumber", 1);
            }
        }
        throw new ApiError(2, "Gift not found");
    }

    private List<JsonObject> seedList(String key) {
        List<JsonObject> out = new ArrayList<>();
        st.seed.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject().deepCopy()));
        return out;
    }

    private JsonObject seedItem(String key, String field, String value) {
        for (JsonObject o : seedList(key)) {
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private List<Msg> between(User me, String other) {
        return st.msgs.stream().filter(m -> !m.hidden.contains(me.uid)
                && (m.from.equals(me.uid) && m.to.equals(other) || m.to.equals(me.uid) && m.from.equals(other)))
                .collect(Collectors.toList());
    }

    private JsonObject conversation(User me, User other, List<Msg> msgs) {
        Msg last = msgs.get(msgs.size() - 1);
        int unread = (int) msgs.stream().filter(m -> m.to.equals(me.uid) && !m.read).count();
        return obj("aid", other.uid, "name", other.name, "head", st.head(other), "gender", other.gender,
                "country", other.country, "headbox", "", "vip_level", other.vip, "unread", unread,
                "last_msg", obj("toUid", last.to, "fromUid", last.from, "msg_type", last.type,
                        "timestamp", last.ms / 1000, "msg_body", last.body, "msg_info", last.info),
                "gift_flag", 0, "status", other.status, "apple_premium", 0,
                "is_top", me.topped.contains(other.uid) ? 1 : 0, "is_customer", other.uid.equals(st.careAid),
                "isPremium", other.premium(), "high_light", 0, "virtual_online", 0);
    }

    private JsonObject historyItem(Msg m) {
        User from = st.users.get(m.from);
        return obj("msg_info", m.info, "msg_type", m.type, "timestamp", m.ms, "fromUid", m.from,
                "fromHead", from == null ? "" : st.head(from), "name", from == null ? "" : from.name, "mid", m.mid,
                "msg_body", m.body);
    }

    /**
     * A customer-care message (/msg/custom/send) goes to the care account, or from the care account
     * to the user it answers (aid); whatever is written to the care account is a customer-care message.
     */
    private JsonObject sendMessage(Req r, boolean custom) {
        User to = st.need(custom && !r.me.uid.equals(st.careAid) ? st.careAid : r.s("aid"));
        JsonElement info = r.body.get("msg_info");
        Msg m = st.message(r.me, to, r.i("msg_type", 1), st.url(r.s("msg_body")),
                info != null && info.isJsonObject() ? info.getAsJsonObject() : null,
                custom || to.uid.equals(st.careAid), true);
        return obj("mid", m.mid);
    }

    /** A task of seed.json with its progress: counted here where this server sees it, else as seeded. */
    private JsonObject task(JsonObject t, User me, String prefix) {
        int type = t.get("type").getAsInt();
        String day = today();
        int done = type == 3 ? (me.claimed.contains("watched:" + day) ? 1 : 0)
                : type == 4 ? (int) st.users.values().stream().filter(u -> me.inviteCode.equals(u.boundCode)).count()
                : type == 5 ? (int) st.calls.values().stream().filter(c -> c.callee.equals(me.uid) && c.started
                        && date(c.ms / 1000).equals(day)).count()
                : t.get("process").getAsInt();
        t.addProperty("process", Math.min(done, t.get("target").getAsInt()));
        t.addProperty("has_pay", me.claimed.contains(prefix + type + ":" + day) ? 1 : 0);
        t.addProperty("icon", st.img("task-" + type));
        t.addProperty("url", "");
        return t;
    }

    private void claimTask(Req r, String prefix, List<JsonObject> tasks, boolean dollar) {
        for (JsonObject t : tasks) {
            if (t.get("type").getAsInt() == r.i("type", 0)) {
                task(t, r.me, prefix);
                if (t.get("has_pay").getAsInt() == 1) {
                    throw new ApiError(2, "Reward already received");
                }
                if (t.get("process").getAsInt() < t.get("target").getAsInt()) {
                    throw new ApiError(2, "Task not finished yet");
                }
                r.me.claimed.add(prefix + t.get("type").getAsInt() + ":" + today());
                String title = "Task: " + t.get("name").getAsString();
                if (dollar) {
                    st.dollar(r.me, t.get("reward").getAsInt(), title, null);
                } else {
                    st.gold(r.me, t.get("reward").getAsInt(), title, null, 5);
                }
                return;
            }
        }
        throw new ApiError(2, "No such task");
    }

    private int claimable(User me, String prefix, List<JsonObject> tasks) {
        return (int) tasks.stream().map(t -> task(t, me, prefix)).filter(t -> t.get("has_pay").getAsInt() == 0
                && t.get("process").getAsInt() >= t.get("target").getAsInt()).count();
    }

    private JsonObject wheelPrize(User me, String type) {
        List<JsonObject> prizes = new ArrayList<>();
        st.seed.getAsJsonObject("wheel").getAsJsonArray(type).forEach(e -> prizes.add(e.getAsJsonObject()));
        JsonObject p = prizes.get(random.nextInt(prizes.size()));
        if (p.has("gift")) {
            me.backpack.merge(p.get("gift").getAsInt(), p.get("gnum").getAsInt(), Integer::sum);
        } else {
            st.gold(me, p.get("gold").getAsInt(), "Lucky wheel: " + p.get("prize").getAsString(), null, 3);
        }
        return p;
    }

    private JsonObject rankBean(User u, int index, int gold) {
        return obj("aid", u.uid, "index", index, "headbox", "", "status", u.status, "head", st.head(u),
                "gender", u.gender, "username", u.name, "gold", gold, "isPremium", u.premium(), "vip_level", u.vip,
                "apple_premium", 0, "high_light", 0, "isAnonymous", u.anonymous);
    }

    private JsonObject todayItem(JsonObject post) {
        User u = st.users.get(post.get("uid").getAsString());
        int age;
        try {
            age = Integer.parseInt(u.age);
        } catch (NumberFormatException e) {
            age = 18;
        }
        String url = post.get("url").getAsString();
        return obj("uid", u.uid, "accept_voice", 1, "accept_talk", 1, "cover", post.get("type").getAsInt() == 1
                        ? st.img("cover-" + u.uid) : url, "name", u.name, "is_new", false, "country", u.country,
                "text", post.get("text").getAsString(), "head", st.head(u), "timestamp", post.get("timestamp"),
                "virtual_online", 0, "status", u.status, "type", post.get("type"), "url", url, "age", age,
                "rank", topRank(u), "rid", u.rid, "follower", followers(u));
    }

    /** Income of one day and of the seven days up to it: [title, epoch second, amount] rows. */
    private JsonObject income(String day, List<Object[]> rows) {
        LocalDate d = LocalDate.parse(day == null || day.isEmpty() ? today() : day);
        Map<String, int[]> dayTotals = new LinkedHashMap<>(), weekTotals = new LinkedHashMap<>();
        for (Object[] row : rows) {
            LocalDate at = LocalDate.parse(date((Long) row[1]));
            int amount = (Integer) row[2];
            dayTotals.computeIfAbsent((String) row[0], k -> new int[1]);
            weekTotals.computeIfAbsent((String) row[0], k -> new int[1]);
            if (at.equals(d)) {
                dayTotals.get(row[0])[0] += amount;
            }
            if (!at.isAfter(d) && at.isAfter(d.minusDays(7))) {
                weekTotals.get(row[0])[0] += amount;
            }
        }
        Function<Map<String, int[]>, JsonArray> details = totals -> {
            JsonArray a = new JsonArray();
            int type = 0;
            for (Map.Entry<String, int[]> e : totals.entrySet()) {
                a.add(obj("act_type", ++type, "act_title", e.getKey(), "total", e.getValue()[0],
                        "process", e.getValue()[0], "target", 0, "action", 1));
            }
            return a;
        };
        return obj("day_list_res", details.apply(dayTotals), "week_list_res", details.apply(weekTotals),
                "time", d.toString(), "big_gift_list", new JsonArray());
    }

    private List<Object[]> logRows(List<JsonObject> log, Predicate<JsonObject> filter) {
        return log.stream().filter(filter).map(s -> new Object[]{s.get("title").getAsString(),
                s.get("ctime").getAsLong(), s.get("change").getAsInt()}).collect(Collectors.toList());
    }

    private void on(String path, Function<Req, Object> route) {
        routes.put(path, route);
    }

    private void act(String path, java.util.function.Consumer<Req> action) {
        on(path, r -> {
            action.accept(r);
            return null;
        });
    }

    // ---- the endpoints of ApiService ----

    private void routes() {
        // user
        on("/user/login", r -> {
            User[] u = new User[1];
            String session = st.login(r.q.get("deviceId"), u);
            return obj("uid", u[0].uid, "name", u[0].name, "head", st.head(u[0]), "gender", u[0].gender,
                    "session", session, "type", 0, "gold", u[0].gold, "vipLevel", u[0].vip, "accept_talk", 1,
                    "need_info", 0, "accept_voice", 1, "rid", u[0].rid, "show_bind", u[0].boundCode == null ? 1 : 0);
        });
        act("/user/info/update", r -> {
            User me = r.me;
            me.name = r.body.has("name") ? r.s("name") : me.name;
            me.country = r.body.has("country") ? r.s("country") : me.country;
            me.city = r.body.has("city") ? r.s("city") : me.city;
            me.head = r.body.has("head") ? st.url(r.s("head")) : me.head;
            me.gender = r.i("gender", me.gender);
            me.desc = r.body.has("desc") ? r.s("desc") : me.desc;
            me.birthday = r.body.has("birthday") ? r.s("birthday") : me.birthday;
            if (r.body.has("translate_id")) {
                JsonObject lang = seedItem("languages", "lang_id", r.s("translate_id"));
                me.langId = r.s("translate_id");
                me.langName = lang == null ? me.langId : lang.get("lang_name").getAsString();
            }
            if (r.body.has("banner")) {
                List<JsonObject> old = new ArrayList<>(me.photos);
                me.photos.clear();
                JsonArray banner = r.body.getAsJsonArray("banner");
                JsonArray index = r.body.has("index") ? r.body.getAsJsonArray("index") : new JsonArray();
                for (int k = 0; k < banner.size(); k++) {
                    String url = st.url(banner.get(k).getAsString());
                    boolean locked = index.contains(new com.google.gson.JsonPrimitive(k));
                    JsonObject kept = old.stream().filter(p -> p.get("url").getAsString().equals(url))
                            .findFirst().orElse(null);
                    if (kept != null) {
                        kept.addProperty("is_private", locked ? 1 : 0);
                        kept.addProperty("price", locked ? 30 : 0);
                        me.photos.add(kept);
                    } else {
                        st.addPhoto(me, url, locked ? 30 : 0);
                    }
                }
            }
        });
        act("/multiple/push-token/update", r -> r.me.pushToken = r.s("push_token"));
        act("/user/logout", r -> st.sessions.remove(r.q.get("session")));
        on("/user/me/info", r -> personal(r.me));
        on("/user/info", r -> userInfo(st.need(r.s("aid")), r.me));
        act("/user/info/delete", r -> {
            st.users.remove(r.me.uid);
            st.sessions.values().removeIf(r.me.uid::equals);
        });
        act("/user/vip/approve", r -> {
            if (r.me.recharged < st.seed.getAsJsonObject("config").get("vip_target").getAsInt()) {
                throw new ApiError(2, "Recharge more to become VIP");
            }
            r.me.vip = Math.max(1, r.me.vip);
        });
        on("/user/search", r -> {
            String key = r.s("key") == null ? "" : r.s("key").toLowerCase();
            return page(map(people(r.me, u -> u.name.toLowerCase().contains(key) || u.uid.equals(key)
                    || String.valueOf(u.rid).equals(key)), u -> chatBean(u, r.me)), r.i("page", 1));
        });
        act("/user/anonymous", r -> r.me.anonymous = r.i("action", 0));
        act("/user/bind/host", r -> {
            String code = r.s("invite_code");
            User inviter = st.users.values().stream().filter(u -> u != r.me && u.inviteCode != null
                    && u.inviteCode.equalsIgnoreCase(code)).findFirst().orElse(null);
            if (inviter == null) {
                throw new ApiError(2, "Invalid invite code");
            }
            if (r.me.boundCode != null) {
                throw new ApiError(2, "An invite code is already bound");
            }
            r.me.boundCode = inviter.inviteCode;
        });
        on("/user/invite/history", r -> {
            List<User> invited = st.users.values().stream().filter(u -> r.me.inviteCode != null
                    && r.me.inviteCode.equals(u.boundCode)).collect(Collectors.toList());
            JsonObject p = page(map(invited, u -> obj("name", u.name, "rid", u.rid, "gain", 0,
                    "recharge", u.recharged, "aid", u.uid, "head", st.head(u))), r.i("page", 1));
            p.addProperty("total_invite", invited.size());
            p.addProperty("total_gain", 0);
            return p;
        });
        act("/user/feedback", r -> {
            st.feedback.add(obj("uid", r.me.uid, "content", r.s("content"), "contact", r.s("contact"), "ctime", now()));
        });
        act("/user/follow/update", r -> {
            User u = st.need(r.s("aid"));
            if (r.i("action", 1) == 1) {
                r.me.following.add(u.uid);
            } else {
                r.me.following.remove(u.uid);
            }
        });
        act("/user/block/update", r -> {
            User u = st.need(r.s("aid"));
            if (r.i("action", 1) == 1) {
                r.me.blocked.add(u.uid);
                r.me.following.remove(u.uid);
            } else {
                r.me.blocked.remove(u.uid);
            }
        });
        on("/user/followers", r -> page(map(people(r.me, u -> u.following.contains(r.me.uid)), u -> chatBean(u, r.me)),
                r.i("page", 1)));
        on("/user/following", r -> page(map(people(r.me, u -> r.me.following.contains(u.uid)), u -> chatBean(u, r.me)),
                r.i("page", 1)));
        on("/user/blacklists", r -> page(map(st.users.values().stream().filter(u -> r.me.blocked.contains(u.uid))
                .collect(Collectors.toList()), u -> obj("aid", u.uid, "name", u.name, "head", st.head(u),
                "gender", u.gender)), r.i("page", 1)));
        on("/user/auto-reply", r -> r.me.autoReply != null ? r.me.autoReply
                : obj("reply_type", 0, "private_image", obj("text", "", "img_url", "")));
        act("/user/auto-reply/update", r -> {
            r.me.autoReply = r.body.deepCopy();
            JsonObject image = r.me.autoReply.getAsJsonObject("private_image");
            if (image != null && image.has("img_url")) {
                image.addProperty("img_url", st.url(image.get("img_url").getAsString()));
            }
        });
        on("/user/evaluate/review", r -> obj(
                "good_count", st.scores.stream().filter(s -> s.get("aid").getAsString().equals(r.me.uid)
                        && s.get("evaluate_type").getAsInt() != 2).count(),
                "bad_count", st.scores.stream().filter(s -> s.get("aid").getAsString().equals(r.me.uid)
                        && s.get("evaluate_type").getAsInt() == 2).count()));
        on("/user/banner/profile", r -> {
            User u = st.need(r.s("aid"));
            return obj("head", st.head(u),
                    "free_banner", State.arr(map(u.photos.stream().filter(p -> p.get("is_private").getAsInt() == 0)
                            .collect(Collectors.toList()), p -> photo(p, r.me, u))),
                    "private_banner", State.arr(map(u.photos.stream().filter(p -> p.get("is_private").getAsInt() == 1)
                            .collect(Collectors.toList()), p -> photo(p, r.me, u))));
        });
        on("/user/banner/info", r -> {
            Object[] found = findPhoto(r.s("img_id"));
            return photo((JsonObject) found[1], r.me, (User) found[0]);
        });
        act("/user/image/pay", r -> {
            Object[] found = findPhoto(r.s("img_id"));
            User owner = (User) found[0];
            JsonObject p = (JsonObject) found[1];
            String id = p.get("img_id").getAsString();
            if (owner != r.me && p.get("is_private").getAsInt() == 1 && !r.me.unlocked.contains(id)) {
                st.gold(r.me, -p.get("price").getAsInt(), "Private photo", owner, 4);
                st.dollar(owner, p.get("price").getAsInt(), "Private photo", r.me);
                r.me.unlocked.add(id);
            }
        });
        on("/user/status/list", r -> page(map(st.posts.stream().filter(p -> st.users.containsKey(
                p.get("uid").getAsString()) && !r.me.blocked.contains(p.get("uid").getAsString()))
                .collect(Collectors.toList()), this::todayItem), r.i("page", 1)));
        on("/user/status/latest", r -> st.posts.stream().filter(p -> p.get("uid").getAsString().equals(r.me.uid))
                .findFirst().map(this::todayItem).orElse(new JsonObject()));
        act("/user/status/publish", r -> {
            st.posts.add(0, obj("uid", r.me.uid, "text", r.s("text") == null ? "" : r.s("text"),
                    "url", r.s("url") == null ? "" : st.url(r.s("url")), "type", r.i("type", 2),
                    "timestamp", (int) now()));
        });
        on("/user/income/chats", r -> {
            List<Object[]> rows = new ArrayList<>();
            st.calls.values().stream().filter(c -> c.callee.equals(r.me.uid) && c.started)
                    .forEach(c -> rows.add(new Object[]{"Calls", c.ms / 1000, 1}));
            st.msgs.stream().filter(m -> m.to.equals(r.me.uid))
                    .forEach(m -> rows.add(new Object[]{"Messages", m.ms / 1000, 1}));
            return income(r.s("day"), rows);
        });
        on("/user/income/coins", r -> income(r.s("day"), logRows(r.me.dollarLog,
                s -> s.get("action").getAsInt() == 1)));
        on("/user/income/dollar", r -> income(r.s("day"), logRows(r.me.dollarLog, s -> true)));
        on("/user/rank", r -> {
            int type = r.i("board", 1);
            long since = now() - period(r.s("when"));
            List<User> board = board(type, since, Long.MAX_VALUE);
            JsonArray beans = new JsonArray();
            for (int i = 0; i < board.size(); i++) {
                beans.add(rankBean(board.get(i), i + 1, coins(board.get(i), type, since, Long.MAX_VALUE)));
            }
            int mine = coins(r.me, type, since, Long.MAX_VALUE);
            int place = 1 + (int) board.stream().filter(u -> coins(u, type, since, Long.MAX_VALUE) > mine).count();
            JsonObject reward = st.seed.getAsJsonObject("rank_reward").deepCopy();
            reward.addProperty("update_time", today());
            return obj("board", beans, "self", rankBean(r.me, place, mine),
                    "type", type, "reward", reward, "next_page", false, "list", new JsonArray());
        });
        on("/user/rank/history", r -> {
            // queens (2) from the charm board, kings (1) from the rich board: the past seven days, four weeks
            int type = r.i("rank_type", 2) == 1 ? 1 : 2;
            long now = now(), day = period("d"), week = period("w");
            JsonArray daily = new JsonArray(), weekly = new JsonArray();
            for (int i = 1; i <= 7; i++) {
                // the app reads a daily entry's week as its weekday, 0 = Sunday (R.array.weekly)
                JsonObject top = winner(type, now - (i + 1) * day, now - i * day,
                        String.valueOf(LocalDate.now(ZONE).minusDays(i).getDayOfWeek().getValue() % 7));
                if (top != null) {
                    daily.add(top);
                }
            }
            for (int i = 1; i <= 4; i++) {
                JsonObject top = winner(type, now - (i + 1) * week, now - i * week,
                        LocalDate.now(ZONE).minusWeeks(i).toString());
                if (top != null) {
                    weekly.add(top);
                }
            }
            return obj("every_day_top1", daily, "week_list_top1", weekly);
        });
        on("/user/dailyTask/get", r -> page(map(seedList("daily_tasks"), t -> task(t, r.me, "task:")), 1));
        act("/user/dailyTask/pay", r -> claimTask(r, "task:", seedList("daily_tasks"), false));
        on("/user/dailyDollar/get", r -> {
            JsonObject p = page(map(seedList("dollar_tasks"), t -> task(t, r.me, "dollar:")), 1);
            p.add("weekly", State.arr(map(seedList("weekly_dollar_tasks"), t -> task(t, r.me, "dollar:"))));
            return p;
        });
        act("/user/dailyDollar/pay", r -> {
            List<JsonObject> tasks = seedList("dollar_tasks");
            tasks.addAll(seedList("weekly_dollar_tasks"));
            claimTask(r, "dollar:", tasks, true);
        });
        on("/user/task/unget", r -> {
            List<JsonObject> dollarTasks = seedList("dollar_tasks");
            dollarTasks.addAll(seedList("weekly_dollar_tasks"));
            return obj("coins_task_unget", claimable(r.me, "task:", seedList("daily_tasks")),
                    "dollar_task_unget", claimable(r.me, "dollar:", dollarTasks));
        });

        // chat, calls, match
        on("/chat/users", r -> page(map(people(r.me, u -> u.gender != 2), u -> chatBean(u, r.me)), r.i("page", 1)));
        on("/chat/explorers", r -> page(map(people(r.me, u -> u.gender == 2), u -> chatBean(u, r.me)), r.i("page", 1)));
        on("/chat/popular", r -> {
            int model = r.i("model", 0);
            boolean known = seedItem("areas", "model", String.valueOf(model)) != null;
            return page(map(people(r.me, u -> u.gender == 2 && (!known || u.area == model)), u -> chatBean(u, r.me)),
                    r.i("page", 1));
        });
        on("/chat/popular/options", r -> obj("list", State.arr(seedList("areas"))));
        on("/chat/request", r -> {
            User callee = st.need(r.s("aid"));
            int callType = r.i("call_type", 0);
            User payer = r.i("from_type", 1) == 2 ? callee : r.me;
            int price = st.callPrice(payer, callType);
            if (payer == r.me && r.me.gold < price) {
                throw new ApiError(1, "Not enough coins");
            }
            Call call = new Call();
            call.cid = st.id("call");
            call.caller = r.me.uid;
            call.callee = callee.uid;
            call.type = callType;
            call.fromType = r.i("from_type", 1);
            call.price = price;
            st.calls.put(call.cid, call);
            st.im.push(callee.uid, 1014, MessageProtobuf.ChatRequest.newBuilder().setAid(r.me.uid)
                    .setName(r.me.name).setCid(call.cid).setHead(st.head(r.me)).setCallType(callType)
                    .setTimestamp((int) now()).setFromType(call.fromType).setPrice(price).build());
            if (callee.seeded) {
                User caller = r.me;
                st.later(1500, () -> {
                    if (!call.ended) {
                        st.im.push(caller.uid, 1010, MessageProtobuf.ChatCommand.newBuilder().setAction(3)
                                .setCid(call.cid).setTimestamp(st.uniqueMs()).setAid(callee.uid).build());
                    }
                });
            }
            return obj("type", callType, "timestamp", now(), "cid", call.cid, "aid", callee.uid,
                    "name", callee.name, "gender", callee.gender, "rid", callee.rid, "speed", price,
                    "leftMinutes", payer.gold / price, "leftGold", payer.gold, "fakeCall", false,
                    "fromRecommend", false, "is_new", false, "isSelfCaller", true, "from_type", call.fromType);
        });
        on("/chat/score/options", r -> st.seed.getAsJsonObject("evaluate"));
        act("/chat/score", r -> {
            JsonObject score = r.body.deepCopy();
            score.addProperty("uid", r.me.uid);
            score.addProperty("evaluate_type", r.i("evaluate_type", 1));
            score.addProperty("aid", r.s("aid") == null ? "" : r.s("aid"));
            String cid = r.s("cid") == null ? "" : r.s("cid");
            boolean first = st.scores.stream().noneMatch(s -> s.get("uid").getAsString().equals(r.me.uid)
                    && s.has("cid") && s.get("cid").getAsString().equals(cid));
            st.scores.add(score);
            int reward = st.seed.getAsJsonObject("evaluate").get("evaluate_reward").getAsInt();
            if (first && st.calls.containsKey(cid) && reward > 0) {
                st.gold(r.me, reward, "Call rating reward", null, 6);
            }
            int type = score.get("evaluate_type").getAsInt();
            st.im.push(score.get("aid").getAsString(), 1030, MessageProtobuf.SysNotification.newBuilder().setType(1)
                    .setDesc(obj("evaluate_type", type, "level", type == 2 ? 1 : 0, "name", r.me.name,
                            "aid", r.me.uid).toString()).build());
        });
        on("/chat/invalid-request", r -> null);
        on("/chat/recommend", r -> {
            List<User> hosts = people(r.me, u -> u.gender == 2 && !u.uid.equals(r.s("last_aid")));
            return obj("list", hosts.isEmpty() ? new JsonArray()
                    : list(chatBean(hosts.get(random.nextInt(hosts.size())), r.me)), "next_page", false);
        });
        on("/chat/history", r -> {
            List<Call> mine = st.calls.values().stream().filter(c -> c.caller.equals(r.me.uid)
                    || c.callee.equals(r.me.uid)).collect(Collectors.toList());
            java.util.Collections.reverse(mine);
            return page(map(mine, c -> {
                User other = st.users.getOrDefault(c.caller.equals(r.me.uid) ? c.callee : c.caller, r.me);
                return obj("name", other.name, "head", st.head(other), "aid", other.uid, "ctime", c.ms / 1000,
                        "record_id", c.cid, "status", c.started ? 2 : 0, "whoCall", c.caller.equals(r.me.uid) ? 0 : 1,
                        "high_light", 0);
            }), r.i("page", 1));
        });
        on("/match/request", r -> {
            List<User> hosts = people(r.me, u -> u.gender == 2 && u.seeded && u.status == 1);
            if (hosts.isEmpty()) {
                throw new ApiError(2, "No host is free right now");
            }
            List<User> matchable = st.matchable(r.me);
            if (matchable.isEmpty()) {
                // nobody takes random matches: a host to call instead, with no match
                User host = hosts.get(random.nextInt(hosts.size()));
                return obj("aid", host.uid, "name", host.name, "head", st.head(host), "rid", host.rid);
            }
            User host = matchable.get(random.nextInt(matchable.size()));
            String matchId = st.match(r.me, host).get("matchId").getAsString();
            return obj("matchId", matchId, "aid", host.uid, "name", host.name, "head", st.head(host), "rid", host.rid);
        });
        on("/match/history", r -> page(map(st.matches.stream().filter(m -> m.get("uid").getAsString().equals(r.me.uid)
                && st.users.containsKey(m.get("aid").getAsString())).collect(Collectors.toList()), m -> {
            User h = st.users.get(m.get("aid").getAsString());
            return obj("aid", h.uid, "rid", h.rid, "name", h.name, "head", st.head(h), "ctime", m.get("ctime"));
        }), r.i("page", 1)));

        // messages
        on("/msg/conversations", r -> {
            // the care account's conversations are its inbox (query 10, CustomerCareMessageViewModel)
            boolean listed = r.me.uid.equals(st.careAid) == (r.i("query", 1) == 10);
            Map<String, List<Msg>> byOther = new LinkedHashMap<>();
            for (Msg m : st.msgs) {
                if (listed && !m.hidden.contains(r.me.uid) && (m.from.equals(r.me.uid) || m.to.equals(r.me.uid))) {
                    byOther.computeIfAbsent(m.from.equals(r.me.uid) ? m.to : m.from, k -> new ArrayList<>()).add(m);
                }
            }
            List<JsonObject> list = new ArrayList<>();
            byOther.forEach((aid, msgs) -> {
                if (st.users.containsKey(aid) && !r.me.blocked.contains(aid)) {
                    list.add(conversation(r.me, st.users.get(aid), msgs));
                }
            });
            // pinned first, then by the last message (to the millisecond: seconds tie)
            list.sort(Comparator.comparingInt((JsonObject c) -> c.get("is_top").getAsInt()).thenComparingLong(c -> {
                List<Msg> msgs = byOther.get(c.get("aid").getAsString());
                return msgs.get(msgs.size() - 1).ms;
            }).reversed());
            JsonObject p = page(list, r.i("page", 1));
            p.addProperty("unread", list.stream().mapToInt(c -> c.get("unread").getAsInt()).sum());
            p.addProperty("calls", 0);
            return p;
        });
        on("/msg/unread", r -> {
            List<Msg> unread = st.msgs.stream().filter(m -> m.to.equals(r.me.uid) && !m.read
                    && !m.hidden.contains(r.me.uid)).collect(Collectors.toList());
            return obj("unread", unread.stream().filter(m -> !m.custom).count(), "calls", 0,
                    "custom_unread", unread.stream().filter(m -> m.custom).count(),
                    "sys_notify", seedList("system_notifications").stream()
                            .filter(n -> !r.me.claimed.contains("seen:" + n.get("mid").getAsString())).count());
        });
        act("/msg/unread/clear", r -> {
            String aid = r.s("aid");
            st.msgs.stream().filter(m -> m.to.equals(r.me.uid) && (aid == null || m.from.equals(aid)))
                    .forEach(m -> m.read = true);
        });
        on("/msg/histories", r -> {
            User other = st.users.getOrDefault(r.s("aid") == null ? "" : r.s("aid"), st.users.get(st.careAid));
            List<Msg> all = between(r.me, other.uid);
            if (r.me.uid.equals(st.careAid)) {
                all.forEach(m -> m.read |= m.to.equals(r.me.uid)); // care has read the user's messages it opens
            }
            int end = all.size() - (Math.max(1, r.i("page", 1)) - 1) * PAGE;
            int start = Math.max(0, end - PAGE);
            return obj("next_page", start > 0, "list", State.arr(end <= 0 ? List.of()
                            : map(all.subList(start, end), this::historyItem)), "aid", other.uid, "rid", other.rid,
                    "status", other.status, "isCustomerCare", other.uid.equals(st.careAid) ? 1 : 0,
                    "virtual_online", 0);
        });
        on("/msg/send", r -> sendMessage(r, false));
        on("/msg/custom/send", r -> sendMessage(r, true));
        act("/msg/conversation/delete", r -> {
            JsonArray aids = r.body.has("aids") ? r.body.getAsJsonArray("aids") : new JsonArray();
            aids.forEach(a -> between(r.me, a.getAsString()).forEach(m -> m.hidden.add(r.me.uid)));
            aids.forEach(a -> r.me.topped.remove(a.getAsString()));
        });
        act("/msg/history/delete", r -> {
            st.msgs.stream().filter(m -> m.mid.equals(r.s("mid"))).forEach(m -> m.hidden.add(r.me.uid));
        });
        act("/msg/conversation/top", r -> {
            if (r.i("type", 1) == 1) {
                r.me.topped.add(r.s("aid"));
            } else {
                r.me.topped.remove(r.s("aid"));
            }
        });
        on("/msg/quickReply/get", r -> page(r.me.quickReplies, 1));
        act("/msg/quickReply/add", r -> {
            String body = r.s("reply_body");
            if (body == null || body.isEmpty() || body.length() > 256) {
                throw new ApiError(2, "A reply has 1 to 256 characters");
            }
            if (r.me.quickReplies.size() >= 15) {
                throw new ApiError(2, "At most 15 quick replies");
            }
            r.me.quickReplies.add(obj("reply_id", st.id("qr"), "reply_type", r.i("reply_type", 1),
                    "reply_body", st.url(body)));
        });
        act("/msg/quickReply/del", r -> {
            r.me.quickReplies.removeIf(q -> q.get("reply_id").getAsString().equals(r.s("reply_id")));
        });
        on("/msg/system/notification", r -> page(map(seedList("system_notifications"), n -> {
            r.me.claimed.add("seen:" + n.get("mid").getAsString()); // read once listed (sys_notify)
            JsonObject info = n.has("msg_info") ? n.getAsJsonObject("msg_info") : new JsonObject();
            info.addProperty("reward_status", r.me.claimed.contains("reward:" + n.get("mid").getAsString()) ? 1 : 0);
            n.add("msg_info", info);
            n.addProperty("ctime", r.me.created / 1000);
            n.addProperty("timestamp", r.me.created);
            return n;
        }), r.i("page", 1)));
        on("/msg/officials", r -> page(map(seedList("notices"), n -> obj("title", n.get("title"), "body", n.get("body"),
                "mtime", date(r.me.created / 1000), "picture", st.img("notice-" + n.get("page").getAsString()),
                "url", st.base + "page/" + n.get("page").getAsString())), r.i("page", 1)));

        // configuration
        on("/multiple/configs", r -> {
            JsonObject c = st.seed.getAsJsonObject("config").deepCopy();
            c.addProperty("timestamp", now());
            c.addProperty("unread", r.me == null ? 0
                    : st.msgs.stream().filter(m -> m.to.equals(r.me.uid) && !m.read).count());
            return c;
        });
        on("/multiple/splash/config", r -> obj("valid", 1, "image_url", st.img("splash"),
                "md5", Media.md5(Media.png("img/splash.png")), "jump_url", ""));
        on("/multiple/banners", r -> {
            List<JsonObject> banners = seedList("banners");
            return obj("list", State.arr(map(banners, b -> obj("activity_id", b.get("activity_id"),
                    "name", b.get("name"), "jump_url", st.base + "page/" + b.get("page").getAsString(),
                    "img_url", st.img("banner-" + b.get("activity_id")), "sort", banners.indexOf(b), "status", 1))));
        });
        on("/multiple/check-version", r -> null);
        on("/multiple/customers", r -> {
            User care = st.need(st.careAid);
            return obj("aid", care.uid, "name", care.name, "head", st.head(care));
        });
        on("/multiple/wheel/start", r -> {
            int cost = st.seed.getAsJsonObject("wheel").get("cost").getAsInt();
            st.gold(r.me, -cost, "Lucky wheel", null, 3);
            JsonObject p = wheelPrize(r.me, "1");
            r.me.lastSpin = p.has("gold") ? p.get("gold").getAsInt() : 0;
            return obj("prize_id", p.get("id"), "gold", r.me.gold, "prize_reward", p.has("gold") ? p.get("gold") : 0,
                    "gnum", p.has("gnum") ? p.get("gnum") : 0);
        });
        on("/multiple/spin/vip", r -> {
            if (r.me.vip <= 0 && !r.me.premium()) {
                throw new ApiError(2, "The VIP wheel is for VIP members");
            }
            if (!r.me.claimed.add("vipspin:" + today())) {
                throw new ApiError(2, "Come back tomorrow for another spin");
            }
            JsonObject p = wheelPrize(r.me, "2");
            return obj("coins", p.has("gold") ? p.get("gold").getAsInt() : 0,
                    "list", p.has("gift") ? list(obj("gid", p.get("gift"), "gnum", p.get("gnum"))) : new JsonArray());
        });
        on("/multiple/wheel/options", r -> {
            String type = r.i("spin_type", 1) == 2 ? "2" : "1";
            int cost = type.equals("1") ? st.seed.getAsJsonObject("wheel").get("cost").getAsInt() : 0;
            JsonArray prizes = new JsonArray();
            int position = 0;
            for (JsonElement e : st.seed.getAsJsonObject("wheel").getAsJsonArray(type)) {
                JsonObject p = e.getAsJsonObject();
                prizes.add(obj("id", p.get("id"), "bg_color", p.get("bg_color"), "prize", p.get("prize"),
                        "img_url", st.img("prize-" + p.get("id")), "position", position++));
            }
            boolean can = type.equals("1") ? r.me.gold >= cost
                    : (r.me.vip > 0 || r.me.premium()) && !r.me.claimed.contains("vipspin:" + today());
            return obj("prize_conf", prizes, "can_start", can ? 1 : 0, "last_spin_gold", r.me.lastSpin,
                    "deduct_coin", cost);
        });
        on("/multiple/translate/lang-options", r -> page(map(seedList("languages"), l -> {
            l.addProperty("itemType", 0);
            l.addProperty("background", 0);
            return l;
        }), 1));
        act("/multiple/translate/update", r -> {
            JsonObject lang = seedItem("languages", "lang_id", r.s("lang_id"));
            if (lang == null) {
                throw new ApiError(2, "Unknown language");
            }
            r.me.langId = lang.get("lang_id").getAsString();
            r.me.langName = lang.get("lang_name").getAsString();
        });
        act("/multiple/settings/random-call", r -> r.me.randomCall = r.i("random_call", 1));
        on("/multiple/gift/contest", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            st.giftLog.forEach(g -> counts.merge(g.get("from").getAsString(), g.get("gnum").getAsInt(), Integer::sum));
            List<String> order = counts.keySet().stream().filter(st.users::containsKey)
                    .sorted(Comparator.comparingInt(counts::get).reversed()).collect(Collectors.toList());
            Function<String, JsonObject> bean = aid -> {
                User u = st.users.get(aid);
                return obj("count", counts.getOrDefault(aid, 0), "index", order.indexOf(aid) + 1, "rid", u.rid,
                        "status", u.status, "name", u.name, "head", st.head(u), "aid", u.uid);
            };
            return obj("list", State.arr(map(order, bean::apply)), "self", bean.apply(r.me.uid));
        });
        on("/multiple/reward/get", r -> {
            JsonObject n = seedItem("system_notifications", "mid", r.s("mid"));
            if (n == null || !n.has("msg_info") || !n.getAsJsonObject("msg_info").has("reward")) {
                throw new ApiError(2, "No reward for this message");
            }
            if (!r.me.claimed.add("reward:" + r.s("mid"))) {
                throw new ApiError(2, "Reward already received");
            }
            int gold = n.getAsJsonObject("msg_info").get("reward").getAsInt();
            st.gold(r.me, gold, "Rank reward", null, 7);
            return obj("mid", r.s("mid"), "gold", r.me.gold);
        });
        act("/multiple/tipoff", r -> st.reports.add(obj("uid", r.me.uid, "aid", r.s("aid"), "ctime", now())));
        // Nothing is translated: the reply is the message body prefixed by the target language in
        // brackets, where a translation service would return text in that language.
        on("/translate/text", r -> obj("msgId", r.s("msg_id"), "msgBody", r.s("msgBody"),
                "translateText", "[" + r.s("target_language") + "] " + r.s("msgBody")));
        // Audio gets an empty translateText, so a voice message never receives a transcript or
        // translation here.
        on("/translate/audio", r -> obj("msgId", r.s("msg_id"), "msgBody", r.s("msgBody"), "translateText", ""));

        // gifts and videos
        on("/gift/list", r -> obj("list", State.arr(map(seedList("gifts"), g -> gift(g.get("rid").getAsInt()))),
                "gold", r.me.gold));
        on("/gift/backpack", r -> obj("list", State.arr(map(r.me.backpack.entrySet().stream()
                .filter(e -> e.getValue() > 0).collect(Collectors.toList()), e -> {
                    JsonObject g = gift(e.getKey());
                    g.addProperty("gnum", e.getValue());
                    return g;
                })), "gold", r.me.gold));
        on("/gift/profile", r -> {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            st.giftLog.stream().filter(g -> g.get("to").getAsString().equals(r.s("aid")))
                    .forEach(g -> counts.merge(g.get("rid").getAsInt(), g.get("gnum").getAsInt(), Integer::sum));
            return obj("list", State.arr(map(new ArrayList<>(counts.entrySet()), e -> obj("gnum", e.getValue(),
                    "gicon", st.img("gift-" + e.getKey()), "rid", e.getKey()))));
        });
        on("/gift/send", r -> {
            JsonObject g = gift(r.i("rid", 0));
            User to = st.need(r.s("aid"));
            int n = Math.max(1, r.i("gnum", 1));
            int price = g.get("price").getAsInt();
            String name = g.get("name").getAsString();
            int owned = r.me.backpack.getOrDefault(g.get("rid").getAsInt(), 0);
            if (owned >= n) {
                r.me.backpack.put(g.get("rid").getAsInt(), owned - n);
            } else {
                st.gold(r.me, -price * n, "Gift: " + name, to, 2); // the call screen subtracts it itself
            }
            st.dollar(to, price * n, "Gift: " + name, r.me);
            st.giftLog.add(obj("from", r.me.uid, "to", to.uid, "rid", g.get("rid"), "gnum", n, "price", price,
                    "ctime", now()));
            st.message(r.me, to, 21, name, obj("gid", g.get("rid"), "gicon", g.get("gicon"), "gname", name,
                    "number", n), false, false);
            st.im.push(to.uid, 1012, MessageProtobuf.GiftMsg.newBuilder().setGicon(g.get("gicon").getAsString())
                    .setAid(r.me.uid).setGid(g.get("rid").getAsInt()).setPrice(price * n).setHead(st.head(r.me))
                    .setGname(name).setSendName(r.me.name).setReceiveName(to.name).setTimestamp((int) now())
                    .setReceiveId(to.uid).setName(name).setGnum(n).build());
            return obj("timestamp", now());
        });
        on("/video/info", r -> {
            Object[] found = findVideo(r.s("vid"));
            r.me.claimed.add("watched:" + today());
            User owner = (User) found[0];
            JsonObject v = video((JsonObject) found[1], r.me, owner);
            v.addProperty("video_url", v.get("url").getAsString());
            v.addProperty("aid", owner.uid);
            v.addProperty("name", owner.name);
            v.addProperty("head", st.head(owner));
            v.addProperty("is_like", r.me.liked.contains(v.get("vid").getAsString()) ? 1 : 0);
            v.addProperty("like_count", st.users.values().stream().filter(u -> u.liked.contains(r.s("vid"))).count());
            return v;
        });
        act("/video/upload", r -> st.addVideo(r.me, st.url(r.s("url")), 0));
        on("/video/profile", r -> {
            User u = st.need(r.s("aid"));
            return page(map(u.videos, v -> video(v, r.me, u)), r.i("page", 1));
        });
        act("/video/delete", r -> {
            if (!r.me.videos.removeIf(v -> v.get("vid").getAsString().equals(r.s("vid")))) {
                throw new ApiError(2, "Video not found");
            }
        });
        act("/video/like", r -> {
            findVideo(r.s("vid"));
            if (r.i("mode", 1) == 1) {
                r.me.liked.add(r.s("vid"));
            } else {
                r.me.liked.remove(r.s("vid"));
            }
        });
        act("/video/upload/daily_video", r -> {
            st.addVideo(r.me, st.url(r.s("video_url")), 0);
            if (r.me.claimed.add("dailyvideo:" + today())) {
                st.gold(r.me, st.seed.getAsJsonObject("config").get("daily_video_reward").getAsInt(),
                        "Daily video", null, 8);
            }
        });
        act("/video/buy", r -> {
            Object[] found = findVideo(r.s("vid"));
            User owner = (User) found[0];
            JsonObject v = (JsonObject) found[1];
            int price = v.get("price").getAsInt();
            if (owner != r.me && price > 0 && r.me.unlocked.add(v.get("vid").getAsString())) {
                try {
                    st.gold(r.me, -price, "Private video", owner, 4);
                } catch (ApiError e) {
                    r.me.unlocked.remove(v.get("vid").getAsString());
                    throw e;
                }
                st.dollar(owner, price, "Private video", r.me);
            }
        });

        // payment
        on("/payment/goods", r -> obj("pay_list", State.arr(map(seedList("pay_list"), p -> {
                    p.addProperty("pic", st.img("pay-" + p.get("pm_id").getAsString()));
                    return p;
                })), "list",
                State.arr(map(seedList("goods"), g -> {
                    g.addProperty("image", st.img("goods-" + g.get("pid").getAsString()));
                    return g;
                }))));
        on("/payment/premium/products", r -> obj("list", State.arr(seedList("premium"))));
        act("/payment/premium/buy", r -> {
            JsonObject p = seedItem("premium", "pid", r.s("pid"));
            p = p != null ? p : seedItem("premium", "days", r.s("pid"));
            if (p == null) {
                throw new ApiError(2, "No such premium plan");
            }
            st.gold(r.me, -p.get("gold").getAsInt(), "Premium " + p.get("days").getAsInt() + " days", null, 9);
            st.premium(r.me, p.get("days").getAsInt());
        });
        on("/payment/verify/google-pay", r -> {
            JsonObject goods = seedItem("goods", "pid", r.s("productId"));
            JsonObject plan = r.s("premium_id") == null || r.s("premium_id").isEmpty() ? null
                    : seedItem("premium", "pid", r.s("premium_id"));
            if (goods == null && plan == null) {
                throw new ApiError(90, "Unknown product");
            }
            // No call is made to Google Play's purchase API. Any product found in the seed and any
            // purchase token not seen before counts as a valid purchase, where Google Play would
            // check that the token belongs to a real purchase.
            if (r.s("purchaseToken") == null || !st.purchaseTokens.add(r.s("purchaseToken"))) {
                throw new ApiError(1400, "This purchase was already verified");
            }
            boolean first = r.me.recharged == 0;
            if (goods != null) {
                int coins = goods.get("gold").getAsInt() + goods.get("reward_gold").getAsInt();
                st.gold(r.me, coins, "Recharge " + goods.get("pid").getAsString(), null, 10);
                r.me.recharged += goods.get("gold").getAsInt();
                r.me.todayCharge += goods.get("gold").getAsInt();
            }
            int days = plan != null ? plan.get("days").getAsInt()
                    : goods.has("reward_premium_days") ? goods.get("reward_premium_days").getAsInt() : 0;
            if (days > 0) {
                st.premium(r.me, days);
            }
            r.me.payUser = true;
            String price = r.s("price") != null ? r.s("price")
                    : goods != null ? goods.get("default_price").getAsString() : "0";
            String currency = r.s("currency") != null ? r.s("currency")
                    : goods != null ? goods.get("currency").getAsString() : "USD";
            return obj("first_charge", first ? 1 : 0, "gold", r.me.gold, "currency", currency, "price", price,
                    "fbPrice", price);
        });
        on("/payment/mobikwik", r -> {
            JsonObject goods = seedItem("goods", "pid", r.s("pid"));
            String order = st.id("order");
            return obj("amount", goods == null ? "0" : goods.get("default_price").getAsString(), "buyerEmail", "",
                    "currency", goods == null ? "INR" : goods.get("currency").getAsString(), "merchantIdentifier", "",
                    "orderId", order, "returnUrl", st.base + "page/return", "txnType", r.s("txnType"), "checksum", "",
                    "transitionUrl", st.base + "page/mobikwik?order_id=" + order);
        });
        on("/payment/payssion/create", r -> obj("redirect_url", st.base + "page/payssion?order_id=" + st.id("order")));
        on("/payment/payssion/detail", r -> {
            throw new ApiError(2, "Payment not completed");
        });
        on("/payment/upi", r -> obj("url", st.base + "page/upi"));
        on("/payment/history", r -> page(r.me.goldLog, r.i("page", 1)));
        on("/payment/dollar/history", r -> page(r.me.dollarLog, r.i("page", 1)));
        on("/payment/customers", r -> new JsonObject());
    }
}
