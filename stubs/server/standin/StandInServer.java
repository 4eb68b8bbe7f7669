// A stand-in for the servers the app calls (none reachable here); not the real servers. See the class comment.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the servers the app talks to, none of which can be reached here: the message server
 * (NotiServerRequest: version, login, OTP, push registration, office list), the office API
 * (BaseRequest: access token by device, user info, NFC tags), the timecheck server (GpsBaseRequest:
 * v2 GPS places, GPS commute checks, user time data), the HR server (BaseRequestV4: V4 work info,
 * locations, time records, commute ids), the change-password pages and the local search (keyword
 * place search, and the reverse geocoder the map stand-in asks).
 * One JDK HTTP server answers all of them on one port; the app sends its requests here when the
 * system property commutecheck.server holds this server's address (see SolvemexVolley).
 * Accounts, offices, places, work places, work status types and searchable places are read from
 * data.json beside this file; devices, tokens, places, time records, commute ids, NFC tags and
 * changed passwords are kept in memory for the run.
 */
public class StandInServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The app derives its AESForNodejs key (passwords, Util.encrypt tokens) from its package name. */
    private static final String APP_PACKAGE = "kr.co.solvemex.commutecheck";
    /** Aes256Cbc key of the app (time record fields). */
    private static final String CBC_KEY = "AES256_KEY_PLACEHOLDER";

    /** Which envelope an error goes back in. */
    private enum Base { NOTI, OFFICE, GPS, HR }

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, String> devices = new HashMap<>();      // device id (request token) -> account id
    private final Map<String, String> accessTokens = new HashMap<>(); // access token -> account id
    private final Map<String, String> otpKeys = new HashMap<>();      // OTP validation key -> account id
    private final Map<String, String> commuteKeys = new HashMap<>();  // account id -> account_key
    private final Map<String, String> passwordTokens = new HashMap<>(); // change-password token -> account id
    private final Map<String, String> pushTokens = new HashMap<>();   // account id -> push token of its registered device
    private final Map<String, JsonObject> days = new HashMap<>();     // account|office|date -> day record
    private int nextId = 1;
    private boolean verbose;

    private StandInServer(int port) throws IOException {
        data = JsonParser.parseString(readData()).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("offices")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("places")) p.getAsJsonObject().addProperty("id", nextId++);
            for (JsonElement n : e.getAsJsonObject().getAsJsonArray("nfc_tags")) n.getAsJsonObject().addProperty("nfc_no", nextId++);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The live data (accounts, offices, app_version, ...), for a test that needs another setting. */
    public JsonObject data() {
        return data;
    }

    /** The push token the account's device registered (/pns/v2/Register), or null. */
    public synchronized String pushToken(String accountId) {
        return pushTokens.get(accountId);
    }

    /** The day record kept for an account in an office on a date (start_at, end_at, details...), or null. */
    public synchronized JsonObject day(String accountId, String officeNo, String date) {
        return days.get(accountId + "|" + officeNo + "|" + date);
    }

    /** Forgets every day record, so a test that checked in leaves the next one a fresh day. */
    public synchronized void forgetDays() {
        days.clear();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.verbose = true;
        System.out.println("stand-in server: http://127.0.0.1:" + server.port());
    }

    private static String readData() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/standin/data.json");
        if (in == null) in = new FileInputStream("stubs/server/standin/data.json");
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), UTF_8);
        }
    }

    // ---------------------------------------------------------------- request / response

    /** One request: method, decoded path, query and form params, JSON body. */
    private static class Call {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        JsonObject json;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery(), params);
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            if (String.valueOf(header("Content-Type")).contains("json")) {
                try {
                    JsonElement e = JsonParser.parseString(body);
                    if (e.isJsonObject()) json = e.getAsJsonObject();
                } catch (JsonParseException ignored) {
                }
            } else {
                form(body, params);
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A query or form param, else a top-level field of the JSON body. */
        String param(String name) {
            return params.containsKey(name) ? params.get(name) : str(json, name);
        }

        /** The "data" object the HR requests send. */
        JsonObject body() {
            return json != null && json.get("data") instanceof JsonObject ? json.getAsJsonObject("data") : new JsonObject();
        }

        private static void form(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }

    /** Ends a request with the given status and body. */
    private static class Fail extends RuntimeException {
        final int status;
        final JsonElement body;

        Fail(int status, JsonElement body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /** An error in the envelope the base reads: ResponseDTO code, GpsResponseDTO status, or V4 "errors". */
    private static Fail fail(Base base, int status, String code, String message) {
        switch (base) {
            case GPS:
                // GpsBaseRequest shows the message of a 200 answer; other statuses only get its network toast.
                return new Fail(200, gps(code, message, null));
            case HR:
                return new Fail(status, obj("errors", obj("status", status, "title", "알림", "message", message)));
            default:
                return new Fail(200, envelope(code, message, null));
        }
    }

    /** ResponseDTO: code / mesg / format / result. */
    private static JsonObject envelope(String code, String message, JsonElement result) {
        return obj("code", code, "mesg", message, "format", "json", "result", result);
    }

    private static JsonObject ok(JsonElement result) {
        return envelope("0000", "", result);
    }

    /** GpsResponseDTO: status / message / result. */
    private static JsonObject gps(String status, String message, JsonElement result) {
        return obj("status", status, "message", message, "result", result);
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            Call c = new Call(ex);
            synchronized (this) {
                status = route(c);
            }
        } catch (Fail f) {
            status = f.status;
            send(ex, f.status, "application/json;charset=UTF-8", GSON.toJson(f.body));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(obj("message", String.valueOf(e))));
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    private static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    private static int json(Call c, JsonElement body) throws IOException {
        return send(c.ex, 200, "application/json;charset=UTF-8", GSON.toJson(body));
    }

    private int route(Call c) throws IOException {
        String p = c.path;
        if (p.equals("/pns/v2/Version")) return version(c);
        if (p.equals("/auth/v2/Login")) return login(c);
        if (p.equals("/auth/v2/VerifyOTP")) return verifyOtp(c);
        if (p.equals("/pns/v2/Register") || p.equals("/pns/v2/Unregister") || p.equals("/office/List")) return device(c, p);
        if (p.startsWith("/api/rest/")) return officeApi(c, p);
        if (p.equals("/v2/gps") || p.startsWith("/v2/gps/")) return timecheck(c, p);
        if (p.startsWith("/v4/")) return hr(c, p);
        if (p.equals("/v2/local/search/keyword.json")) return keyword(c);
        if (p.equals("/v2/local/geo/coord2address.json")) return coord2address(c);
        if (p.matches("/[^/]+/common/change_password/(messenger|check|update)")) return changePassword(c, p.split("/")[1], p.substring(p.lastIndexOf('/') + 1));
        return send(c.ex, 404, "application/json;charset=UTF-8", GSON.toJson(obj("message", "no such path: " + p)));
    }

    // ---------------------------------------------------------------- message server

    private int version(Call c) throws IOException {
        JsonObject v = data.getAsJsonObject("app_version"), body = ok(v.deepCopy());
        // The login screen reads the fields at the top level (its version listener gets the whole body).
        for (String key : v.keySet()) body.add(key, v.get(key).deepCopy());
        return json(c, body);
    }

    private int login(Call c) throws IOException {
        String id = lower(c.param("userid"));
        JsonObject a = account(id);
        String password = decrypt(c.param("passwd"));
        if (a == null || password == null || !password.equals(str(a, "password"))) {
            throw fail(Base.NOTI, 200, "E0002", "아이디 또는 비밀번호가 일치하지 않습니다.");
        }
        if (a.has("must_change_password") && a.get("must_change_password").getAsBoolean()) {
            throw fail(Base.NOTI, 200, "E0011", "비밀번호를 변경한 지 오래되었습니다. 비밀번호를 변경해 주세요.");
        }
        String device = deviceId(id, c.param("uniqueid"));
        JsonObject r = obj("userSeq", str(a, "seq"), "useOtp", a.has("otp"));
        if (a.has("otp")) {
            String key = UUID.randomUUID().toString();
            otpKeys.put(key, id);
            r.addProperty("validationKey", key);
            // A device that passed OTP before sends its id again and is still known.
            if (device.equals(c.param("deviceid"))) {
                devices.put(device, id);
                r.addProperty("deviceid", device);
            }
        } else {
            devices.put(device, id);
            r.addProperty("deviceid", device);
        }
        return json(c, ok(r));
    }

    private int verifyOtp(Call c) throws IOException {
        String id = lower(c.param("userid"));
        String key = c.param("validationKey");
        JsonObject a = account(id);
        if (a == null || key == null || !id.equals(otpKeys.get(key)) || !str(a, "seq").equals(c.param("userSeq"))) {
            throw fail(Base.NOTI, 200, "E0015", "잘못된 접근입니다.");
        }
        if (!str(a, "otp").equals(c.param("otpcode"))) {
            throw fail(Base.NOTI, 200, "E0013", "OTP 인증번호가 일치하지 않습니다.");
        }
        otpKeys.remove(key);
        String device = deviceId(id, c.param("uniqueid"));
        devices.put(device, id);
        return json(c, ok(obj("deviceid", device)));
    }

    /** Register / Unregister (push registration) and office list: the device id and user seq must belong together. */
    private int device(Call c, String p) throws IOException {
        String device = c.param("deviceid");
        JsonObject a = account(devices.get(device));
        if (a == null || !str(a, "seq").equals(c.param("userSeq"))) {
            throw fail(Base.NOTI, 200, "E0401", "등록되지 않은 단말입니다. 다시 로그인해 주세요.");
        }
        if (p.equals("/office/List")) {
            JsonArray list = new JsonArray();
            for (JsonElement no : a.getAsJsonArray("offices")) {
                JsonObject o = office(no.getAsString());
                list.add(obj("no", str(o, "no"), "office_id", str(o, "office_id"), "office_name", str(o, "office_name")));
            }
            return json(c, ok(list));
        }
        if (p.equals("/pns/v2/Register")) pushTokens.put(str(a, "id"), c.param("devicetoken"));
        else pushTokens.remove(str(a, "id"));
        return json(c, ok(obj("deviceid", device)));
    }

    // ---------------------------------------------------------------- sessions

    /** The signed-in account of a request and the office it works in (may be null). */
    private static class Session {
        String id;
        JsonObject account;
        JsonObject office;

        boolean manager() {
            return account.get("manager").getAsBoolean();
        }
    }

    /**
     * Checks the identity headers: the device id the message server issued (sent encrypted with
     * Util.encrypt only by the access token request) and the access token (sent encrypted).
     * HR requests also carry "Authorization: Device <id>" and pick the office by X-Office-No.
     */
    private Session session(Call c, Base base, boolean tokenRequest) {
        Session s = new Session();
        s.id = lower(c.header("X-HW-USERID") + "@" + c.header("X-HW-DOMAIN"));
        s.account = account(s.id);
        String device = tokenRequest ? decrypt(c.header("X-HW-REQUEST-TOKEN")) : c.header("X-HW-REQUEST-TOKEN");
        boolean valid = s.account != null && s.id.equals(devices.get(device));
        if (valid && !tokenRequest) valid = s.id.equals(accessTokens.get(decrypt(c.header("X-HW-ACCESS-TOKEN"))));
        if (valid && base == Base.HR) valid = ("Device " + device).equals(c.header("Authorization"));
        if (!valid) throw fail(base, 401, base == Base.GPS ? "UNAUTHORIZED" : "E0401", "인증 정보가 올바르지 않습니다. 다시 로그인해 주세요.");

        String officeNo = base == Base.HR ? c.header("X-Office-No") : null;
        for (JsonElement no : s.account.getAsJsonArray("offices")) {
            JsonObject o = office(no.getAsString());
            if (officeNo != null ? officeNo.equals(str(o, "no")) : str(o, "office_id").equals(c.header("X-HW-DOMAIN"))) {
                s.office = o;
                break;
            }
            if (officeNo == null && s.office == null) s.office = o;
        }
        return s;
    }

    private static JsonObject requireOffice(Session s, Base base) {
        if (s.office == null) throw fail(base, 403, base == Base.GPS ? "FAIL" : "E0403", "사용할 수 있는 오피스가 없습니다.");
        return s.office;
    }

    // ---------------------------------------------------------------- office API

    private int officeApi(Call c, String p) throws IOException {
        if (p.equals("/api/rest/AUTH/requestAccessTokenByDevice")) {
            Session s = session(c, Base.OFFICE, true);
            String token = UUID.randomUUID().toString();
            accessTokens.put(token, s.id);
            JsonObject t = obj("domain", c.header("X-HW-DOMAIN"), "userId", c.header("X-HW-USERID"), "access-token", token,
                    "expiration-date", format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L), "yyyy-MM-dd HH:mm:ss"));
            return json(c, ok(obj("appUserAccessToken", t)));
        }
        Session s = session(c, Base.OFFICE, false);
        if (p.equals("/api/rest/ACCOUNT/getUserInfo")) {
            return json(c, ok(obj("userInfo", obj("name", str(s.account, "name"), "userId", s.id))));
        }
        if (p.equals("/api/rest/TIMECHECK/updateNFC") || p.equals("/api/rest/TIMECHECK/deleteNFC")) {
            JsonArray tags = requireOffice(s, Base.OFFICE).getAsJsonArray("nfc_tags");
            String code = c.param("nfc_code");
            if (code == null || code.isEmpty()) throw fail(Base.OFFICE, 200, "E0400", "NFC 태그 정보가 없습니다.");
            JsonObject tag = find(tags, "code", code);
            if (p.endsWith("deleteNFC")) {
                if (tag == null) throw fail(Base.OFFICE, 200, "E0404", "등록되지 않은 NFC 태그입니다.");
                tags.remove(tag);
                return json(c, ok(obj("success", "Y", "message", "NFC 태그가 삭제되었습니다.", "nfc_info", nfcInfo(tag))));
            }
            String title = c.param("nfc_title");
            if (tag == null && (title == null || title.trim().isEmpty())) throw fail(Base.OFFICE, 200, "E0400", "NFC 태그 이름을 입력해 주세요.");
            if (tag == null) {
                tag = obj("code", code, "nfc_no", nextId++, "register", s.id, "regdate", format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                tags.add(tag);
            }
            if (title != null) tag.addProperty("title", title);
            if (c.param("nfc_comment") != null) tag.addProperty("comment", c.param("nfc_comment"));
            return json(c, ok(obj("success", "Y", "message", "NFC 태그가 저장되었습니다.", "nfc_info", nfcInfo(tag))));
        }
        throw fail(Base.OFFICE, 200, "E0404", "지원하지 않는 요청입니다: " + p);
    }

    private static JsonObject nfcInfo(JsonObject tag) {
        return obj("code", str(tag, "code"), "title", str(tag, "title"), "comment", str(tag, "comment"),
                "register", str(tag, "register"), "regdate", str(tag, "regdate"));
    }

    // ---------------------------------------------------------------- timecheck (v2)

    private int timecheck(Call c, String p) throws IOException {
        Session s = session(c, Base.GPS, false);
        JsonObject office = requireOffice(s, Base.GPS);
        String route = c.method + " " + p;
        if (route.equals("GET /v2/gps/place")) {
            JsonArray gpsList = new JsonArray();
            for (JsonElement e : office.getAsJsonArray("places")) {
                JsonObject pl = e.getAsJsonObject();
                gpsList.add(obj("gps_no", pl.get("id").getAsInt(), "gps_title", str(pl, "title"), "gps_address", str(pl, "address"),
                        "gps_lat", pl.get("lat").getAsDouble(), "gps_lng", pl.get("lng").getAsDouble(), "gps_range", Integer.parseInt(str(pl, "range"))));
            }
            JsonArray nfcList = new JsonArray();
            for (JsonElement e : office.getAsJsonArray("nfc_tags")) {
                JsonObject t = e.getAsJsonObject();
                nfcList.add(obj("nfc_no", t.get("nfc_no").getAsInt(), "nfc_code", str(t, "code"), "nfc_title", str(t, "title"),
                        "nfc_comment", str(t, "comment"), "nfc_register", str(t, "register"), "nfc_regdate", str(t, "regdate")));
            }
            JsonObject body = gps("SUCCESS", "", gpsList);
            body.add("nfc_list", nfcList);
            return json(c, body);
        }
        if (route.equals("POST /v2/gps/place") || route.equals("PATCH /v2/gps/place")) {
            JsonObject place = null;
            if (c.method.equals("PATCH")) {
                place = find(office.getAsJsonArray("places"), "id", c.param("gps_no"));
                if (place == null) throw fail(Base.GPS, 200, "FAIL", "등록되지 않은 장소입니다.");
            }
            place = savePlace(s, Base.GPS, place, c.param("title"), c.param("address"), c.param("lat"), c.param("lng"), c.param("range"), null);
            JsonObject info = obj("gps_no", str(place, "id"), "title", str(place, "title"), "address", str(place, "address"),
                    "lat", str(place, "lat"), "lng", str(place, "lng"), "range", str(place, "range"));
            String message = c.method.equals("PATCH") ? "GPS 장소가 수정되었습니다." : "GPS 장소가 등록되었습니다.";
            return json(c, gps("SUCCESS", message, obj("success", "Y", "message", message, "gps_info", info)));
        }
        if (c.method.equals("DELETE") && p.matches("/v2/gps/place/\\d+")) {
            deletePlace(s, Base.GPS, p.substring(p.lastIndexOf('/') + 1));
            return json(c, gps("SUCCESS", "GPS 장소가 삭제되었습니다.", obj("success", "Y", "message", "GPS 장소가 삭제되었습니다.")));
        }
        if (route.equals("POST /v2/gps")) return gpsCommute(c, s, office);
        if (route.equals("GET /v2/gps/manager")) {
            if (!"Y".equals(str(office, "use_gps"))) {
                throw new Fail(403, gps("FAIL", "GPS 출퇴근을 사용하지 않는 오피스입니다.", obj("code", -3)));
            }
            return json(c, gps("SUCCESS", "", obj("manager", s.manager() ? "Y" : "N")));
        }
        if (c.method.equals("GET") && p.startsWith("/v2/gps/user-time-data/")) {
            String date = p.substring(p.lastIndexOf('/') + 1);
            if (parse(date, "yyyy-MM-dd") == null) throw fail(Base.GPS, 200, "FAIL", "날짜가 올바르지 않습니다.");
            JsonObject day = day(s, date);
            String start = str(day, "start_at"), end = str(day, "end_at");
            JsonObject u = obj("date_text", format(parse(date, "yyyy-MM-dd"), "yyyy.MM.dd (E)"), "work_date", date,
                    "work_in_time", start != null ? start : "출근 기록이 없습니다.", "work_out_time", end != null ? end : "퇴근 기록이 없습니다.",
                    "work_in_auth", "Y", "work_out_auth", "Y",
                    "work_in_check_method", start != null ? str(day, "in_method") : "", "work_out_check_method", end != null ? str(day, "out_method") : "");
            JsonArray list = new JsonArray();
            list.add(u);
            return json(c, gps("SUCCESS", "", list));
        }
        if (route.equals("GET /v2/gps/user-time-setting")) {
            return json(c, gps("SUCCESS", "", obj("today", today())));
        }
        throw fail(Base.GPS, 200, "FAIL", "지원하지 않는 요청입니다: " + route);
    }

    /**
     * A GPS check-in / check-out (type 1 = work on, 2 = work off, the app's CommuteType ordinal) at a
     * registered place. The first check of each kind counts; a repeated one is accepted unchanged,
     * since the V4 screen sends this check right after its own time record.
     */
    private int gpsCommute(Call c, Session s, JsonObject office) throws IOException {
        JsonObject place = find(office.getAsJsonArray("places"), "id", c.param("gps_no"));
        if (place == null) throw fail(Base.GPS, 200, "FAIL", "등록되지 않은 장소입니다.");
        String type = String.valueOf(c.param("type"));
        if (!type.equals("1") && !type.equals("2")) throw fail(Base.GPS, 200, "FAIL", "출퇴근 구분이 올바르지 않습니다.");
        String date = parse(c.param("date"), "yyyy-MM-dd") != null ? c.param("date") : today();
        JsonObject day = day(s, date);
        String now = format(new Date(), "yyyy-MM-dd HH:mm:ss");
        String field = type.equals("1") ? "start_at" : "end_at";
        if (type.equals("2") && !day.has("start_at")) throw fail(Base.GPS, 200, "FAIL", "출근 기록이 없습니다.");
        if (!day.has(field)) {
            day.addProperty(field, now);
            day.addProperty(type.equals("1") ? "in_method" : "out_method", "GPS");
            day.remove("status");
            addDetail(day, now, (type.equals("1") ? "출근" : "퇴근") + " (GPS · " + str(place, "title") + ")", type);
        }
        return json(c, gps("SUCCESS", type.equals("1") ? "출근 처리되었습니다." : "퇴근 처리되었습니다.",
                obj("gps_no", str(place, "id"), "type", type, "date", date, "time", str(day, field))));
    }

    // ---------------------------------------------------------------- HR (V4)

    private int hr(Call c, String p) throws IOException {
        Session s = session(c, Base.HR, false);
        JsonObject office = requireOffice(s, Base.HR);
        String route = c.method + " " + p;
        if (p.matches("/v4/gps/locations/[^/]+") && (c.method.equals("PUT") || c.method.equals("DELETE"))) {
            String id = p.substring(p.lastIndexOf('/') + 1);
            if (c.method.equals("DELETE")) {
                deletePlace(s, Base.HR, id);
            } else {
                JsonObject place = find(office.getAsJsonArray("places"), "id", id);
                if (place == null) throw fail(Base.HR, 404, null, "등록되지 않은 장소입니다.");
                JsonObject d = c.body();
                savePlace(s, Base.HR, place, str(d, "title"), str(d, "address"), str(d, "lat"), str(d, "lng"), str(d, "range"), str(d, "work_place_id"));
            }
            return send(c.ex, 204, null, null);
        }
        if (c.method.equals("GET") && p.startsWith("/v4/gps/account-auth/valid/")) {
            return data(c, obj("valid", p.substring(p.lastIndexOf('/') + 1).equals(commuteKeys.get(s.id))));
        }
        if (route.equals("GET /v4/use-work")) return data(c, obj("use_flag", str(office, "use_work"), "closed_old_version", str(office, "closed_old_version")));
        if (route.equals("GET /v4/use-app/gps")) return data(c, obj("use_flag", str(office, "use_app_gps"), "old_use_flag", str(office, "old_use_flag")));
        if (route.equals("GET /v4/gps/manager/valid")) return data(c, obj("is_manager", s.manager() ? "Y" : "N"));
        if (route.equals("GET /v4/gps/user-work-info")) return data(c, workInfo(s, today()));
        if (route.equals("GET /v4/work-status-types")) return data(c, office.get("work_status_types"));
        if (route.equals("GET /v4/gps/work-places")) return data(c, office.get("work_places"));
        if (route.equals("GET /v4/gps/locations")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : office.getAsJsonArray("places")) {
                JsonObject pl = e.getAsJsonObject();
                JsonObject wp = find(office.getAsJsonArray("work_places"), "id", str(pl, "work_place_id"));
                list.add(obj("id", str(pl, "id"), "work_place_id", str(pl, "work_place_id"), "work_place_name", wp == null ? null : str(wp, "place_name"),
                        "title", str(pl, "title"), "address", str(pl, "address"), "lat", pl.get("lat"), "lng", pl.get("lng"),
                        "range", str(pl, "range")));
            }
            return data(c, list);
        }
        if (route.equals("POST /v4/gps/locations")) {
            JsonObject d = c.body();
            return data(c, savePlace(s, Base.HR, null, str(d, "title"), str(d, "address"), str(d, "lat"), str(d, "lng"), str(d, "range"), str(d, "work_place_id")).get("id").getAsString());
        }
        if (route.equals("POST /v4/gps/time-record") || route.equals("POST /v4/gps/etc-time-record")) {
            return data(c, timeRecord(s, office, c.body(), route.endsWith("etc-time-record")));
        }
        if (route.equals("POST /v4/gps/account-auth")) {
            String key = UUID.randomUUID().toString().replace("-", "");
            commuteKeys.put(s.id, key);   // a new registration replaces the earlier device's key
            return data(c, obj("account_key", key));
        }
        throw fail(Base.HR, 404, null, "지원하지 않는 요청입니다: " + route);
    }

    /** ResponseDTOV2: data. */
    private static int data(Call c, Object data) throws IOException {
        return json(c, obj("data", data));
    }

    /**
     * A V4 time record: "key" is the IV, "type" / "work_status_type_id" and "outside" are encrypted
     * with it (Aes256Cbc). "outside" is "Y" when the phone is outside every registered place
     * (PostTimeRecordRequest's outside flag, the negation of V4PlaceListSingleton.inLocation).
     */
    private JsonObject timeRecord(Session s, JsonObject office, JsonObject d, boolean etc) {
        if (str(d, "account_key") == null || !str(d, "account_key").equals(commuteKeys.get(s.id))) {
            throw fail(Base.HR, 400, null, "출퇴근 아이디로 등록된 기기가 아닙니다. 출퇴근 아이디를 다시 등록해 주세요.");
        }
        String iv = str(d, "key");
        String value = cbc(iv, str(d, etc ? "work_status_type_id" : "type"));
        String outside = cbc(iv, str(d, "outside"));
        if (value == null || outside == null) throw fail(Base.HR, 400, null, "요청 값이 올바르지 않습니다.");
        if (outside.equals("Y") && !"Y".equals(str(s.account, "allowed_outside"))) {
            throw fail(Base.HR, 400, null, "등록된 장소 안에서만 출퇴근할 수 있습니다.");
        }
        JsonObject day = day(s, today());
        String now = format(new Date(), "yyyy-MM-dd HH:mm:ss");
        String title;
        if (etc) {
            JsonObject type = find(office.getAsJsonArray("work_status_types"), "id", value);
            if (type == null) throw fail(Base.HR, 400, null, "근무 상태가 올바르지 않습니다.");
            title = str(type, "name");
            day.addProperty("status", title);
        } else if (value.equals("1")) {
            if (day.has("start_at")) throw fail(Base.HR, 400, null, "이미 출근 처리되었습니다.");
            day.addProperty("start_at", now);
            day.addProperty("in_method", "앱");
            day.remove("status");
            title = "출근";
        } else if (value.equals("2")) {
            if (!day.has("start_at")) throw fail(Base.HR, 400, null, "출근 기록이 없습니다.");
            day.addProperty("end_at", now);
            day.addProperty("out_method", "앱");
            day.remove("status");
            title = "퇴근";
        } else {
            throw fail(Base.HR, 400, null, "출퇴근 구분이 올바르지 않습니다.");
        }
        addDetail(day, now, outside.equals("Y") ? title + " (외부)" : title, value);
        return workInfo(s, today());
    }

    /** The day's work info (UserWorkInfoResultDTO) built from the records kept for it. */
    private JsonObject workInfo(Session s, String date) {
        JsonObject day = day(s, date);
        String start = str(day, "start_at"), end = str(day, "end_at");
        String status = day.has("status") ? str(day, "status") : start == null ? "출근 전" : end == null ? "근무 중" : "퇴근";
        String workTime = "";
        if (start != null) {
            long minutes = ((end != null ? parse(end, "yyyy-MM-dd HH:mm:ss") : new Date()).getTime() - parse(start, "yyyy-MM-dd HH:mm:ss").getTime()) / 60000;
            workTime = String.format("근무 %d시간 %02d분", minutes / 60, minutes % 60);
        }
        return obj("date", date, "start_at", start, "enable_start", start == null ? "Y" : "N", "end_at", end,
                "enable_end", start == null ? "N" : "Y", "enable_etc", "Y", "work_status", status,
                "work_plan_txt", str(s.account, "work_plan"), "work_time_txt", workTime,
                "allowed_outside", str(s.account, "allowed_outside"), "details", day.get("details"));
    }

    private JsonObject day(Session s, String date) {
        return days.computeIfAbsent(s.id + "|" + str(s.office, "no") + "|" + date, k -> obj("details", new JsonArray()));
    }

    private static void addDetail(JsonObject day, String time, String title, String type) {
        day.getAsJsonArray("details").add(obj("time", time, "title", title, "type", type, "check_app", "Y"));
    }

    // ---------------------------------------------------------------- places (v2 GPS places and V4 locations are one list per office)

    private JsonObject savePlace(Session s, Base base, JsonObject place, String title, String address, String lat, String lng, String range, String workPlaceId) {
        if (!s.manager()) throw fail(base, 403, "FAIL", "장소를 관리할 권한이 없습니다.");
        if (title == null || title.trim().isEmpty()) throw fail(base, 400, "FAIL", "장소 이름을 입력해 주세요.");
        double latitude, longitude;
        int radius;
        try {
            latitude = Double.parseDouble(lat);
            longitude = Double.parseDouble(lng);
            radius = (int) Math.round(Double.parseDouble(range));
        } catch (NullPointerException | NumberFormatException e) {
            throw fail(base, 400, "FAIL", "위치 정보가 올바르지 않습니다.");
        }
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180 || radius <= 0) throw fail(base, 400, "FAIL", "위치 정보가 올바르지 않습니다.");
        // An update without a work place keeps the one the place has.
        if (base == Base.HR && (place == null || workPlaceId != null) && find(s.office.getAsJsonArray("work_places"), "id", workPlaceId) == null) {
            throw fail(base, 400, null, "근무지를 선택해 주세요.");
        }
        if (place == null) {
            place = obj("id", nextId++);
            s.office.getAsJsonArray("places").add(place);
        }
        if (workPlaceId != null) place.addProperty("work_place_id", workPlaceId);
        place.addProperty("title", title.trim());
        place.addProperty("address", address);
        place.addProperty("lat", latitude);
        place.addProperty("lng", longitude);
        place.addProperty("range", String.valueOf(radius));
        return place;
    }

    private void deletePlace(Session s, Base base, String id) {
        if (!s.manager()) throw fail(base, 403, "FAIL", "장소를 관리할 권한이 없습니다.");
        JsonObject place = find(s.office.getAsJsonArray("places"), "id", id);
        if (place == null) throw fail(base, 404, "FAIL", "등록되지 않은 장소입니다.");
        s.office.getAsJsonArray("places").remove(place);
    }

    // ---------------------------------------------------------------- local search

    /** Keyword search over local_places (every word of the query must appear), nearest first around x/y. */
    private int keyword(Call c) throws IOException {
        // Any non-empty KakaoAK key passes here, whereas the real local API rejects a key it does
        // not know.
        if (!kakaoAuth(c)) return kakaoError(c, 401, "AccessDeniedError", "cannot find appkey");
        String query = c.param("query");
        if (query == null || query.trim().isEmpty()) return kakaoError(c, 400, "MissingParameter", "query parameter required");
        Double x = number(c.param("x")), y = number(c.param("y"));
        // Only size is honoured here (clamped to 1 to 15, default 15). Page, radius, rect and
        // category filters, which the real keyword API accepts, are ignored, so every answer is a
        // single page.
        int size = number(c.param("size")) == null ? 15 : Math.max(1, Math.min(15, number(c.param("size")).intValue()));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("local_places")) {
            JsonObject pl = e.getAsJsonObject();
            String text = (str(pl, "place_name") + " " + str(pl, "category_name") + " " + str(pl, "address_name") + " " + str(pl, "road_address_name")).toLowerCase();
            boolean all = true;
            for (String word : query.toLowerCase().trim().split("\\s+")) all &= text.contains(word);
            if (!all) continue;
            // The id is the result's position in this answer and place_url is empty, whereas the
            // real API returns the place's own id and its page link.
            JsonObject doc = obj("id", String.valueOf(found.size() + 1), "place_name", str(pl, "place_name"), "category_name", str(pl, "category_name"),
                    "phone", str(pl, "phone"), "address_name", str(pl, "address_name"), "road_address_name", str(pl, "road_address_name"),
                    "x", str(pl, "x"), "y", str(pl, "y"), "place_url", "",
                    "distance", x != null && y != null ? String.valueOf(Math.round(distance(y, x, pl))) : "");
            found.add(doc);
        }
        // Results are sorted by distance whenever x and y are given, whereas the real API sorts by
        // accuracy unless sort=distance is sent.
        if (x != null && y != null) found.sort((a, b) -> Long.compare(Long.parseLong(str(a, "distance")), Long.parseLong(str(b, "distance"))));
        JsonArray documents = new JsonArray();
        for (JsonObject doc : found.subList(0, Math.min(size, found.size()))) documents.add(doc);
        // is_end is always true and both counts equal the full number of matches, because paging
        // is not imitated.
        return json(c, obj("meta", obj("total_count", found.size(), "pageable_count", found.size(), "is_end", true), "documents", documents));
    }

    /** Reverse geocoder: the address of the nearest known place within 2 km; its road address only within 100 m. */
    private int coord2address(Call c) throws IOException {
        if (!kakaoAuth(c)) return kakaoError(c, 401, "AccessDeniedError", "cannot find appkey");
        Double x = number(c.param("x")), y = number(c.param("y"));
        if (x == null || y == null) return kakaoError(c, 400, "InvalidArgument", "x and y must be numbers");
        JsonObject nearest = null;
        // Only a point within 2 km of an entry in local_places gets an address. Farther away, the
        // documents list is empty, which MapReverseGeoCoder reports as a failure, whereas the real
        // API answers for any coordinate it covers.
        double best = 2000;
        for (JsonElement e : data.getAsJsonArray("local_places")) {
            double d = distance(y, x, e.getAsJsonObject());
            if (d <= best) {
                best = d;
                nearest = e.getAsJsonObject();
            }
        }
        JsonArray documents = new JsonArray();
        if (nearest != null) {
            // Each part carries only address_name, and the road address is given only within 100 m
            // of the place. The real API fills many more fields, such as region names and building
            // details.
            documents.add(obj("address", obj("address_name", str(nearest, "address_name")),
                    "road_address", best <= 100 ? obj("address_name", str(nearest, "road_address_name")) : null));
        }
        return json(c, obj("meta", obj("total_count", documents.size()), "documents", documents));
    }

    private static boolean kakaoAuth(Call c) {
        String auth = c.header("Authorization");
        return auth != null && auth.startsWith("KakaoAK ") && !auth.substring(8).trim().isEmpty();
    }

    private static int kakaoError(Call c, int status, String type, String message) throws IOException {
        return send(c.ex, status, "application/json;charset=UTF-8", GSON.toJson(obj("errorType", type, "message", message)));
    }

    /** Metres between (lat, lng) and a place's y / x. */
    private static double distance(double lat, double lng, JsonObject place) {
        double lat2 = place.get("y").getAsDouble(), lng2 = place.get("x").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- change password

    /**
     * messenger (POST userId, password encrypted as at login, type): checks the current password and
     * answers {"token"}; check?token= shows the change form; update (POST) changes the password.
     * The pages close the app's web screen through its bridge WebViewInterface.logEvent(name,
     * '{"command":"closed"}').
     */
    private int changePassword(Call c, String domain, String action) throws IOException {
        if (action.equals("messenger")) {
            String id = lower(c.param("userId"));
            JsonObject a = account(id);
            String password = decrypt(c.param("password"));
            if (!c.method.equals("POST") || a == null || !id.endsWith("@" + domain) || !str(a, "password").equals(password)) {
                return send(c.ex, 401, "application/json;charset=UTF-8", GSON.toJson(obj("result", "fail", "message", "계정 정보가 올바르지 않습니다.")));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            passwordTokens.put(token, id);
            return json(c, obj("result", "success", "token", token));
        }
        String token = c.param("token");
        JsonObject a = account(passwordTokens.get(token));
        if (a == null || !str(a, "id").endsWith("@" + domain)) {
            return page(c, "요청이 만료되었습니다. 다시 로그인해 주세요.", "", "");
        }
        String error = null;
        if (action.equals("update") && c.method.equals("POST")) {
            String password = c.param("new_password");
            if (password == null || password.length() < 8) error = "비밀번호는 8자 이상이어야 합니다.";
            else if (!password.equals(c.param("new_password_confirm"))) error = "새 비밀번호가 서로 다릅니다.";
            else if (password.equals(str(a, "password"))) error = "이전과 다른 비밀번호를 입력해 주세요.";
            if (error == null) {
                a.addProperty("password", password);
                a.remove("must_change_password");
                passwordTokens.remove(token);
                return page(c, "비밀번호가 변경되었습니다.", "", "alert('비밀번호가 변경되었습니다.'); closeView();");
            }
        }
        String form = "<form method='post' action='/" + escape(domain) + "/common/change_password/update'>"
                + "<input type='hidden' name='token' value='" + escape(token) + "'>"
                + "<p>" + escape(str(a, "id")) + "</p>"
                + "<p><input type='password' name='new_password' placeholder='새 비밀번호'></p>"
                + "<p><input type='password' name='new_password_confirm' placeholder='새 비밀번호 확인'></p>"
                + "<p><button type='submit'>변경</button></p></form>";
        return page(c, error != null ? error : "새 비밀번호를 입력해 주세요.", form, "");
    }

    private static int page(Call c, String message, String content, String script) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>비밀번호 변경</title><script>function closeView() { if (window.WebViewInterface)"
                + " window.WebViewInterface.logEvent('change_password', JSON.stringify({command: 'closed'})); }</script></head>"
                + "<body onload=\"" + script + "\"><h3>비밀번호 변경</h3><p>" + escape(message) + "</p>" + content
                + "<p><button type='button' onclick='closeView()'>닫기</button></p></body></html>";
        return send(c.ex, 200, "text/html;charset=UTF-8", html);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- crypto

    /** Reverses AESForNodejs.encrypt (login password, Util.encrypt tokens): AES/ECB, hex. Null if it is not such a text. */
    static String decrypt(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 32 != 0) return null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String packageHash = toHex(md5.digest(APP_PACKAGE.substring(0, APP_PACKAGE.lastIndexOf('.')).getBytes(UTF_8)));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5.digest(packageHash.getBytes(UTF_8)), "AES"));
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            return new String(cipher.doFinal(bytes), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reverses Aes256Cbc.encrypt with the IV the app sends (base64, URL-encoded). Null on failure. */
    static String cbc(String encodedIv, String base64) {
        try {
            byte[] iv = Base64.getDecoder().decode(URLDecoder.decode(encodedIv, UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(CBC_KEY.getBytes(UTF_8), 32), "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The device id (request token) of an account on one phone: the same after every sign-in there. */
    private static String deviceId(String accountId, String uniqueId) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(("standin|" + accountId + "|" + uniqueId).getBytes(UTF_8))).substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject account(String id) {
        return id == null ? null : find(data.getAsJsonArray("accounts"), "id", id);
    }

    private JsonObject office(String no) {
        return find(data.getAsJsonArray("offices"), "no", no);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String today() {
        return format(new Date(), "yyyy-MM-dd");
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.KOREAN).format(date);
    }

    private static Date parse(String text, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return text == null ? null : f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
