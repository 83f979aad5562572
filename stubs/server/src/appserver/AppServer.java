/*
 * Stand-in for the app's own server, which can't be had. It answers the paths that
 * common.ApiClient2 posts to (a JSON body in, a JSON reply out, "code" 0 on success, else a "msg")
 * from its own store (store.json in its data folder), and serves the files of that folder: the
 * online list with its pictures, audio and lyrics, update.apk, version.txt, choices.json.
 * Billing and licence stay in force: accounts start unpaid (expireTime 0), no request grants VIP
 * days, /chargeVip and any other payment path are refused; only a test's own grantVipDays does it.
 * /chargeVipOrder makes a payment order for a plan of choices.json (its pay page is served from
 * pay/), and /queryPayResult answers "not paid" until a test's own markPaid(tradeNo) pays it.
 *
 * Start (from the project folder): java stubs/server/src/appserver/AppServer.java [port] [dataDir]
 * (port 18080, dataDir target/server-data; a new data folder is seeded from stubs/server/files).
 * Tests: AppServer s = AppServer.start(0, dir); s.port(); s.grantVipDays(email, days); s.stop();
 * s.markPaid(tradeNo);
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class AppServer {
    /** The account that may list the users (UserListLongClickListener compares with it). */
    static final String ADMIN = "100000000@mail.example";
    static final int[] KBPS_MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final int[] KBPS_MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private final HttpServer http;
    private final Path dir;
    private final Path storeFile;
    // accounts: e-mail -> {salt, hash, uid, expireTime, vip, downloads}; devices: uid -> {userName,
    // msg, lastSeen, lastEvent, lastData}; feedback: [..]; stats: "uid day" -> the day's play figures
    private final Map<String, Object> store;
    private boolean verbose;
    /** The address the current request was sent to, e.g. "http://localhost:18080/". */
    private String base;

    private AppServer(int port, Path dir) throws IOException {
        this.dir = dir.toAbsolutePath().normalize();
        this.storeFile = this.dir.resolve("store.json");
        seed(Paths.get("stubs/server/files"), this.dir);
        store = Files.exists(storeFile) ? obj(new JsonReader(Files.readString(storeFile)).read())
                : new LinkedHashMap<String, Object>();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        AppServer s = start(port, new File(args.length > 1 ? args[1] : "target/server-data"));
        s.verbose = true;
        System.out.println("AppServer at http://localhost:" + s.port() + "/ with data in " + s.dir);
    }

    public static AppServer start(int port, File dataDir) throws IOException {
        return new AppServer(port, dataDir.toPath());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Test only: gives the account days of VIP from now (0 takes them away); false if no such account. */
    public synchronized boolean grantVipDays(String email, int days) throws IOException {
        Map<String, Object> acc = obj(table("accounts").get(email));
        if (acc == null) return false;
        acc.put("vip", (long) days);
        acc.put("expireTime", days > 0 ? now() + days * 86400L : 0L);
        save();
        return true;
    }

    /** Test only: the payment of an order arrived; its plan's days go to the account. */
    public synchronized boolean markPaid(String tradeNo) throws IOException {
        Map<String, Object> order = obj(table("orders").get(tradeNo));
        if (order == null) return false;
        order.put("paid", true);
        return grantVipDays(str(order, "userName"), (int) num(order, "day"));
    }

    /** Copies the seed files that the data folder lacks, so a test's changes there stay. */
    private static void seed(Path from, Path to) throws IOException {
        Files.createDirectories(to);
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.exists(target)) continue;
                Files.createDirectories(target.getParent());
                Files.copy(f, target);
            }
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        int status = 200;
        String reply;
        byte[] bytes;
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            Object body = new JsonReader(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).read();
            reply = answer(path.replaceFirst("^/+", ""), obj(body));
        } catch (IllegalArgumentException e) {
            status = 400;
            reply = refuse(400, "bad request: " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = refuse(500, e.toString());
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " -> " + reply);
        bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path f = dir.resolve(path.replaceFirst("^/+", "")).normalize();
        boolean ok = f.startsWith(dir) && !f.equals(storeFile) && Files.isRegularFile(f);
        if (verbose) System.out.println("GET " + path + (ok ? "" : " -> 404"));
        if (!ok) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String name = f.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".json") ? "application/json"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, Files.size(f));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f, out);
        }
    }

    /** The reply to one POST; the store is saved when a path changed it. */
    private String answer(String path, Map<String, Object> b) throws IOException {
        if (b == null) throw new IllegalArgumentException("the body is no JSON object");
        String uid = str(b, "uid");
        String userName = str(b, "userName");
        Map<String, Object> accounts = table("accounts");
        Map<String, Object> devices = table("devices");
        // the admin's calls name another device's uid; every other call comes from the device itself
        boolean other = path.equals("markUser") || path.equals("delUid") || path.equals("chargeVip");
        Map<String, Object> device = uid.isEmpty() || other ? new LinkedHashMap<String, Object>() : device(uid);
        device.put("lastSeen", now());
        Map<String, Object> acc = obj(accounts.get(userName));
        Map<String, Object> r = new LinkedHashMap<>();
        switch (path) {
            case "register": {
                String email = str(b, "email").trim();
                String password = str(b, "password");
                if (email.indexOf('@') < 1 || password.isEmpty()) return refuse(1, "e-mail or password missing");
                if (accounts.containsKey(email)) return refuse(2, "this e-mail is already registered");
                acc = new LinkedHashMap<>();
                String salt = hex(random(16));
                acc.put("salt", salt);
                acc.put("hash", hash(password, salt));
                acc.put("uid", uid);
                acc.put("expireTime", 0L);
                acc.put("vip", 0L);
                acc.put("downloads", 0L);
                accounts.put(email, acc);
                device.put("userName", email);
                r.put("expireTime", 0L);
                break;
            }
            case "login": {
                String email = str(b, "email").trim();
                acc = obj(accounts.get(email));
                if (acc == null) return refuse(3, "no such user");
                if (!hash(str(b, "password"), str(acc, "salt")).equals(acc.get("hash"))) return refuse(4, "wrong password");
                acc.put("uid", uid);
                device.put("userName", email);
                r.put("expireTime", num(acc, "expireTime"));
                r.put("vip", num(acc, "vip"));
                break;
            }
            case "cancelUser": {
                String email = str(b, "email");
                acc = obj(accounts.get(email));
                if (acc == null) return refuse(3, "no such user");
                if (!uid.equals(acc.get("uid"))) return refuse(5, "the account is not signed in on this device");
                accounts.remove(email);
                for (Object d : devices.values()) {
                    if (email.equals(obj(d).get("userName"))) obj(d).put("userName", "");
                }
                break;
            }
            case "getExpireTime":
            case "tick":
                if (path.equals("tick")) {
                    device.put("lastEvent", str(b, "event"));
                    if (b.containsKey("data")) device.put("lastData", str(b, "data"));
                }
                if (!userName.isEmpty() && acc == null) {
                    save();
                    return refuse(3, "no such user");
                }
                r.put("expireTime", acc == null ? 0L : num(acc, "expireTime"));
                r.put("vip", acc == null ? 0L : num(acc, "vip"));
                r.put("userName", acc == null ? "" : userName);
                break;
            case "getVersion": {
                Path f = dir.resolve("version.txt");
                String version = Files.exists(f) ? Files.readString(f).trim() : "";
                if (version.isEmpty()) return refuse(6, "no version");
                r.put("version", version);
                break;
            }
            case "feedback": {
                if (str(b, "content").trim().isEmpty()) return refuse(7, "the feedback is empty");
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("uid", uid);
                f.put("userName", userName);
                f.put("content", str(b, "content"));
                f.put("contact", str(b, "contact"));
                f.put("time", now());
                list("feedback").add(f);
                break;
            }
            case "getUserList": {
                if (!ADMIN.equals(userName) || acc == null || !uid.equals(acc.get("uid"))) {
                    return refuse(8, "only the administrator may list the users");
                }
                List<Object> users = new ArrayList<>();
                for (Map.Entry<String, Object> e : devices.entrySet()) {
                    Map<String, Object> d = obj(e.getValue());
                    Map<String, Object> a = obj(accounts.get(str(d, "userName")));
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("uid", e.getKey());
                    u.put("userName", a == null ? "" : str(d, "userName"));
                    u.put("expireTime", a == null ? 0L : num(a, "expireTime"));
                    u.put("vip", a == null ? 0L : num(a, "vip"));
                    u.put("msg", str(d, "msg"));
                    users.add(u);
                }
                r.put("users", users);
                break;
            }
            case "markUser": {
                Map<String, Object> d = obj(devices.get(uid));
                if (d == null) return refuse(9, "no such uid");
                d.put("msg", str(b, "msg"));
                break;
            }
            case "delUid":
                if (devices.remove(uid) == null) return refuse(9, "no such uid");
                table("stats").values().removeIf(s -> uid.equals(obj(s).get("uid")));
                break;
            case "getUpdateProChoice": {
                Path f = dir.resolve("choices.json");
                Map<String, Object> choice = new LinkedHashMap<>();
                choice.put("disable", Files.exists(f) ? 0L : 1L);
                choice.put("detail", Files.exists(f) ? json(new JsonReader(Files.readString(f)).read()) : "[]");
                r.put("choice", json(choice));
                break;
            }
            case "getOnlineFile":
                r.put("groups", onlineGroups());
                break;
            case "getOnlineFileDetail": {
                // the song list of one online item, as a bare JSON array
                Path item = dir.resolve("online").resolve(str(b, "fileId")).normalize();
                if (!item.startsWith(dir.resolve("online")) || !Files.isDirectory(item) || str(b, "fileId").isEmpty()) {
                    return refuse(11, "no such file");
                }
                return json(songs(item));
            }
            case "downOnlineFile":
                if (acc == null) return refuse(3, "please log in");
                acc.put("downloads", num(acc, "downloads") + 1);
                break;
            case "getDownScore":
                if (acc == null) return refuse(3, "no such user");
                return Long.toString(num(acc, "downloads"));
            case "chargeVipOrder": {
                // an order for a plan; its page hands the payment to WeChat, and it stays unpaid here
                if (acc == null) return refuse(3, "please log in");
                Map<String, Object> plan = plan(str(b, "payId"));
                if (plan == null) return refuse(12, "no such plan");
                String tradeNo = hex(random(8));
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("userName", userName);
                order.put("payId", str(b, "payId"));
                order.put("fee", num(plan, "fee"));
                order.put("day", num(plan, "day"));
                order.put("paid", false);
                order.put("time", now());
                table("orders").put(tradeNo, order);
                Path page = dir.resolve("pay").resolve(tradeNo + ".html");
                Files.createDirectories(page.getParent());
                Files.writeString(page, "<html><body><p>" + str(plan, "title") + ": " + str(plan, "feeShow")
                        + "</p><a href=\"weixin://wap/pay?prepayid=" + tradeNo + "\">WeChat Pay</a></body></html>");
                r.put("jump_url", base + url(page));
                r.put("trade_no", tradeNo);
                break;
            }
            case "queryPayResult": {
                Map<String, Object> order = obj(table("orders").get(str(b, "tradeNo")));
                if (order == null || !userName.equals(order.get("userName"))) return refuse(13, "no such order");
                if (!Boolean.TRUE.equals(order.get("paid"))) return refuse(14, "not paid");
                r.put("expireTime", acc == null ? 0L : num(acc, "expireTime"));
                break;
            }
            case "uploadPlayStat": {
                String day = LocalDate.now().toString();
                Map<String, Object> stats = table("stats");
                Map<String, Object> s = obj(stats.get(uid + " " + day));
                if (s == null) {
                    s = new LinkedHashMap<>();
                    stats.put(uid + " " + day, s);
                }
                s.put("uid", uid);
                s.put("day", day);
                s.put("uploads", num(s, "uploads") + 1);
                for (String k : new String[] {"userName", "playType", "totalCnt", "preTime", "totalTime", "thisFile"}) {
                    if (b.containsKey(k)) s.put(k, b.get(k));
                }
                break;
            }
            default:
                // /chargeVip and every payment path: nothing is ever granted here
                save();
                return refuse(10, "no payment here: \"" + path + "\" is refused");
        }
        save();
        r.put("code", 0L);
        return json(r);
    }

    /** The enabled plan of choices.json with this id, or null. */
    private Map<String, Object> plan(String id) throws IOException {
        Path f = dir.resolve("choices.json");
        if (id.isEmpty() || !Files.exists(f)) return null;
        for (Object o : (List<?>) new JsonReader(Files.readString(f)).read()) {
            Map<String, Object> plan = obj(o);
            if (id.equals(str(plan, "id")) && num(plan, "disable") != 1) return plan;
        }
        return null;
    }

    private List<Object> onlineGroups() throws IOException {
        List<Object> groups = new ArrayList<>();
        for (Path g : children(dir.resolve("online"), true)) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("key", g.getFileName().toString());
            group.put("description", title(g));
            group.put("picUrl", picture(g));
            List<Object> items = new ArrayList<>();
            for (Path i : children(g, true)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("fileId", dir.resolve("online").relativize(i).toString().replace('\\', '/'));
                item.put("fileName", title(i));
                item.put("fileUrl", url(i) + "/");
                item.put("detail", picture(i));
                items.add(item);
            }
            group.put("items", items);
            groups.add(group);
        }
        return groups;
    }

    /** An item's audio files with their lyrics and lengths. */
    private List<Object> songs(Path item) throws IOException {
        List<Object> songs = new ArrayList<>();
        for (Path f : children(item, false)) {
            String name = f.getFileName().toString();
            if (!name.endsWith(".mp3")) continue;
            String base = name.substring(0, name.length() - 4);
            Path lrc = item.resolve(base + ".lrc");
            Map<String, Object> song = new LinkedHashMap<>();
            song.put("name", base);
            song.put("url", url(f));
            song.put("lyricUrl", Files.exists(lrc) ? url(lrc) : "");
            song.put("duration", mp3Millis(Files.readAllBytes(f)));
            song.put("disable", 0L);
            songs.add(song);
        }
        return songs;
    }

    /** The length of a constant-bitrate MP3 in ms, from its first frame's bitrate; 0 when unknown. */
    static long mp3Millis(byte[] b) {
        int i = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        for (; i + 2 < b.length; i++) {
            if ((b[i] & 0xff) == 0xff && (b[i + 1] & 0xe0) == 0xe0) {
                int index = (b[i + 2] & 0xf0) >> 4;
                if (index == 15) continue;
                int kbps = ((b[i + 1] & 0x18) == 0x18 ? KBPS_MPEG1 : KBPS_MPEG2)[index];
                return kbps == 0 ? 0 : (b.length - i) * 8L / kbps;
            }
        }
        return 0;
    }

    private List<Path> children(Path p, boolean dirs) throws IOException {
        if (!Files.isDirectory(p)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(p)) {
            return s.filter(f -> Files.isDirectory(f) == dirs).sorted().collect(Collectors.toList());
        }
    }

    private String title(Path p) throws IOException {
        Path t = p.resolve("title.txt");
        return Files.exists(t) ? Files.readString(t).trim() : p.getFileName().toString();
    }

    /** The folder's first picture as a path under the base address, or "". */
    private String picture(Path p) throws IOException {
        for (Path f : children(p, false)) {
            if (f.getFileName().toString().endsWith(".png")) return url(f);
        }
        return "";
    }

    private String url(Path f) {
        return dir.relativize(f).toString().replace('\\', '/');
    }

    private Map<String, Object> device(String uid) {
        Map<String, Object> d = obj(table("devices").get(uid));
        if (d == null) {
            d = new LinkedHashMap<>();
            d.put("userName", "");
            table("devices").put(uid, d);
        }
        return d;
    }

    private Map<String, Object> table(String name) {
        if (!(store.get(name) instanceof Map)) store.put(name, new LinkedHashMap<String, Object>());
        return obj(store.get(name));
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String name) {
        if (!(store.get(name) instanceof List)) store.put(name, new ArrayList<Object>());
        return (List<Object>) store.get(name);
    }

    private void save() throws IOException {
        Path tmp = storeFile.resolveSibling("store.json.tmp");
        Files.writeString(tmp, json(store));
        Files.move(tmp, storeFile, StandardCopyOption.REPLACE_EXISTING);
    }

    private static String refuse(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", (long) code);
        r.put("msg", msg);
        return json(r);
    }

    private static long now() {
        // java.time, not System.currentTimeMillis: Robolectric replaces the latter with its own clock
        return Instant.now().getEpochSecond();
    }

    private static String hash(String password, String salt) {
        try {
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            return hex(f.generateSecret(new PBEKeySpec(password.toCharArray(),
                    salt.getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] random(int n) {
        byte[] bytes = new byte[n];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v.toString();
    }

    static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : Long.parseLong(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** JSON text of maps, lists, strings, numbers, booleans and null. */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            Iterator<Map.Entry<String, Object>> it = obj(o).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> e = it.next();
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
                if (it.hasNext()) sb.append(',');
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            List<?> l = (List<?>) o;
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                write(sb, l.get(i));
            }
            sb.append(']');
        } else if (o instanceof String) {
            sb.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(o); // Number, Boolean or null
        }
    }

    /** Reads one JSON value: objects become maps, arrays lists, integers Long, other numbers Double. */
    static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object read() {
            Object v = value();
            skip();
            if (i < s.length()) throw new IllegalArgumentException("text after the JSON value at " + i);
            return v;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private char peek() {
            skip();
            if (i >= s.length()) throw new IllegalArgumentException("the JSON text ends early");
            return s.charAt(i);
        }

        private void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("'" + c + "' expected at " + i);
            i++;
        }

        private Object value() {
            char c = peek();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (peek() == '}') {
                    i++;
                    return m;
                }
                do {
                    String key = string();
                    expect(':');
                    m.put(key, value());
                } while (next('}'));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (peek() == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                } while (next(']'));
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            try {
                return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("bad value at " + start);
            }
        }

        /** After a member: true on ',', false on the closing bracket. */
        private boolean next(char close) {
            char c = peek();
            i++;
            if (c == ',') return true;
            if (c == close) return false;
            throw new IllegalArgumentException("',' or '" + close + "' expected at " + (i - 1));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw new IllegalArgumentException("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e); // '"', '\\' and '/'
                }
            }
        }
    }
}
