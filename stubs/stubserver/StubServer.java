// Stands in for the app's backend: every path of api/ApiUrls.java, its images, the pay page and the IP city lookup, with state kept in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Serves the app's API from a loopback HttpServer with all state in memory, seeded at construction
 * with eight users (uids from 581000, password 123456), photos, videos, comments, bottles and
 * gifts. dispatch answers the image, upload, pay-page and IP-lookup paths directly. Every other
 * path goes to its handler in routes, and the handler's return value is wrapped as data in a
 * status/message/data JSON envelope. Handlers and the public test hooks all run under this
 * object's monitor. A handler rejects input by throwing Fail, whose message becomes the fail
 * reply, and most handlers first call Req.me, which requires a valid login token.
 */
public class StubServer {
    static final int PAGE_SIZE = 10;
    // Figures handed to the app as online params, and used here for the same things
    static final int SEND_DRIFT_COST = 2;
    static final int BROADCAST_COST = 10;
    static final int IM_FREE_COUNT = 5;
    static final int SIGN_SCORE = 1;
    static final int FREE_WATCH_MILLIS = 6000;
    static final String FORBID_VER = "0.9.0#0.9.1";
    // Where the IP lookup places a caller on this machine
    static final String LOCAL_PROVINCE = "广东";
    static final String LOCAL_CITY = "深圳";
    static final Map<String, double[]> CITY_POS = Map.of(
            "深圳", new double[]{22.54, 114.06}, "广州", new double[]{23.13, 113.26},
            "北京", new double[]{39.90, 116.40}, "上海", new double[]{31.23, 121.47},
            "成都", new double[]{30.57, 104.07});

    private static class User {
        int uid, age, height, weight, charms, richs, worths, diamonds, score, sentMessages;
        String password, sex, nick, headPic = "", province, city, mobile = "";
        String eduLevel = "", work = "", salary = "", emot = "", sexOppion = "", love = "", lovePart = "";
        boolean auth;
        long vipExpire;
        double lat, lng;
        String signDay = "";
        final Set<Integer> follows = new LinkedHashSet<>();
        final Set<Integer> greeted = new HashSet<>();

        boolean vip() {
            return vipExpire > System.currentTimeMillis();
        }
    }

    private static class Photo {
        int id, uid;
        String path;
    }

    private static class Video {
        int id, uid, clicks;
        String url, cover, content;
        boolean forbidden;
        long time;
    }

    private static class Comment {
        int videoId, uid;
        String content;
        long time;
    }

    private static class Bottle {
        int uid;
        String content;
    }

    private static class Gift {
        int id, price;
        String name, icon;
    }

    private static class Give {
        int to, giftId, count;
    }

    // A report someone sent
    private static class Note {
        int uid;
        String content;
    }

    private static class Upload {
        String type;
        byte[] data;
    }

    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private interface Handler {
        Object handle(Req r);
    }

    // One request: form body or multipart parts, plus the query string
    private class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /**
         * An empty or missing value gives 0; a non-number throws NumberFormatException, which
         * dispatch reports as 参数错误.
         */
        int i(String key) {
            String v = p(key).trim();
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        }

        /**
         * Tokens come from loginData; one never issued, or one removed by logout, fails with 请先登录,
         * so a handler that calls this first refuses anonymous calls before changing anything.
         */
        User me() {
            Integer uid = tokens.get(p("token"));
            if (uid == null) {
                throw new Fail("请先登录");
            }
            return users.get(uid);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String base = "";

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, String> imTokens = new HashMap<>();
    private final Map<String, String> deviceSignDays = new HashMap<>();
    private final List<Photo> photos = new ArrayList<>();
    private final List<Video> videos = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<int[]> visits = new ArrayList<>();   // {visitor, host}, oldest first
    private final List<Bottle> sea = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Give> gives = new ArrayList<>();
    private final List<String[]> models = new ArrayList<>();   // {type, url, cover}
    private final List<String[]> logos = new ArrayList<>();    // {type, depict, path}
    private final Map<String, List<String>> sysParams = new LinkedHashMap<>();
    private final List<Note> tipoffs = new ArrayList<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private int nextUid = 581000;
    private int nextId = 1;

    public StubServer() {
        route();
        seed();
    }

    // ---------------------------------------------------------------- lifecycle and test hooks

    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
        // Uses the bound port, so start(0) picks a free one; url builds absolute links from base,
        // so any link answered before start stays relative.
        base = "http://127.0.0.1:" + port();
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void makeVip(int uid, long expireMillis) {
        user0(uid).vipExpire = expireMillis;
    }

    public synchronized void addDiamonds(int uid, int n) {
        user0(uid).diamonds += n;
    }

    public synchronized int diamonds(int uid) {
        return user0(uid).diamonds;
    }

    public synchronized boolean isVip(int uid) {
        return user0(uid).vip();
    }

    public synchronized String password(int uid) {
        return user0(uid).password;
    }

    /** The reports uid has sent, oldest first. */
    public synchronized List<String> tipoffs(int uid) {
        return tipoffs.stream().filter(n -> n.uid == uid).map(n -> n.content).collect(Collectors.toList());
    }

    /** A copy of what the server holds for uid. */
    public synchronized Map<String, Object> user(int uid) {
        User u = user0(uid);
        return obj("uid", u.uid, "sex", u.sex, "nick", u.nick, "password", u.password, "headPic", url(u.headPic),
                "province", u.province, "city", u.city, "mobile", u.mobile, "age", u.age, "height", u.height,
                "weight", u.weight, "eduLevel", u.eduLevel, "work", u.work, "salary", u.salary, "emot", u.emot,
                "sexOppion", u.sexOppion, "love", u.love, "lovePart", u.lovePart, "charms", u.charms,
                "richs", u.richs, "worths", u.worths, "diamonds", u.diamonds, "vip", u.vip(), "expire", u.vipExpire,
                "score", u.score, "follows", new ArrayList<>(u.follows));
    }

    private User user0(int uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        return u;
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer();
        System.out.println(stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    private void route() {
        routes.put("/user/register.do", this::register);
        routes.put("/user/login.do", this::login);
        routes.put("/user/logout.do", r -> {
            r.me();
            tokens.remove(r.p("token"));
            return null;
        });
        routes.put("/user/updatePwd.do", this::updatePwd);
        routes.put("/user/updateSingle.do", this::updateSingle);
        routes.put("/user/updateMobile.do", r -> {
            r.me().mobile = r.p("mobile");
            return null;
        });
        routes.put("/user/account.do", this::account);
        routes.put("/user/uploadHeadPic.do", r -> {
            User me = r.me();
            me.headPic = store(r);
            return url(me.headPic);
        });
        routes.put("/ranking/nearby.do", this::nearby);
        routes.put("/ranking/search.do", this::search);
        routes.put("/ranking/hot.do", r -> fate(r, Comparator.comparingInt((Video v) -> -v.clicks), true));
        routes.put("/ranking/square.do", r -> fate(r, Comparator.comparingLong((Video v) -> -v.time), false));
        routes.put("/ranking/charm.do", r -> rank(r, u -> u.charms));
        routes.put("/ranking/regal.do", r -> rank(r, u -> u.richs));
        routes.put("/ranking/radar.do", this::radar);
        routes.put("/sayHi/send.do", this::sayHi);
        routes.put("/homePage/get.do", this::homePage);
        routes.put("/homePage/getUserDetail.do", this::userDetail);
        routes.put("/photo/list.do", r -> {
            r.me();
            return obj("list", page(map(photosOf(r.i("uid")), this::photoItem), r.i("pageId")));
        });
        routes.put("/photo/add.do", this::photoAdd);
        routes.put("/photo/delete.do", this::photoDelete);
        routes.put("/message/getToken.do", r -> imTokens.computeIfAbsent(r.me().uid, uid -> "im-" + uid + "-" + Long.toHexString(random.nextLong())));
        routes.put("/comment/list.do", this::commentList);
        routes.put("/comment/add.do", this::commentAdd);
        routes.put("/visit/list.do", r -> obj("list", page(map(visitors(r.me()), u -> obj("user", brief(u))), r.i("pageId"))));
        routes.put("/visit/count.do", r -> visitors(r.me()).size());
        routes.put("/follow/add.do", r -> follow(r, true));
        routes.put("/follow/delete.do", r -> follow(r, false));
        routes.put("/follow/list.do", this::followList);
        routes.put("/sign/isSignByCheckDeviceId.do", r -> {
            String today = LocalDate.now().toString();
            // True when this user or this device has already signed today, going by the server's
            // local date.
            return today.equals(r.me().signDay) || today.equals(deviceSignDays.get(r.p("deviceId")));
        });
        routes.put("/sign/add.do", this::signAdd);
        routes.put("/sign/getSignScore.do", r -> r.me().score);
        routes.put("/video/get.do", this::videoGet);
        routes.put("/video/forbid.do", r -> {
            r.me();
            video(r.i("videoId")).forbidden = true;
            return null;
        });
        routes.put("/sysParam/listAll.do", this::sysParam);
        routes.put("/onlineparam/list.do", this::onlineParams);
        routes.put("/guide/list.do", r -> logos.stream().filter(l -> l[0].equals(r.p("type")))
                .map(l -> obj("depict", l[1], "picUrl", url(l[2]))).collect(Collectors.toList()));
        routes.put("/mote/list.do", r -> {
            r.me();
            List<String[]> ofType = models.stream().filter(m -> m[0].equals(r.p("type"))).collect(Collectors.toList());
            return obj("list", page(map(ofType, m -> obj("url", url(m[1]), "coverImg", url(m[2]))), r.i("pageId")));
        });
        routes.put("/im/receiveMsg.do", r -> {
            User me = r.me();
            me.sentMessages++;
            return null;
        });
        routes.put("/im/broadcast.do", r -> {
            User me = r.me();
            pay(me, BROADCAST_COST);
            return null;
        });
        routes.put("/tipoff/add.do", r -> {
            note(tipoffs, r.me(), r.p("content"));
            return null;
        });
        routes.put("/im/senddrift.do", r -> {
            User me = r.me();
            pay(me, SEND_DRIFT_COST);
            Bottle b = new Bottle();
            b.uid = me.uid;
            b.content = r.p("content");
            sea.add(b);
            return null;
        });
        routes.put("/im/receivedrift.do", this::receiveDrift);
        routes.put("/gift/list.do", r -> {
            r.me();
            return obj("giftList", map(gifts, g -> obj("giftId", g.id, "name", g.name, "icon", url(g.icon), "price", g.price)));
        });
        routes.put("/giftGive/add.do", this::giveGift);
        routes.put("/giftGive/receivedGiftList.do", this::receivedGifts);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = routes.get(path);
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                // Only names made of word characters and ending in .png are looked up, as class
                // resources beside StubServer; any other name, or a missing resource, gives 404
                // with no body.
                try (InputStream in = name.matches("\\w+\\.png") ? StubServer.class.getResourceAsStream(name) : null) {
                    if (in == null) {
                        send(ex, 404, "text/plain", new byte[0]);
                    } else {
                        send(ex, 200, "image/png", in.readAllBytes());
                    }
                }
            } else if (path.startsWith("/upload/")) {
                Upload f;
                synchronized (this) {
                    f = uploads.get(path.substring(8));
                }
                send(ex, f == null ? 404 : 200, f == null ? "text/plain" : f.type, f == null ? new byte[0] : f.data);
            } else if (path.equals("/pay/list.do")) {
                send(ex, 200, "text/html; charset=UTF-8", payPage(parse(ex).params).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/iplookup/iplookup.php")) {
                json(ex, obj("ret", 1, "province", LOCAL_PROVINCE, "city", LOCAL_CITY));
            } else if (h == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                Req r = parse(ex);
                Map<String, Object> reply;
                // Handlers share a monitor with the test hooks and payPage, so one request's reads
                // and writes never interleave with another's.
                synchronized (this) {
                    try {
                        reply = obj("status", "success", "message", "", "data", h.handle(r));
                    } catch (Fail f) {
                        reply = obj("status", "fail", "message", f.getMessage());
                    } catch (IllegalArgumentException e) {
                        reply = obj("status", "fail", "message", "参数错误");
                    }
                }
                json(ex, reply);
            }
        } finally {
            ex.close();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // Takes the text after boundary=, without quotes: "multipart/form-data; boundary=abc"
            // gives abc.
            multipart(body, type.replaceAll("^.*boundary=\"?([^\";]+)\"?.*$", "$1"), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    // Splits a multipart/form-data body: parts with a filename are files, the others fields
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            // Each part is the delimiter, CRLF, headers, a blank line, then content ending in CRLF
            // before the next delimiter. start skips the delimiter and its CRLF, headEnd + 4 skips
            // the blank line, and next - 2 drops the trailing CRLF. The loop ends at the closing
            // delimiter, which has no later one.
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = PART_NAME.matcher(head);
            if (name.find()) {
                if (PART_FILE.matcher(head).find()) {
                    Matcher type = PART_TYPE.matcher(head);
                    Upload f = new Upload();
                    f.type = type.find() ? type.group(1).trim() : "application/octet-stream";
                    f.data = content;
                    r.files.put(name.group(1), f);
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void json(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange there is no body; 0 would mean a chunked one, so empty
        // replies must not pass 0.
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static <T, R> List<R> map(List<T> list, Function<T, R> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    // pageId counts from 1, as the screens send it
    private static <T> List<T> page(List<T> all, int pageId) {
        // pageId 2 gives items 10 to 19; 0 or below counts as 1, and a page past the end is empty.
        // The copy keeps the page from following later changes to the list.
        int from = (Math.max(pageId, 1) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private String url(String path) {
        // Null, empty and absolute http links pass unchanged; a path such as /img/logo.png gets
        // base in front.
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private Map<String, Object> brief(User u) {
        return obj("uid", u.uid, "nick", u.nick, "headPic", url(u.headPic));
    }

    private Map<String, Object> cityItem(User me, User u) {
        return obj("uid", u.uid, "nick", u.nick, "headPic", url(u.headPic), "distance", distance(me, u),
                "age", u.age, "height", u.height, "sayHi", me.greeted.contains(u.uid));
    }

    private Map<String, Object> photoItem(Photo p) {
        return obj("photoId", p.id, "smallPic", url(p.path), "imgUrl", url(p.path));
    }

    // ---------------------------------------------------------------- state helpers

    private User target(Req r, String key) {
        User u = users.get(r.i(key));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    private Video video(int id) {
        for (Video v : videos) {
            if (v.id == id) {
                return v;
            }
        }
        throw new Fail("视频不存在");
    }

    private List<Photo> photosOf(int uid) {
        List<Photo> list = photos.stream().filter(p -> p.uid == uid).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private List<Video> videosOf(int uid) {
        return videos.stream().filter(v -> v.uid == uid && !v.forbidden).collect(Collectors.toList());
    }

    // Other users of the other sex, the people the discovery lists show
    private List<User> others(User me) {
        return users.values().stream().filter(u -> u != me && !u.sex.equals(me.sex)).collect(Collectors.toList());
    }

    // Distinct visitors of me, latest first
    private List<User> visitors(User me) {
        Set<Integer> seen = new LinkedHashSet<>();
        // Walking backwards makes the first sighting of each visitor the latest one; the
        // LinkedHashSet keeps that order and drops repeat visits.
        for (int i = visits.size() - 1; i >= 0; i--) {
            if (visits.get(i)[1] == me.uid) {
                seen.add(visits.get(i)[0]);
            }
        }
        return map(new ArrayList<>(seen), users::get);
    }

    private void pay(User u, int cost) {
        if (u.diamonds < cost) {
            throw new Fail("钻石不足");
        }
        u.diamonds -= cost;
    }

    private void note(List<Note> into, User from, String content) {
        Note n = new Note();
        n.uid = from.uid;
        n.content = content;
        into.add(n);
    }

    // Keeps the uploaded "file" part and gives back the path it is served under
    private String store(Req r) {
        Upload f = r.files.get("file");
        if (f == null) {
            throw new Fail("没有收到文件");
        }
        String name = (nextId++) + (f.type.contains("png") ? ".png" : ".jpg");
        uploads.put(name, f);
        return "/upload/" + name;
    }

    private static int distance(User a, User b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        // Haversine great-circle distance on a sphere of 6371 km, rounded to whole meters.
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    // Places a user in their city (or the local one), a little apart from its other users
    private static void place(User u) {
        double[] pos = CITY_POS.getOrDefault(u.city, CITY_POS.get(LOCAL_CITY));
        // uid 581001 adds 1 * 0.006 and 1 * 0.008, so in 深圳 it sits at 22.546, 114.068; a city not
        // in CITY_POS falls back to 深圳.
        u.lat = pos[0] + (u.uid % 7) * 0.006;
        u.lng = pos[1] + (u.uid % 5) * 0.008;
    }

    // ---------------------------------------------------------------- handlers

    private Object register(Req r) {
        User u = new User();
        u.uid = nextUid++;
        // A random six-digit password, zero-padded (for example 004217), which the caller learns
        // only from the password field of loginData's reply.
        u.password = String.format("%06d", random.nextInt(1000000));
        u.sex = r.p("sex");
        u.nick = "用户" + u.uid;
        u.province = r.p("province");
        u.city = r.p("city");
        boolean male = "男".equals(u.sex);
        u.age = male ? 26 : 23;
        u.height = male ? 172 : 162;
        u.weight = male ? 65 : 48;
        place(u);
        users.put(u.uid, u);
        return loginData(u);
    }

    private Object login(Req r) {
        // The username must be the numeric uid; anything else looks up -1, which no user has, and
        // fails the same way a wrong password does.
        User u = users.get(r.p("username").matches("\\d+") ? Integer.parseInt(r.p("username")) : -1);
        if (u == null || !u.password.equals(r.p("password"))) {
            throw new Fail("用户名或密码错误");
        }
        return loginData(u);
    }

    private Object loginData(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(token, u.uid);
        // leftImCount is IM_FREE_COUNT less sentMessages, never below 0: after 3 messages it is 2,
        // and after 7 it is 0.
        return obj("token", token, "leftImCount", Math.max(0, IM_FREE_COUNT - u.sentMessages),
                "user", obj("uid", u.uid, "nick", u.nick, "headPic", url(u.headPic), "sex", u.sex,
                        "password", u.password, "mobile", u.mobile, "vip", u.vip(), "auth", u.auth, "score", u.score,
                        "distance", 0, "onlineStatus", 1, "height", u.height, "expire", u.vipExpire));
    }

    private Object updatePwd(Req r) {
        User me = r.me();
        if (!me.password.equals(r.p("oldPwd"))) {
            throw new Fail("原密码错误");
        }
        me.password = r.p("newPwd");
        return null;
    }

    private Object updateSingle(Req r) {
        User me = r.me();
        String v = r.p("itemValue");
        switch (r.p("item")) {
            case "nick": me.nick = v; break;
            case "age": me.age = Integer.parseInt(v); break;
            case "height": me.height = Integer.parseInt(v); break;
            case "weight": me.weight = Integer.parseInt(v); break;
            case "eduLevel": me.eduLevel = v; break;
            case "work": me.work = v; break;
            case "salary": me.salary = v; break;
            case "emot": me.emot = v; break;
            case "sexOppion": me.sexOppion = v; break;
            case "love": me.love = v; break;
            case "lovePart": me.lovePart = v; break;
            default: throw new Fail("没有这项资料");
        }
        return null;
    }

    private Object account(Req r) {
        User me = r.me();
        return obj("charms", me.charms, "richs", me.richs, "diamonds", me.diamonds, "worths", me.worths,
                "vip", me.vip(), "expire", me.vipExpire, "mobile", me.mobile);
    }

    private Object nearby(Req r) {
        User me = r.me();
        List<User> list = others(me);
        list.sort(Comparator.comparingInt(u -> distance(me, u)));
        return obj("list", page(map(list, u -> cityItem(me, u)), r.i("pageId")));
    }

    // Empty texts and zero bounds filter nothing
    private Object search(Req r) {
        User me = r.me();
        String sex = r.p("sex");
        int startAge = r.i("startAge"), endAge = r.i("endAge"), startHeight = r.i("startHeight"), endHeight = r.i("endHeight");
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            // The sex filter applies only when sex is 男 or 女; any other value, including an empty
            // one, keeps both sexes.
            if (u == me || (("男".equals(sex) || "女".equals(sex)) && !sex.equals(u.sex))
                    || (startAge > 0 && u.age < startAge) || (endAge > 0 && u.age > endAge)
                    || (startHeight > 0 && u.height < startHeight) || (endHeight > 0 && u.height > endHeight)
                    || !matches(r.p("province"), u.province) || !matches(r.p("eduLevel"), u.eduLevel)
                    || !matches(r.p("salary"), u.salary) || !matches(r.p("emot"), u.emot)
                    || !matches(r.p("sexOppion"), u.sexOppion) || !matches(r.p("love"), u.love)
                    || !matches(r.p("lovePart"), u.lovePart)) {
                continue;
            }
            list.add(u);
        }
        list.sort(Comparator.comparingInt(u -> distance(me, u)));
        return obj("list", page(map(list, u -> cityItem(me, u)), r.i("pageId")));
    }

    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    // One entry per user of the other sex with a video: that user's most clicked one
    private Object fate(Req r, Comparator<Video> order, boolean paged) {
        User me = r.me();
        List<Video> top = new ArrayList<>();
        for (User u : others(me)) {
            // Each other-sex user contributes only their most clicked video that is not forbidden.
            // hot then orders by clicks, highest first, and pages the result; square orders by
            // upload time, newest first, and returns everything.
            videosOf(u.uid).stream().max(Comparator.comparingInt(v -> v.clicks)).ifPresent(top::add);
        }
        top.sort(order);
        List<Map<String, Object>> list = map(top, v -> {
            User u = users.get(v.uid);
            return obj("user", obj("uid", u.uid, "nick", u.nick, "headPic", url(u.headPic), "age", u.age, "auth", u.auth),
                    "video", obj("videoId", v.id, "clicks", v.clicks, "url", url(v.url), "coverImg", url(v.cover)));
        });
        return obj("list", paged ? page(list, r.i("pageId")) : list);
    }

    private Object rank(Req r, Function<User, Integer> figure) {
        r.me();
        List<User> list = new ArrayList<>(users.values());
        list.sort(Comparator.comparing(figure).reversed());
        return obj("list", page(map(list, u -> obj("user", brief(u), "score", figure.apply(u))), r.i("pageId")));
    }

    private Object radar(Req r) {
        List<User> list = others(r.me());
        Collections.shuffle(list, random);
        // At most 8 other-sex users, shuffled afresh on each call.
        return map(list.subList(0, Math.min(8, list.size())), u -> obj("uid", u.uid, "headPic", url(u.headPic)));
    }

    private Object sayHi(Req r) {
        User me = r.me();
        User to = target(r, "recuid");
        me.greeted.add(to.uid);
        return "你好，我是" + me.nick + "，很高兴认识你！";
    }

    private Object homePage(Req r) {
        User me = r.me();
        User u = target(r, "uid");
        if (u != me) {
            visits.add(new int[]{me.uid, u.uid});
        }
        return obj("user", obj("uid", u.uid, "nick", u.nick, "headPic", url(u.headPic), "sayHi", me.greeted.contains(u.uid)),
                "followFlag", me.follows.contains(u.uid),
                "photoList", map(photosOf(u.uid), p -> obj("imgUrl", url(p.path))),
                "videoList", map(videosOf(u.uid), v -> obj("videoId", v.id, "uid", v.uid, "url", url(v.url),
                        "coverImg", url(v.cover), "content", v.content)));
    }

    private Object userDetail(Req r) {
        r.me();
        User u = target(r, "uid");
        return obj("nick", u.nick, "age", u.age, "height", u.height, "weight", u.weight, "eduLevel", u.eduLevel,
                "work", u.work, "salary", u.salary, "emot", u.emot, "sexOppion", u.sexOppion, "love", u.love,
                "lovePart", u.lovePart);
    }

    private Object photoAdd(Req r) {
        User me = r.me();
        Photo p = new Photo();
        p.path = store(r);
        p.id = nextId++;
        p.uid = me.uid;
        photos.add(p);
        return url(p.path);
    }

    private Object photoDelete(Req r) {
        User me = r.me();
        int id = r.i("photoId");
        if (!photos.removeIf(p -> p.id == id && p.uid == me.uid)) {
            throw new Fail("照片不存在");
        }
        return null;
    }

    private Object commentList(Req r) {
        r.me();
        int videoId = r.i("videoId");
        List<Comment> all = comments.stream().filter(c -> c.videoId == videoId).collect(Collectors.toList());
        Collections.reverse(all);
        // Newest first; with no size all comments come back, otherwise at most size of them, while
        // totalCount always counts all of them.
        int size = r.p("size").isEmpty() ? all.size() : Math.min(all.size(), r.i("size"));
        return obj("totalCount", all.size(), "list", map(all.subList(0, size), c -> obj("user", brief(users.get(c.uid)),
                "content", c.content, "posttime", c.time)));
    }

    private Object commentAdd(Req r) {
        User me = r.me();
        Comment c = new Comment();
        c.videoId = video(r.i("videoId")).id;
        c.uid = me.uid;
        c.content = r.p("content");
        c.time = System.currentTimeMillis();
        comments.add(c);
        return null;
    }

    private Object follow(Req r, boolean add) {
        User me = r.me();
        User u = target(r, "uid");
        // Removing first means a repeat follow moves the user to the end of the insertion order;
        // followList reverses that order, so the latest follow is listed first.
        me.follows.remove(u.uid);
        if (add) {
            me.follows.add(u.uid);
        }
        return null;
    }

    private Object followList(Req r) {
        List<Integer> list = new ArrayList<>(r.me().follows);
        Collections.reverse(list);
        return obj("list", page(map(list, uid -> obj("user", brief(users.get(uid)))), r.i("pageId")));
    }

    // Signing counts toward the sign score; it gives no diamonds
    private Object signAdd(Req r) {
        User me = r.me();
        String today = LocalDate.now().toString();
        // One sign per user per day in the server's default time zone; the device's day is only
        // recorded here and read by isSignByCheckDeviceId.
        if (today.equals(me.signDay)) {
            throw new Fail("今天已经签到过了");
        }
        me.signDay = today;
        if (!r.p("deviceId").isEmpty()) {
            deviceSignDays.put(r.p("deviceId"), today);
        }
        me.score += SIGN_SCORE;
        return me.score;
    }

    // A VIP watches free; anyone else pays one diamond per play while they have one
    private Object videoGet(Req r) {
        User me = r.me();
        Video v = video(r.i("videoId"));
        if (v.forbidden) {
            throw new Fail("视频已被禁用");
        }
        // A non-VIP with 1 diamond views and drops to 0; the next call answers view false, counts
        // no click and charges nothing. The owner is returned either way.
        boolean view = me.vip() || me.diamonds >= 1;
        if (view) {
            if (!me.vip()) {
                me.diamonds--;
            }
            v.clicks++;
        }
        User owner = users.get(v.uid);
        return obj("user", brief(owner), "view", view);
    }

    private Object sysParam(Req r) {
        r.me();
        List<Object> list = new ArrayList<>();
        sysParams.forEach((category, names) -> list.add(obj("category", category, "params", map(names, n -> obj("name", n)))));
        return list;
    }

    private Object onlineParams(Req r) {
        List<Object> forbidden = videos.stream().filter(v -> v.forbidden).map(v -> obj("videoId", v.id)).collect(Collectors.toList());
        // Every value is a string: numbers are turned into text, and the nested lists and maps are
        // first encoded as JSON text.
        Map<String, Object> params = obj("serverIp", "127.0.0.1:" + port(),
                "signDiamond", "" + SIGN_SCORE,
                "forbidVer", FORBID_VER,
                "imFreeCount", "" + IM_FREE_COUNT,
                "broadcastScore", "" + BROADCAST_COST,
                "sendDriftScore", "" + SEND_DRIFT_COST,
                "gameUrl", "",
                "videoForbidList", gson.toJson(obj("list", forbidden)),
                "menuList", gson.toJson(obj("banner", 0, "game", 0, "rank", 1, "koreaModel", 1, "avWatch", 1)),
                "freeWatchSecond", "" + FREE_WATCH_MILLIS,
                "bannerUrl", "",
                "payUrl", gson.toJson(obj("data", List.of("weixin://", "alipays://", "https://mclient.alipay.com"))));
        List<Object> list = new ArrayList<>();
        params.forEach((name, value) -> list.add(obj("name", name, "value", value)));
        return list;
    }

    private Object receiveDrift(Req r) {
        User me = r.me();
        // The caller's own bottles are skipped, and the picked bottle is removed, so each bottle
        // is fished up only once.
        List<Bottle> fromOthers = sea.stream().filter(b -> b.uid != me.uid).collect(Collectors.toList());
        if (fromOthers.isEmpty()) {
            throw new Fail("没有捞到瓶子");
        }
        Bottle b = fromOthers.get(random.nextInt(fromOthers.size()));
        sea.remove(b);
        User u = users.get(b.uid);
        return obj("uid", u.uid, "nick", u.nick, "sex", u.sex, "headPic", url(u.headPic), "driftContent", b.content);
    }

    // The giver's wealth and the receiver's charm and worth rise by what the gift cost
    private Object giveGift(Req r) {
        User me = r.me();
        User to = target(r, "recuid");
        int count = r.i("count");
        Gift gift = gifts.stream().filter(g -> g.id == r.i("giftId")).findFirst().orElseThrow(() -> new Fail("礼物不存在"));
        if (count <= 0) {
            throw new Fail("数量不对");
        }
        // 3 of gift 3 cost 3 * 52 = 156 diamonds; pay fails before any figure changes if the giver
        // holds fewer.
        int cost = gift.price * count;
        pay(me, cost);
        me.richs += cost;
        to.charms += cost;
        to.worths += cost;
        Give g = new Give();
        g.to = to.uid;
        g.giftId = gift.id;
        g.count = count;
        gives.add(g);
        return null;
    }

    private Object receivedGifts(Req r) {
        r.me();
        int uid = target(r, "uid").uid;
        List<Object> list = new ArrayList<>();
        for (Gift gift : gifts) {
            int count = gives.stream().filter(g -> g.to == uid && g.giftId == gift.id).mapToInt(g -> g.count).sum();
            if (count > 0) {
                list.add(obj("giftId", gift.id, "name", gift.name, "icon", url(gift.icon), "count", count));
            }
        }
        return list;
    }

    // Tells what the account holds; nothing is charged or granted here
    private synchronized String payPage(Map<String, String> q) {
        String what = "1".equals(q.get("type")) ? "钻石充值" : "VIP会员";
        // A missing, non-numeric or unknown uid leaves the account line out.
        User u = users.get(q.getOrDefault("uid", "").matches("\\d+") ? Integer.parseInt(q.get("uid")) : -1);
        String state = u == null ? "" : "<p>用户 " + u.uid + "：钻石 " + u.diamonds + " 颗，" + (u.vip() ? "VIP会员" : "非会员") + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + what + "</title></head><body><h3>" + what
                + "</h3><p>支付服务暂不可用，本次没有发生任何支付，账户没有变化。</p>" + state + "</body></html>";
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        String[][] params = {
                {"user.eduLevel", "高中", "大专", "本科", "硕士", "博士"},
                {"user.salary", "3000以下", "3000-5000", "5000-10000", "10000-20000", "20000以上"},
                {"user.emot", "单身", "恋爱中", "已婚", "离异"},
                {"user.sexOppion", "保守", "开放", "看感觉"},
                {"user.love", "旅行", "美食", "电影", "音乐", "运动", "阅读"},
                {"user.work", "学生", "白领", "教师", "医生", "自由职业", "销售"},
                {"user.lovePart.boy", "眼睛", "肩膀", "胸肌", "腹肌", "手"},
                {"user.lovePart.girl", "眼睛", "嘴唇", "长发", "腰", "腿"}};
        for (String[] p : params) {
            sysParams.put(p[0], List.of(Arrays.copyOfRange(p, 1, p.length)));
        }
        // sex, nick, age, height, weight, province, city, eduLevel, work, salary, emot, sexOppion, love, lovePart, charms, richs, auth
        String[][] people = {
                {"男", "阿杰", "28", "178", "70", "广东", "深圳", "本科", "白领", "10000-20000", "单身", "看感觉", "旅行", "眼睛", "20", "300", "0"},
                {"女", "小雨", "23", "165", "48", "广东", "深圳", "本科", "学生", "3000以下", "单身", "保守", "音乐", "腰", "520", "10", "1"},
                {"女", "思思", "25", "168", "50", "广东", "广州", "大专", "销售", "5000-10000", "单身", "看感觉", "美食", "长发", "430", "0", "1"},
                {"女", "婉清", "22", "160", "46", "北京", "北京", "硕士", "学生", "3000以下", "恋爱中", "保守", "阅读", "眼睛", "610", "30", "0"},
                {"男", "大伟", "31", "175", "75", "北京", "北京", "硕士", "医生", "20000以上", "离异", "开放", "运动", "胸肌", "60", "880", "0"},
                {"女", "糖糖", "27", "163", "49", "上海", "上海", "本科", "教师", "5000-10000", "单身", "看感觉", "电影", "嘴唇", "300", "0", "1"},
                {"男", "子轩", "26", "181", "72", "上海", "上海", "大专", "自由职业", "5000-10000", "单身", "开放", "音乐", "肩膀", "40", "150", "0"},
                {"女", "雪儿", "24", "166", "47", "四川", "成都", "本科", "白领", "3000-5000", "单身", "保守", "旅行", "腿", "150", "20", "0"}};
        for (int i = 0; i < people.length; i++) {
            String[] s = people[i];
            User u = new User();
            u.uid = nextUid++;
            u.password = "123456";
            u.sex = s[0];
            u.nick = s[1];
            u.age = Integer.parseInt(s[2]);
            u.height = Integer.parseInt(s[3]);
            u.weight = Integer.parseInt(s[4]);
            u.province = s[5];
            u.city = s[6];
            u.eduLevel = s[7];
            u.work = s[8];
            u.salary = s[9];
            u.emot = s[10];
            u.sexOppion = s[11];
            u.love = s[12];
            u.lovePart = s[13];
            u.charms = Integer.parseInt(s[14]);
            // Worth starts equal to charm.
            u.worths = u.charms;
            u.richs = Integer.parseInt(s[15]);
            u.auth = s[16].equals("1");
            u.headPic = "/img/head" + (i + 1) + ".png";
            place(u);
            users.put(u.uid, u);
        }
        long now = System.currentTimeMillis();
        // These uids rely on the eight people above getting 581000 to 581007 in order, since
        // nextUid starts at 581000 and seed runs before any register.
        int[][] seedPhotos = {{581001, 1}, {581001, 2}, {581001, 3}, {581002, 2}, {581002, 3}, {581003, 1}, {581007, 3}, {581000, 2}};
        for (int[] sp : seedPhotos) {
            Photo p = new Photo();
            p.id = nextId++;
            p.uid = sp[0];
            p.path = "/img/photo" + sp[1] + ".png";
            photos.add(p);
        }
        Object[][] seedVideos = {{581001, "海边的傍晚", 128}, {581001, "周末练舞", 64}, {581002, "今天的妆容", 95},
                {581003, "图书馆一角", 40}, {581005, "学做蛋糕", 77}, {581006, "夜跑打卡", 12}};
        for (int i = 0; i < seedVideos.length; i++) {
            Video v = new Video();
            v.id = nextId++;
            v.uid = (Integer) seedVideos[i][0];
            v.content = (String) seedVideos[i][1];
            v.clicks = (Integer) seedVideos[i][2];
            v.url = "/video/" + v.id + ".mp4";
            v.cover = "/img/cover" + (i % 4 + 1) + ".png";
            // Videos are seeded an hour apart with the last one newest: with six videos, the first
            // is six hours old.
            v.time = now - (seedVideos.length - i) * 3600_000L;
            videos.add(v);
        }
        Object[][] seedComments = {{0, 581000, "好美的海"}, {0, 581004, "在哪个海边？"}, {2, 581006, "好看"}};
        for (Object[] sc : seedComments) {
            Comment c = new Comment();
            // The first field is an index into videos, not an id: index 0 is video id 9, since the
            // eight photos took ids 1 to 8.
            c.videoId = videos.get((Integer) sc[0]).id;
            c.uid = (Integer) sc[1];
            c.content = (String) sc[2];
            c.time = now - 600_000L;
            comments.add(c);
        }
        visits.add(new int[]{581001, 581000});
        visits.add(new int[]{581003, 581000});
        users.get(581000).follows.add(581001);
        Object[][] seedBottles = {{581002, "今晚的月亮好圆，有人一起看吗？"}, {581005, "想找个人聊聊天～"}, {581007, "成都的火锅等你来吃"}};
        for (Object[] sb : seedBottles) {
            Bottle b = new Bottle();
            b.uid = (Integer) sb[0];
            b.content = (String) sb[1];
            sea.add(b);
        }
        Object[][] seedGifts = {{"玫瑰", 1}, {"巧克力", 5}, {"钻戒", 52}, {"跑车", 188}};
        for (int i = 0; i < seedGifts.length; i++) {
            Gift g = new Gift();
            g.id = i + 1;
            g.name = (String) seedGifts[i][0];
            g.price = (Integer) seedGifts[i][1];
            g.icon = "/img/gift" + (i + 1) + ".png";
            gifts.add(g);
        }
        int[][] seedGives = {{581004, 581001, 1, 9}, {581004, 581001, 3, 1}, {581000, 581002, 2, 2}};
        for (int[] sg : seedGives) {
            Give g = new Give();
            g.to = sg[1];
            g.giftId = sg[2];
            g.count = sg[3];
            gives.add(g);
        }
        for (int i = 1; i <= 18; i++) {
            // Entries 1 to 12 get type model and 13 to 18 get av; covers cycle through cover1 to
            // cover4.
            models.add(new String[]{i <= 12 ? "model" : "av", "/video/mote" + i + ".mp4", "/img/cover" + (i % 4 + 1) + ".png"});
        }
        logos.add(new String[]{"2", "640*1136", "/img/logo.png"});
        logos.add(new String[]{"2", "750*1334", "/img/logo.png"});
    }
}
