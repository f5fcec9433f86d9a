// Stand-in for the camera maker's cloud API (https://<any *.example host>/v1/<path>), which can't be had.
// A JDK HttpsServer on 127.0.0.1:443 (key store server.p12 from make-certs.sh) keeping users, codes, families,
// devices, alerts, recordings, persons, settings and feedback in memory, all computed from the requests.
// JSON POST in, {"_status":{"_code":..,"_message":..},"data":..} out. What a camera would do is POST /stub/...
// (see api()), or the static hooks below from a test in the same JVM.
// Run alone: java stubs/cloud/CloudStub.java   In tests: CloudStub.start() (once per JVM).
// Codes of its own: 4150 camera not joined yet, 4152 no such device, 5143 no such family,
// 5146 not allowed in this family, 304 no newer app, 404 no such path.

package cloud;

import com.sun.net.httpserver.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.HttpURLConnection;
import java.nio.channels.*;
import java.nio.file.StandardOpenOption;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import static java.nio.charset.StandardCharsets.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class CloudStub {
    static final String HOST = "https://api.cloud.example", APK = HOST + "/stub/app.apk";
    static final SecureRandom RND = new SecureRandom();

    static class User { int uid; String username, phone, password; Object countryCode;
        Set<String> tokens = new HashSet<>(); List<String> pushTokens = new ArrayList<>();
        Map<String, Object> config = new LinkedHashMap<>(); Map<Integer, Person> persons = new LinkedHashMap<>(); }
    static class Member { String account, relationName; int uid; // uid 0: invited, joins at the next login
        Member(String account, int uid) { this.account = account; this.uid = uid; } }
    static class Family { String id, name, publicKey; int admin, bindError; Device device; List<Member> members = new ArrayList<>(); }
    static class Device { String did, p2pUid, p2pId = "admin", p2pPwd, type, model, name, fw; int step;
        Map<String, Integer> recordings = new TreeMap<>(); }
    static class Person { int id; String name; List<String> faces = new ArrayList<>(); }
    record Alert(String id, String did, String videoTime, String photoId, long createTime, List<?> faces, Set<Integer> hidden) {}
    @SuppressWarnings("serial") static class Fail extends RuntimeException { final int code;
        Fail(int code, String msg) { super(msg, null, false, false); this.code = code; } }

    static final Map<String, User> users = new LinkedHashMap<>();      // by username: "86"+phone or e-mail
    static final Map<String, String[]> codes = new HashMap<>();         // account -> {code, type}
    static final Map<String, Family> families = new LinkedHashMap<>();
    static final List<Alert> alerts = new ArrayList<>();
    static final Map<String, byte[]> photos = new HashMap<>();
    static final Map<String, Integer> faces = new HashMap<>();          // uploaded face id -> uid
    static final List<Map<String, Object>> feedback = new ArrayList<>();
    static int nextUid = 10001, seq = 1001, appCode;
    static String appVersion, firmware;                                 // latest; null: whatever is sent is the latest
    static boolean appMust, firmwareMust;
    static HttpsServer server;
    static FileLock lock;
    static boolean remote;                                              // another copy of this class serves

    // ---- hooks for a test in the same JVM (they fail with IllegalStateException "<code> <message>") ----

    /** Starts the server once per JVM; a second copy of this class (another test sandbox) uses the first one's over HTTPS. */
    public static synchronized void start() {
        if (server != null || remote) return;
        try {   // one test JVM at a time on this machine owns 127.0.0.1:443: the next waits here until it ends
            lock = FileChannel.open(new File(System.getProperty("java.io.tmpdir"), "cloudstub.lock").toPath(),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        } catch (OverlappingFileLockException e) {
            remote = true;
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread t = new Thread(() -> server = open());
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        remote = server == null;
    }

    /** Latest SMS or e-mail code sent to "138...", "86138..." or an e-mail address; null if none. */
    public static synchronized String lastCode(String account) {
        if (remote) { Map<String, Object> r = call("stub/code", map("account", account)); return r.get("data") == null ? null : s(obj(r.get("data")), "code"); }
        String[] c = codes.containsKey(account) ? codes.get(account) : codes.get(full(account));
        return c == null ? null : c[0];
    }

    /** An account made without SMS ("138..." becomes "86138..."); returns its uid. */
    public static int addUser(String account, String password) {
        return (Integer) data(call("stub/user", map("username", account, "password", password))).get("uid");
    }

    /** A camera joins a family after pairing: by family id, or the account's newest free family. Returns its did. */
    public static String cameraJoins(String familyIdOrAccount, String deviceType) {
        return (String) data(call("stub/camera/join", map("familyId", familyIdOrAccount, "deviceType", deviceType))).get("did");
    }

    /** The camera posts a motion alert (a made-up picture, no faces); returns its id. */
    public static String postAlert(String did) { return (String) data(call("stub/camera/alert", map("did", did))).get("doc_id"); }

    /** The camera stores a recording; fileName "yyyyMMdd-HHmm" (null: now). */
    public static void postRecording(String did, String fileName, int eventType) {
        data(call("stub/camera/recording", map("did", did, "fileName", fileName, "eventType", eventType)));
    }

    /** The camera finished its firmware update: it runs the latest firmware now. */
    public static void firmwareUpdated(String did) { data(call("stub/camera/firmware", map("did", did))); }

    /** The latest app: versionName for device/checkappupdate, versionCode for public/check_version. */
    public static void setLatestApp(String versionName, int versionCode, boolean must) {
        data(call("stub/latest/app", map("versionName", versionName, "versionCode", versionCode, "must", must)));
    }

    public static void setLatestFirmware(String version, boolean must) {
        data(call("stub/latest/firmware", map("version", version, "must", must)));
    }

    /** The push tokens the account's phones sent with device/setdevicetoken, oldest first. */
    public static List<?> pushTokens(String account) { return (List<?>) data(call("stub/pushTokens", map("username", account))).get("tokens"); }

    public static void reset() { call("stub/reset", map()); }

    public static void main(String[] args) {
        if (open() != null) log("listening on https://127.0.0.1:443");
    }

    // ---- server ----

    static HttpsServer open() {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("cloudstub.dir", "stubs/cloud") + "/server.p12")) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", CloudStub::handle);
            s.start();
            return s;
        } catch (Exception e) {
            log("cannot start: " + e);
            return null;
        }
    }

    static void handle(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath().replaceAll("/+", "/"), type = "application/json; charset=UTF-8";
            byte[] body = x.getRequestBody().readAllBytes(), out;
            int http = 200;
            if (path.startsWith("/stub/photo/")) {
                synchronized (CloudStub.class) { out = photos.get(path.substring(12).replace(".jpg", "")); }
                if (out == null) { out = new byte[0]; http = 404; } else type = "image/jpeg";
            } else {
                Map<String, Object> r;
                try {
                    String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
                    Map<String, Object> q = ct.startsWith("multipart/") ? multipart(body, ct)
                            : body.length == 0 ? new LinkedHashMap<>() : obj(new Json(new String(body, UTF_8)).value());
                    String query = x.getRequestURI().getRawQuery();
                    if (query != null) for (String kv : query.split("&"))
                        q.putIfAbsent(kv.replaceAll("=.*", ""), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), UTF_8));
                    r = call(path.startsWith("/v1/") ? path.substring(4) : path.substring(1), q);
                } catch (RuntimeException e) {
                    r = r(400, "bad request: " + e);
                }
                Object code = ((Map<?, ?>) r.get("_status")).get("_code");
                if (code.equals(404)) http = 404;
                log(path + " -> " + code);
                out = json(r).getBytes(UTF_8);
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(http, out.length == 0 ? -1 : out.length);
            if (out.length > 0) x.getResponseBody().write(out);
        } catch (Exception e) {
            log(e.toString());
        } finally {
            x.close();
        }
    }

    // ---- the API ----

    static synchronized Map<String, Object> call(String op, Map<String, Object> q) {
        if (remote) try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.cloud.example/" + op).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(json(q).getBytes(UTF_8));
            return obj(new Json(new String(c.getInputStream().readAllBytes(), UTF_8)).value());
        } catch (IOException e) { throw new IllegalStateException(e); }
        try { return api(op, q); } catch (Fail f) { return r(f.code, f.getMessage()); }
    }

    static Map<String, Object> api(String op, Map<String, Object> q) {
        switch (op) {
        case "user/check_username":
            return users.containsKey(s(q, "username")) ? r(3201, "user exists") : r(3211, "user does not exist");
        case "user/request_sms_validation":
            return sendCode(s(q, "phone"), s(q, "type"), "SMS", "\\d{5,}");
        case "user/requestEmailValidation":
            return sendCode(s(q, "email"), s(q, "type"), "e-mail", "[^@\\s]+@[^@\\s]+");
        case "user/register": {
            String name = need(q, "username"), pw = need(q, "password");
            if (users.containsKey(name)) return r(3201, "user exists");
            // an e-mail account is confirmed by the mail that was sent to it: the app sends no code of the user's
            boolean mail = "email".equals(q.get("type")) && codes.containsKey(name) && "register".equals(codes.get(name)[1]);
            if (!(mail ? codes.remove(name) != null : useCode(name, q.get("smsCode"), "register"))) return r(3191, "wrong validation code");
            return ok("data", map("uid", newUser(name, pw, null).uid));
        }
        case "user/login": {
            User u = users.get(need(q, "username"));
            if (u == null) return r(3211, "user does not exist");
            if (!u.password.equals(s(q, "password"))) return r(3221, "wrong password");
            String token = UUID.randomUUID().toString().replace("-", "");
            u.tokens.add(token);
            for (Family f : families.values())
                for (Member m : f.members)
                    if (m.uid == 0 && nat(m.account).equals(nat(u.username))) { m.uid = u.uid; log(u.username + " joins family " + f.id); }
            return ok("data", map("uid", u.uid, "username", u.username, "countryCode", u.countryCode,
                    "global_session", map("token", token, "expiration", System.currentTimeMillis() / 1000 + 30 * 86400)));
        }
        case "user/logout":
            auth(q).tokens.remove(s(q, "token"));
            return ok();
        case "user/reset_pwd": {
            User u = users.get(s(q, "username"));
            if (u == null) return r(3211, "user does not exist");
            if (!useCode(u.username, q.get("smsCode"), "reset_password")) return r(3191, "wrong validation code");
            u.password = need(q, "newPassword");
            u.tokens.clear();
            return ok();
        }
        case "user/update_pwd": {
            User u = byUid(num(q.get("uid"), -1));
            if (u == null) return r(3211, "user does not exist");
            if (!u.password.equals(s(q, "oldPassword"))) return r(3221, "wrong password");
            u.password = need(q, "newPassword");
            return ok();
        }
        case "family/get": {     // with a family id: that family (an object), else all of the user's (a list)
            User u = auth(q);
            if (fid(q) != null) return ok("family", family(family(q, u, false), true));
            List<Object> list = new ArrayList<>();
            for (Family f : families.values()) if (member(f, u.uid) != null) list.add(family(f, false));
            return list.isEmpty() ? r(5145, "no family") : ok("family", list);
        }
        case "family/add": {
            User u = auth(q);
            Family f = new Family();
            f.id = "F" + seq++;
            f.publicKey = need(q, "publicKey");
            f.name = or(s(q, "name"), "" + u.uid);
            f.admin = u.uid;
            f.members.add(new Member(u.username, u.uid));
            families.put(f.id, f);
            return ok("familyId", f.id, "data", map("familyId", f.id));
        }
        case "family/flush": {   // the admin deletes the family and so its camera
            Family f = family(q, auth(q), true);
            families.remove(f.id);
            if (f.device != null) alerts.removeIf(a -> a.did.equals(f.device.did));
            return ok();
        }
        case "family/remove": {  // the admin removes a member, or a member leaves
            User u = auth(q);
            Family f = family(q, u, false);
            String who = s(q, "username");
            Member m = null;
            for (Member x : f.members) if (x.account.equals(who)) m = x;  // the account as invited: "86"+phone or e-mail
            if (m == null) return r(3211, "not a member of this family");
            if (m.uid == f.admin || (u.uid != f.admin && m.uid != u.uid)) return r(5146, "not allowed in this family");
            f.members.remove(m);
            return ok();
        }
        case "family/invite_user": {
            Family f = family(q, auth(q), true);
            String who = s(q, "username");
            if (blank(who)) return r(400, "illegal parameter");
            Member m = null;
            for (Member x : f.members) if (nat(x.account).equals(nat(who))) m = x;
            if (m != null && m.uid != 0) return r(5142, "already a member of this family");
            if (m == null) f.members.add(new Member(who, 0));  // else the invitation goes out again
            log("invitation to " + who + " for family " + f.id + " (joins at its next login)");
            return ok("data", map("familyId", f.id, "account", who));
        }
        case "family/updateFamilyRelation": {
            User u = auth(q);
            member(family(q, u, false), u.uid).relationName = s(q, "relationName");
            return ok();
        }
        case "device/list": {
            User u = auth(q);
            List<Object> list = new ArrayList<>();
            for (Family f : families.values())
                if (f.device != null && member(f, u.uid) != null) list.add(map("id", f.device.did, "value", device(f, u)));
            return ok("data", list);
        }
        case "device/update": {  // the admin renames the camera
            User u = auth(q);
            Family f = byDid(s(q, "did"), u);
            if (f.admin != u.uid) return r(5146, "not allowed in this family");
            f.device.name = or(s(q, "name"), f.device.name);
            return ok();
        }
        case "device/check_device_binding": {
            User u = auth(q);
            Family f = families.get(fid(q));
            if (f == null || f.admin != u.uid) return r(4151, "binding error: no such family of yours");
            if (f.bindError != 0) return r(f.bindError, "device is bound by another user");
            if (f.device == null) return r(4150, "the camera has not joined yet");
            return ok("data", map("did", f.device.did, "step", f.device.step, "familyId", f.id));
        }
        case "device/setdevicetoken":
            auth(q).pushTokens.add(s(q, "deviceToken"));
            return ok("data", map());
        case "device/getUserConfig": {
            User u = auth(q);
            Map<String, Object> data = new LinkedHashMap<>(u.config);
            if (q.get("fields") instanceof List<?> l) { data.clear(); for (Object k : l) data.put("" + k, u.config.getOrDefault("" + k, 0)); }
            return ok("data", data);
        }
        case "device/setUserConfig": {
            User u = auth(q);
            if (!(q.get("data") instanceof Map<?, ?> m)) return r(400, "illegal parameter");
            m.forEach((k, v) -> u.config.put("" + k, v));
            return ok();
        }
        case "device/getAlertList": {
            User u = auth(q);
            List<Object> rows = new ArrayList<>();
            for (int i = alerts.size() - 1; i >= 0; i--) {
                Alert a = alerts.get(i);
                Family f = holder(a.did, u);
                if (f != null && !a.hidden.contains(u.uid))
                    rows.add(map("doc_id", a.id, "value", map("did", a.did, "uid", u.uid, "adminUid", f.admin, "video_time", a.videoTime,
                            "photoId", a.photoId, "createTime", a.createTime, "photoUrl", photoUrl(a.photoId), "faces", a.faces)));
            }
            int size = Math.max(1, num(q.get("pageSize"), 20));
            int from = Math.min((Math.max(1, num(q.get("pageCurrent"), 1)) - 1) * size, rows.size());
            return ok("total_rows", rows.size(), "rows", new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size()))));
        }
        case "device/deleteAlertMessage": {
            User u = auth(q);
            String id = s(q, "alertId");
            for (Alert a : alerts) if (a.id.equals(id) && holder(a.did, u) != null) { a.hidden.add(u.uid); return ok(); }
            return r(400, "no such alert");
        }
        case "device/getVideoList": {
            Map<String, Object> data = new LinkedHashMap<>();
            byDid(s(q, "did"), auth(q)).device.recordings.forEach((n, t) -> data.put(n, map("fileName", n, "eventType", t)));
            return data.isEmpty() ? ok() : ok("data", data);
        }
        case "device/checkupdate": {
            Device d = byDid(s(q, "did"), auth(q)).device;
            int newVersion = firmware != null && cmp(firmware, d.fw) > 0 ? 1 : 0;
            return ok("new_version", newVersion, "data", map("new_version", newVersion, "is_must_update", newVersion == 1 && firmwareMust ? 1 : 0));
        }
        case "device/checkappupdate": {
            String v = or(s(q, "version"), "");
            boolean isNewer = appVersion != null && cmp(appVersion, v) > 0;
            return ok("data", map("isNew", isNewer ? 1 : 0, "isMustUpdate", isNewer && appMust ? 1 : 0, "downloadUrl", APK,
                    "description", isNewer ? "Version " + appVersion + " is out." : ""));
        }
        case "public/check_version":
            return appCode > num(q.get("version"), Integer.MAX_VALUE) ? ok("data", map("download", APK, "version", appCode))
                    : r(304, "no newer version");
        case "feedback/add": {
            User u = auth(q);
            feedback.add(map("uid", u.uid, "name", s(q, "name"), "content", need(q, "content")));
            log("feedback from " + u.uid + ": " + s(q, "content"));
            return ok();
        }
        case "face/getPersons": {
            List<Object> list = new ArrayList<>();
            for (Person p : auth(q).persons.values()) list.add(map("personId", p.id, "name", p.name, "facecount", p.faces.size()));
            return ok("data", list);
        }
        case "face/deletePerson":
            return auth(q).persons.remove(num(q.get("personId"), -1)) != null ? ok() : r(400, "no such person");
        case "face/createPerson": {
            User u = auth(q);
            Person p = new Person();
            p.name = need(q, "name");
            p.id = seq++;
            u.persons.put(p.id, p);
            return ok("data", p.id);
        }
        case "face/addFaceToPerson": {
            User u = auth(q);
            if (!(q.get("personFaces") instanceof List<?> l)) return r(400, "illegal parameter");
            for (Object o : l) {
                Person p = u.persons.get(num(obj(o).get("personId"), -1));
                if (p == null) return r(400, "no such person");
                for (String id : String.valueOf(obj(o).get("faces")).replaceAll("[\\[\\]\" ]", "").split(","))
                    if (u.uid == faces.getOrDefault(id, -1)) p.faces.add(id); else return r(400, "no such face: " + id);
            }
            return ok();
        }
        case "face/uploadphoto": {
            User u = auth(q);
            byte[] img = (byte[]) q.get("file");
            if (img != null && img.length > 2_000_000) return r(9002, "file is too big");
            BufferedImage bi;
            try { bi = ImageIO.read(new ByteArrayInputStream(img)); } catch (Exception e) { bi = null; }
            if (bi == null) return r(500, "not a picture");
            // Face detection is a plain stand-in, not done: every picture gets one face, a centred square
            // of 40% of its short side; size and centre in percent of the picture
            double side = 0.4 * Math.min(bi.getWidth(), bi.getHeight());
            String id = "face" + seq++;
            faces.put(id, u.uid);
            return ok("faces", List.of(map("tp_face_id", id, "width", 100 * side / bi.getWidth(),
                    "heigh", 100 * side / bi.getHeight(), "original_point", List.of(50.0, 50.0))));
        }
        // ---- in the place of a camera or of the run ----
        case "stub/user": {
            String name = full(need(q, "username"));
            if (users.containsKey(name)) return r(3201, "user exists");
            Object cc = name.matches("86\\d{6,}") ? 86 : "";
            return ok("data", map("uid", newUser(name, need(q, "password"), cc).uid));
        }
        case "stub/code": {      // GET /stub/code?account=...
            String c = lastCode(s(q, "account"));
            return c == null ? r(3211, "no code sent to this account") : ok("data", map("code", c));
        }
        case "stub/pushTokens": {
            User u = users.get(full(need(q, "username")));
            return u == null ? r(3211, "user does not exist") : ok("data", map("tokens", u.pushTokens));
        }
        case "stub/camera/join":
            return join(q);
        case "stub/camera/alert": {  // {did, video_time?, faces?}
            Family f = byDid(s(q, "did"), null);
            String photoId = "P" + seq++;
            photos.put(photoId, picture());
            Alert a = new Alert("A" + seq++, f.device.did, or(s(q, "video_time"), minute()), photoId,
                    System.currentTimeMillis() / 1000, q.get("faces") instanceof List<?> l ? l : List.of(), new HashSet<>());
            alerts.add(a);
            log("alert " + a.id + " from " + a.did);
            return ok("data", map("doc_id", a.id, "photoUrl", photoUrl(photoId)));
        }
        case "stub/camera/recording": {
            String name = or(s(q, "fileName"), minute());
            byDid(s(q, "did"), null).device.recordings.put(name, num(q.get("eventType"), 1));
            return ok("data", map("fileName", name));
        }
        case "stub/camera/firmware": {
            Device d = byDid(s(q, "did"), null).device;
            d.fw = or(firmware, d.fw);
            return ok("data", map("fwVersion", d.fw));
        }
        case "stub/latest/app":
            appVersion = s(q, "versionName");
            appCode = num(q.get("versionCode"), 0);
            appMust = Set.of("true", "1").contains(s(q, "must"));
            return ok();
        case "stub/latest/firmware":
            firmware = s(q, "version");
            firmwareMust = Set.of("true", "1").contains(s(q, "must"));
            return ok();
        case "stub/reset":
            users.clear(); codes.clear(); families.clear(); alerts.clear(); photos.clear(); faces.clear(); feedback.clear();
            nextUid = 10001; seq = 1001; appCode = 0; appVersion = firmware = null; appMust = firmwareMust = false;
            return ok();
        default:
            return r(404, "no such path: " + op);
        }
    }

    static Map<String, Object> sendCode(String account, String type, String via, String valid) {
        if (account == null || !account.matches(valid)) return r(3181, via + " could not be sent");
        boolean exists = users.containsKey(account);
        if ("register".equals(type) && exists) return r(3201, "user exists");
        if ("reset_password".equals(type) && !exists) return r(3211, "user does not exist");
        String code = String.valueOf(100000 + RND.nextInt(900000));
        codes.put(account, new String[]{code, type});
        log(via + " code for " + account + " (" + type + "): " + code);
        return ok();
    }

    static boolean useCode(String account, Object code, String type) {
        String[] c = codes.get(account);
        return c != null && c[0].equals(String.valueOf(code).trim()) && type.equals(c[1]) && codes.remove(account) != null;
    }

    static User newUser(String name, String password, Object countryCode) {
        User u = new User();
        u.uid = nextUid++;
        u.username = name;
        u.password = password;
        u.countryCode = or(countryCode, "");
        String cc = "" + u.countryCode;
        u.phone = !cc.isEmpty() && name.startsWith(cc) ? name.substring(cc.length()) : name;
        users.put(name, u);
        log("user " + name + " uid " + u.uid);
        return u;
    }

    /** {familyId (or an account: its newest free family), did?, deviceType?, deviceModel?} */
    static Map<String, Object> join(Map<String, Object> q) {
        String key = s(q, "familyId");
        Family f = families.get(key);
        User owner = key == null ? null : users.get(full(key));
        if (f == null && owner != null) for (Family g : families.values()) if (g.admin == owner.uid && g.device == null) f = g;
        if (f == null) return r(5143, "no such family");
        String did = s(q, "did");
        Device d = null;
        for (Family g : families.values())
            if (did != null && g.device != null && g.device.did.equals(did)) {
                if (g.admin != f.admin) { f.bindError = 1001; return r(1001, "device is bound by another user"); }
                d = g.device;
                g.device = null;
            }
        if (d == null) {
            d = new Device();
            d.did = or(did, "IPC" + seq++);
            d.p2pUid = rnd("ABCDEFGHJKLMNPRSTUVWXYZ0123456789", 20);
            d.p2pPwd = rnd("abcdefghijkmnpqrstuvwxyz23456789", 8);
            d.type = or(s(q, "deviceType"), "ipcam-304c");
            d.model = or(s(q, "deviceModel"), switch (d.type.toLowerCase()) {
                case "ipcam-304" -> "B"; case "ipcam-305" -> "C"; case "ipcam-306" -> "D"; case "ipcam-306b" -> "E"; default -> "A"; });
            d.name = "IPCAM-" + d.did.substring(Math.max(0, d.did.length() - 4));
            d.fw = "1.0.0";
            d.step = 1;
        }
        f.device = d;
        f.bindError = 0;
        log("camera " + d.did + " (" + d.type + ", P2P " + d.p2pUid + ") joins family " + f.id);
        return ok("data", map("did", d.did, "p2pUid", d.p2pUid, "p2pId", d.p2pId, "p2pPwd", d.p2pPwd, "familyId", f.id));
    }

    static Map<String, Object> family(Family f, boolean members) {
        Map<String, Object> m = map("familyId", f.id, "name", f.name, "admin", f.admin, "publicKey", f.publicKey,
                "bindDevice", f.device == null ? 0 : 1, "did", f.device == null ? null : f.device.did);
        if (members) {
            Map<String, Object> uids = new LinkedHashMap<>();
            for (Member x : f.members) uids.put("" + uids.size(), map("uid", x.uid, "phone", nat(x.account), "relationName", x.relationName));
            m.put("uids", uids);
        }
        return m;
    }

    static Map<String, Object> device(Family f, User u) {
        Device d = f.device;
        String rel = or(member(f, u.uid).relationName, byUid(f.admin).phone);   // a member's label, else who shares it
        return map("did", d.did, "p2pUid", d.p2pUid, "p2pId", d.p2pId, "p2pPwd", d.p2pPwd, "familyId", f.id, "name", d.name,
                "relationName", rel, "deviceType", d.type, "deviceModel", d.model, "fwVersion", d.fw, "version", d.fw,
                "adminUid", f.admin, "uid", u.uid, "nodeId", 0);
    }

    // ---- lookups ----

    static User auth(Map<String, Object> q) {
        User u = byUid(num(q.get("uid"), -1));
        if (u == null || !u.tokens.contains(s(q, "token"))) throw new Fail(3232, "token check failed");
        return u;
    }

    static User byUid(int uid) {
        for (User u : users.values()) if (u.uid == uid) return u;
        return null;
    }

    static Member member(Family f, int uid) {
        for (Member m : f.members) if (m.uid == uid && uid != 0) return m;
        return null;
    }

    static String fid(Map<String, Object> q) { return s(q, "familyId"); }

    static Family family(Map<String, Object> q, User u, boolean admin) {
        Family f = families.get(fid(q));
        if (f == null) throw new Fail(5143, "no such family");
        if (admin ? f.admin != u.uid : member(f, u.uid) == null) throw new Fail(5146, "not allowed in this family");
        return f;
    }

    static Family byDid(String did, User u) {
        Family f = holder(did, u);
        if (f == null) throw new Fail(4152, "no such device");
        return f;
    }

    /** The family holding camera did: any (u null) or one u has joined; else null. */
    static Family holder(String did, User u) {
        for (Family f : families.values())
            if (f.device != null && f.device.did.equals(did) && (u == null || member(f, u.uid) != null)) return f;
        return null;
    }

    // ---- small helpers ----

    /** The national number of a "86"+phone account (as member lists show it), else the account. */
    static String nat(String a) { return a != null && a.matches("86\\d{6,}") ? a.substring(2) : "" + a; }

    static String full(String a) { return a != null && a.matches("1\\d{10}") ? "86" + a : a; }

    static String photoUrl(String id) { return HOST + "/stub/photo/" + id + ".jpg"; }

    static <T> T or(T a, T b) { return a != null ? a : b; }

    static String s(Map<String, Object> q, String key) {
        Object v = q.get(key);
        return v == null ? null : v.toString();
    }

    static String need(Map<String, Object> q, String key) {
        if (blank(s(q, key))) throw new Fail(400, "illegal parameter");
        return s(q, key);
    }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    static int num(Object o, int dflt) {
        try { return Integer.parseInt(String.valueOf(o).trim()); } catch (NumberFormatException e) { return dflt; }
    }

    static int cmp(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+"), y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0, c; i < Math.max(x.length, y.length); i++)
            if ((c = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0)) != 0) return c;
        return 0;
    }

    static String rnd(String chars, int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(chars.charAt(RND.nextInt(chars.length())));
        return b.toString();
    }

    static String minute() { return new SimpleDateFormat("yyyyMMdd-HHmm").format(new Date()); }

    static byte[] picture() {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x3A5F7D));
        g.fillRect(0, 0, 320, 180);
        g.setColor(new Color(0xE8C547));
        g.fillOval(130, 50, 60, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "jpg", out); } catch (Exception e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    static void log(String s) { System.out.println("[CloudStub] " + s); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> r(int code, String msg, Object... kv) {
        Map<String, Object> m = map("_status", map("_code", code, "_message", msg));
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> ok(Object... kv) { return r(200, "OK", kv); }

    static Map<String, Object> data(Map<String, Object> r) {
        Map<?, ?> st = (Map<?, ?>) r.get("_status");
        if (!st.get("_code").equals(200)) throw new IllegalStateException(st.get("_code") + " " + st.get("_message"));
        return r.get("data") == null ? map() : obj(r.get("data"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new IllegalArgumentException("a JSON object is needed");
    }

    /** multipart/form-data: the fields as strings, the file part as "file" (bytes) and "filename". */
    static Map<String, Object> multipart(byte[] body, String ct) {
        Map<String, Object> q = new LinkedHashMap<>();
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            byte[] value = part.substring(h + 4).replaceAll("\r\n$", "").getBytes(ISO_8859_1);
            if (head.contains("filename=")) {
                q.put("file", value);
                q.put("filename", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else q.put(head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1"), new String(value, UTF_8));
        }
        return q;
    }

    // ---- JSON ----

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map<?, ?> m) {
            b.append('{');
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                write(b, "" + e.getKey());
                write(b.append(':'), e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection<?> l) {
            b.append('[');
            for (Object v : l) write(b.charAt(b.length() - 1) != '[' ? b.append(',') : b, v);
            b.append(']');
        } else if (o instanceof String s) {
            b.append('"');
            for (char c : s.toCharArray())
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            b.append('"');
        } else b.append(o);
    }

    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) i++;
                else do {
                    ws();
                    if (c == '[') l.add(value());
                    else {
                        String k = string();
                        ws();
                        i++; // ':'
                        m.put(k, value());
                    }
                    ws();
                } while (s.charAt(i++) == ',');
                return c == '{' ? m : l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int b = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(b, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + b);
            return n.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(n) : n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; b.append(c))
                if (c == '\\') switch (c = s.charAt(i++)) {
                    case 'n' -> c = '\n';
                    case 't' -> c = '\t';
                    case 'r' -> c = '\r';
                    case 'b' -> c = '\b';
                    case 'f' -> c = '\f';
                    case 'u' -> { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    default -> { }
                }
            return b.toString();
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
