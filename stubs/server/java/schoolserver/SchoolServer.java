// Stand-in for the school's server (see the class comment below): used by the tests and the start command.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the school's server that the parents' app talks to: every path of AppService and
 * TransportService under /api/, the two GPS tracker services (FleetHunt: ?key=..&device_id=..,
 * OneQlik: a device list) and the files and images that its data name, on 127.0.0.1:8089.
 * Plain Java (com.sun.net.httpserver) and Gson. Its data: stubs/server/school-data.json. It checks
 * the school code, the login and the authorization key, and keeps what is written (in memory, until
 * reset()). Tests call {@link #start()}; the accessors below read what it holds.
 */
public class SchoolServer {

    public static final int PORT = 8089;
    public static final String HOST = "http://127.0.0.1:" + PORT;
    private static final String DATA = "stubs/server/school-data.json";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static SchoolServer instance;

    private JsonObject db;
    private int seq = 1000;

    /**
     * Starts the server and returns it; later calls return the same one. The port is bound once
     * per JVM: a Robolectric sandbox with its own copy of this class takes the port over.
     */
    public static synchronized SchoolServer start() throws IOException {
        if (instance == null) {
            SchoolServer s = new SchoolServer();
            s.reset();
            HttpServer http = (HttpServer) System.getProperties().get(SchoolServer.class.getName());
            if (http == null) {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "school-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                System.getProperties().put(SchoolServer.class.getName(), http);
            } else {
                http.removeContext("/");
            }
            http.createContext("/", s::handle);
            instance = s;
        }
        return instance;
    }

    /** Reloads the data file, dropping everything written since. */
    public synchronized void reset() throws IOException {
        File f = new File(DATA);
        InputStream in = f.exists() ? Files.newInputStream(f.toPath()) : SchoolServer.class.getResourceAsStream("/school-data.json");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            db = resolve(JsonParser.parseReader(r)).getAsJsonObject();
        }
    }

    // ---- read accessors for tests ----

    public synchronized JsonObject data() {
        return db;
    }

    public synchronized JsonArray leaves(String key) {
        return student(key).getAsJsonArray("leaves");
    }

    /** The student's help desk tickets, each with its "comments". */
    public synchronized JsonArray tickets(String key) {
        return student(key).getAsJsonArray("complaints");
    }

    public synchronized JsonArray attempts(String key) {
        return student(key).getAsJsonArray("attempts");
    }

    public synchronized JsonArray transactions(String key) {
        return student(key).getAsJsonObject("fees").getAsJsonArray("transactions");
    }

    public synchronized String password(String username) {
        return login(username).get("password").getAsString();
    }

    public synchronized JsonArray registrations() {
        return db.getAsJsonArray("registrations");
    }

    public synchronized JsonObject vehicle(String deviceId) {
        for (JsonElement v : db.getAsJsonArray("vehicles")) {
            if (s(v, "device_id").equals(deviceId)) return v.getAsJsonObject();
        }
        return null;
    }

    // ---- HTTP ----

    /** A reply the app's callbacks treat as a refusal. */
    private static class Refused extends RuntimeException {
        final int code;
        final JsonObject body;

        Refused(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> p = params(ex);
            synchronized (this) {
                r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p);
            }
        } catch (Refused e) {
            r = json(e.code, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, obj("status", 0, "error", true, "message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(r.body);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String q : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (q == null || q.isEmpty()) continue;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    private Reply route(String method, String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/files/")) return file(path.substring(7));
        if (path.startsWith("/gps/")) return gps(path.substring(5), p);
        String a = path.startsWith("/api/") ? path.substring(5) : path;
        switch (method + " " + a) {
            case "GET school": return school(p);
            case "POST parent/authenticate": return authenticate(p);
            case "GET app/detail": return ok(db.getAsJsonObject("app"));
            case "POST parent/fcm": return registerDevice(p);
            case "POST parent/change/password": return changePassword(p);
            case "GET parent/dashboard": return dashboard(p);
            case "GET parent/profile": return ok(obj("status", 1, "student_profile", profile(key(p))));
            case "GET parent/school": key(p); return ok(obj("status", 1, "school", db.get("school")));
            case "GET parent/attendance": return ok(attendance(student(keyA(p))));
            case "GET parent/homework": key(p); return ok(obj("status", 1, "homeworks", homeworks()));
            case "GET parent/timetable": key(p); return ok(obj("status", 1, "timetable", db.get("timetable")));
            case "GET parent/events": keyA(p); return ok(db.get("events"));
            case "GET parent/tests": return ok(obj("status", 1, "tests", tests(student(key(p)))));
            case "GET parent/message": key(p); return ok(obj("status", 1, "messages", db.get("messages")));
            case "GET parent/thoughts": key(p); return ok(obj("status", 1, "thoughts", db.get("thoughts")));
            case "GET parent/syllabus": key(p); return ok(obj("status", 1, "syllabuses", dated(db.getAsJsonArray("syllabuses"), "syllabus_date")));
            case "GET parent/circulars": return circulars(p);
            case "GET parent/mediagallery": key(p); return ok(obj("status", 1, "gallery", db.get("media")));
            case "GET parent/academicfiles": key(p); return ok(obj("status", 1, "academic_files", db.get("academic_files")));
            case "GET parent/gatepasses": return ok(obj("status", 1, "data", student(key(p)).get("gatepasses")));
            case "GET parent/track": return track(student(key(p)));
            case "GET parent/gallery": return ok(without(db.getAsJsonArray("galleries"), "albums"));
            case "GET parent/albums": return ok(albums(p.get("gallery_id")));
            case "GET parent/album/images": return ok(albumImages(p.get("album_id")));
            case "GET parent/videogallery": key(p); return ok(obj("status", 1, "gallery", videoGallery()));
            case "GET parent/videogallery/videos": return videos(p);
            case "GET parent/leaves": return ok(obj("status", 1, "leaves", leaveList(student(key(p)))));
            case "GET parent/leaves/config": return leaveConfig(student(key(p)));
            case "POST parent/leaves/apply": return applyLeave(student(key(p)), p);
            case "POST parent/leaves/cancel": return cancelLeave(student(key(p)), p);
            case "GET parent/complaints": return ok(without(student(keyA(p)).getAsJsonArray("complaints"), "comments"));
            case "POST parent/complaints": return saveTicket(student(key(p)), p);
            case "POST parent/comments": return saveComment(student(key(p)), p);
            case "GET fee/details": return ok(fees(student(key(p))));
            case "POST fee/redirect": return feeRedirect(student(key(p)), p);
            case "POST fee/response": return feeResponse(student(key(p)), p);
            case "GET parent/questionpapers": return ok(obj("status", 1, "timezone", tz(), "papers", papers(student(key(p)))));
            case "GET parent/vehicles": return vehicles(p.get("authorization_key"));
            case "GET rest/transport/route/list": return routes(p.get("__token__"));
            default: break;
        }
        Matcher m;
        if ((m = match("GET parent/complaints/(\\d+)", method, a)) != null) return ticket(student(key(p)), Integer.parseInt(m.group(1)));
        if ((m = match("GET parent/questionpapers/attempt/(\\d+)/result", method, a)) != null) return result(student(key(p)), Integer.parseInt(m.group(1)));
        if ((m = match("GET parent/questionpapers/(\\d+)/attempt/validate", method, a)) != null) {
            validateAttempt(student(key(p)), Integer.parseInt(m.group(1)));
            return ok(obj("status", 1, "message", "You may attempt this paper"));
        }
        if ((m = match("POST parent/questionpapers/(\\d+)/attempt", method, a)) != null) return attempt(student(key(p)), Integer.parseInt(m.group(1)));
        if ((m = match("POST parent/questionpapers/(\\d+)/(submit|quit)", method, a)) != null) {
            return submit(student(key(p)), Integer.parseInt(m.group(1)), "quit".equals(m.group(2)) ? 1 : Integer.parseInt(p.getOrDefault("submit", "0")), p);
        }
        return json(404, obj("status", 0, "error", true, "message", "Not found: " + method + " " + path));
    }

    private static Matcher match(String re, String method, String path) {
        Matcher m = Pattern.compile(re).matcher(method + " " + path);
        return m.matches() ? m : null;
    }

    // ---- school, login, account ----

    private Reply school(Map<String, String> p) {
        JsonObject school = db.getAsJsonObject("school");
        if (!s(school, "code").equalsIgnoreCase(p.getOrDefault("code", "").trim())) {
            // Non-2xx: the code screen's own failure branch says "Invalid School Code".
            throw new Refused(404, obj("status", 0, "message", "Invalid School Code"));
        }
        return ok(obj("status", 1, "school", school));
    }

    private Reply authenticate(Map<String, String> p) {
        if (!s(db.getAsJsonObject("school"), "code").equalsIgnoreCase(p.getOrDefault("school_code", ""))) {
            return ok(obj("status", 0, "message", "Unknown school"));
        }
        JsonObject login = null;
        for (JsonElement l : db.getAsJsonArray("logins")) {
            if (s(l, "username").equalsIgnoreCase(p.getOrDefault("username", "")) && s(l, "password").equals(p.get("password"))) {
                login = l.getAsJsonObject();
            }
        }
        if (login == null) return ok(obj("status", 0, "message", "Invalid user name or password"));
        JsonArray profiles = new JsonArray();
        for (JsonElement k : login.getAsJsonArray("students")) profiles.add(profile(k.getAsString()));
        return ok(obj("status", 1, "message", "Login successful", "profiles", profiles, "payment_gateways", db.get("payment_gateways")));
    }

    private Reply changePassword(Map<String, String> p) {
        JsonObject login = loginOf(key(p));
        String next = p.getOrDefault("new_password", "");
        if (!s(login, "password").equals(p.get("old_password"))) return ok(obj("status", 0, "message", "Current password is incorrect"));
        if (next.trim().length() < 6) return ok(obj("status", 0, "message", "New password must have at least 6 characters"));
        if (!next.equals(p.get("confirm_password"))) return ok(obj("status", 0, "message", "New and confirm password do not match"));
        login.addProperty("password", next);
        return ok(obj("status", 1, "message", "Password changed successfully"));
    }

    private Reply registerDevice(Map<String, String> p) {
        String key = key(p);
        JsonObject reg = obj("authorization_key", key, "fcm_token", p.get("fcm_token"), "registered_at", now());
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("device[")) reg.addProperty(e.getKey().substring(7, e.getKey().length() - 1), e.getValue());
        }
        JsonArray regs = registrations();
        for (int i = regs.size() - 1; i >= 0; i--) {
            if (s(regs.get(i), "authorization_key").equals(key) && s(regs.get(i), "id").equals(s(reg, "id"))) regs.remove(i);
        }
        regs.add(reg);
        return ok(obj("status", 1, "message", "Device registered", "file_base_url", db.get("file_base_url")));
    }

    private JsonObject login(String username) {
        for (JsonElement l : db.getAsJsonArray("logins")) {
            if (s(l, "username").equals(username)) return l.getAsJsonObject();
        }
        return null;
    }

    private JsonObject loginOf(String key) {
        for (JsonElement l : db.getAsJsonArray("logins")) {
            if (l.getAsJsonObject().getAsJsonArray("students").contains(new JsonPrimitive(key))) return l.getAsJsonObject();
        }
        return null;
    }

    /** The authorization key, refused (the reply the callbacks handle: status 0, code 101, error) when unknown. */
    private String key(Map<String, String> p) {
        String key = p.get("authorization_key");
        if (key == null || !db.getAsJsonObject("students").has(key)) throw new Refused(200, authError());
        return key;
    }

    /** The same for the replies that the app reads as a JSON array: those get a non-2xx refusal. */
    private String keyA(Map<String, String> p) {
        try {
            return key(p);
        } catch (Refused e) {
            throw new Refused(401, e.body);
        }
    }

    private static JsonObject authError() {
        return obj("status", 0, "code", 101, "error", true, "message", "Invalid authorization key");
    }

    private JsonObject student(String key) {
        return db.getAsJsonObject("students").getAsJsonObject(key);
    }

    /** The student_profile the app stores: the record's profile, with the school, menus and transport. */
    private JsonObject profile(String key) {
        JsonObject st = student(key);
        JsonObject p = st.getAsJsonObject("profile").deepCopy();
        p.addProperty("authorization_key", key);
        p.add("school", db.get("school"));
        JsonArray menus = new JsonArray();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("permissions").entrySet()) {
            menus.add(obj("name", e.getKey(), "display_name", e.getValue(), "icon_path", HOST + "/files/icons/" + e.getKey() + ".png"));
        }
        p.add("app_permissions", menus);
        if (st.has("transport")) {
            JsonObject setting = db.getAsJsonObject("trackers").getAsJsonObject(s(st, "transport")).deepCopy();
            setting.addProperty("name", s(st, "transport"));
            p.add("transport_setting", setting);
        }
        return p;
    }

    // ---- reads ----

    private Reply dashboard(Map<String, String> p) {
        JsonObject st = student(key(p));
        String today = LocalDate.now().format(DAY);
        String code = "NA";
        for (JsonElement d : attendance(st)) {
            if (s(d, "date").equals(today)) code = s(d, "attendance");
        }
        JsonObject homework = null;
        for (JsonElement h : db.getAsJsonArray("homeworks")) {
            if (s(h, "homework_date").equals(today)) {
                StringBuilder b = new StringBuilder();
                for (Map.Entry<String, JsonElement> e : h.getAsJsonObject().getAsJsonObject("homework_json").entrySet()) {
                    b.append(b.length() > 0 ? "\n" : "").append(s(e.getValue(), "name")).append(": ").append(s(e.getValue(), "homework"));
                }
                homework = obj("homework", b.toString(), "date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy")));
            }
        }
        JsonArray messages = db.getAsJsonArray("messages");
        return ok(obj("status", 1, "student_profile", profile(key(p)), "attendance", obj("attendance", code),
                "slider", db.get("slider"), "homework", homework, "message", messages.size() > 0 ? messages.get(0) : null,
                "fees", st.getAsJsonObject("fees").get("fees")));
    }

    /** The record's codes, one per day up to today ('-' = no record). */
    private static JsonArray attendance(JsonObject st) {
        String codes = s(st, "attendance");
        JsonArray days = new JsonArray();
        for (int i = 0; i < codes.length(); i++) {
            char c = codes.charAt(i);
            if (c != '-') days.add(obj("date", LocalDate.now().minusDays(codes.length() - 1 - i).format(DAY), "attendance", String.valueOf(c)));
        }
        return days;
    }

    private JsonArray homeworks() {
        JsonArray list = new JsonArray();
        for (JsonElement h : db.getAsJsonArray("homeworks")) {
            list.add(obj("homework_date", s(h, "homework_date"), "homework_json", h.getAsJsonObject().get("homework_json").toString()));
        }
        return list;
    }

    private JsonObject tests(JsonObject st) {
        JsonObject tests = new JsonObject();
        for (JsonElement sub : st.getAsJsonObject("profile").getAsJsonArray("subjects")) {
            JsonElement t = db.getAsJsonObject("tests").get(s(sub, "id"));
            tests.add(s(sub, "id"), t != null ? t : new JsonArray());
        }
        return tests;
    }

    /** Adds "date" (day number) and "month" (short name) taken from the record's dateKey. */
    private static JsonArray dated(JsonArray list, String dateKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            LocalDate d = LocalDate.parse(s(o, dateKey), DAY);
            o.addProperty("date", d.format(DateTimeFormatter.ofPattern("dd")));
            o.addProperty("month", d.format(DateTimeFormatter.ofPattern("MMM")));
            out.add(o);
        }
        return out;
    }

    private Reply circulars(Map<String, String> p) {
        key(p);
        JsonArray all = dated(db.getAsJsonArray("circulars"), "circular_date");
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "20"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) page.add(all.get(i));
        return ok(obj("status", 1, "circulars", page));
    }

    private JsonArray albums(String galleryId) {
        JsonArray out = new JsonArray();
        for (JsonElement g : db.getAsJsonArray("galleries")) {
            if (galleryId != null && !s(g, "id").equals(galleryId)) continue;
            for (JsonElement a : g.getAsJsonObject().getAsJsonArray("albums")) {
                JsonObject o = a.getAsJsonObject().deepCopy();
                o.addProperty("count", o.remove("images").getAsJsonArray().size());
                out.add(o);
            }
        }
        return out;
    }

    private JsonArray albumImages(String albumId) {
        for (JsonElement g : db.getAsJsonArray("galleries")) {
            for (JsonElement a : g.getAsJsonObject().getAsJsonArray("albums")) {
                if (s(a, "id").equals(albumId)) return a.getAsJsonObject().getAsJsonArray("images");
            }
        }
        throw new Refused(404, obj("status", 0, "error", true, "message", "Album not found"));
    }

    private JsonArray videoGallery() {
        JsonArray out = new JsonArray();
        for (JsonElement g : db.getAsJsonArray("video_gallery")) {
            JsonObject o = g.getAsJsonObject().deepCopy();
            o.addProperty("count", o.remove("videos").getAsJsonArray().size());
            out.add(o);
        }
        return out;
    }

    private Reply videos(Map<String, String> p) {
        key(p);
        for (JsonElement g : db.getAsJsonArray("video_gallery")) {
            if (s(g, "id").equals(p.get("album_id"))) return ok(obj("status", 1, "videos", g.getAsJsonObject().get("videos")));
        }
        return ok(obj("status", 0, "message", "Album not found"));
    }

    private JsonObject fees(JsonObject st) {
        JsonObject f = st.getAsJsonObject("fees");
        return obj("status", 1, "fees", f.get("fees"), "installments", f.get("installments"), "receipts", f.get("receipts"), "transactions", f.get("transactions"));
    }

    // ---- leaves ----

    private JsonArray leaveList(JsonObject st) {
        JsonArray out = new JsonArray();
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd MMM yyyy");
        for (JsonElement e : st.getAsJsonArray("leaves")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            LocalDate from = LocalDate.parse(s(o, "from_date")), to = LocalDate.parse(s(o, "to_date"));
            o.addProperty("date", from.equals(to) ? from.format(shown) : from.format(shown) + " to " + to.format(shown));
            o.addProperty("cancellable", "Pending".equalsIgnoreCase(s(o, "status")) && !from.isBefore(LocalDate.now()));
            out.add(o);
        }
        return out;
    }

    private Reply leaveConfig(JsonObject st) {
        if (st.has("leave_closed")) return ok(obj("status", 0, "message", st.get("leave_closed")));
        return ok(obj("status", 1, "message", ""));
    }

    private Reply applyLeave(JsonObject st, Map<String, String> p) {
        if (st.has("leave_closed")) return ok(obj("status", 0, "message", st.get("leave_closed")));
        LocalDate from, to;
        try {
            from = LocalDate.parse(p.getOrDefault("from_date", ""));
            to = LocalDate.parse(p.getOrDefault("to_date", ""));
        } catch (Exception e) {
            return ok(obj("status", 0, "message", "Select the dates of the leave"));
        }
        String reason = p.getOrDefault("reason", "").trim();
        if (reason.isEmpty()) return ok(obj("status", 0, "message", "Enter the reason"));
        if (from.isBefore(LocalDate.now())) return ok(obj("status", 0, "message", "From Date Must Be Greater Than Or Equal To Current Date"));
        if (to.isBefore(from)) return ok(obj("status", 0, "message", "To date must not be before from date"));
        JsonArray leaves = st.getAsJsonArray("leaves");
        for (JsonElement l : leaves) {
            boolean live = !"Cancelled".equalsIgnoreCase(s(l, "status")) && !"Rejected".equalsIgnoreCase(s(l, "status"));
            if (live && !LocalDate.parse(s(l, "from_date")).isAfter(to) && !LocalDate.parse(s(l, "to_date")).isBefore(from)) {
                return ok(obj("status", 0, "message", "A leave is already applied for these dates"));
            }
        }
        JsonArray all = new JsonArray();
        all.add(obj("id", ++seq, "from_date", from.toString(), "to_date", to.toString(), "reason", reason, "status", "Pending", "applied_at", now()));
        all.addAll(leaves);
        st.add("leaves", all);
        return ok(obj("status", 1, "message", "Leave applied successfully"));
    }

    private Reply cancelLeave(JsonObject st, Map<String, String> p) {
        for (JsonElement l : leaveList(st)) {
            if (s(l, "id").equals(p.get("id")) && l.getAsJsonObject().get("cancellable").getAsBoolean()) {
                for (JsonElement stored : st.getAsJsonArray("leaves")) {
                    if (s(stored, "id").equals(p.get("id"))) stored.getAsJsonObject().addProperty("status", "Cancelled");
                }
                return ok(obj("status", 1, "message", "Leave cancelled"));
            }
        }
        return ok(obj("status", 0, "message", "This leave cannot be cancelled"));
    }

    // ---- help desk ----

    private Reply ticket(JsonObject st, int id) {
        JsonObject t = findTicket(st, id);
        JsonObject complaint = t.deepCopy();
        return ok(obj("status", 1, "complaint", complaint, "comments", complaint.remove("comments")));
    }

    private JsonObject findTicket(JsonObject st, int id) {
        for (JsonElement t : st.getAsJsonArray("complaints")) {
            if (t.getAsJsonObject().get("ticket_id").getAsInt() == id) return t.getAsJsonObject();
        }
        throw new Refused(200, obj("status", 0, "error", true, "message", "Ticket not found"));
    }

    private Reply saveTicket(JsonObject st, Map<String, String> p) {
        String title = p.getOrDefault("title", "").trim(), description = p.getOrDefault("description", "").trim();
        if (title.isEmpty() || description.isEmpty()) return ok(obj("status", 0, "message", "Enter the title and the description"));
        int id = 300;
        for (Map.Entry<String, JsonElement> other : db.getAsJsonObject("students").entrySet()) {
            for (JsonElement t : other.getValue().getAsJsonObject().getAsJsonArray("complaints")) id = Math.max(id, t.getAsJsonObject().get("ticket_id").getAsInt());
        }
        JsonArray all = new JsonArray();
        all.add(obj("ticket_id", id + 1, "title", title, "description", description, "status", "pending", "created_at", now(), "comments", new JsonArray()));
        all.addAll(st.getAsJsonArray("complaints"));
        st.add("complaints", all);
        return ok(obj("status", 1, "message", "Your request #" + (id + 1) + " is saved", "ticket_id", id + 1));
    }

    private Reply saveComment(JsonObject st, Map<String, String> p) {
        JsonObject t = findTicket(st, Integer.parseInt(p.getOrDefault("complaint_id", "0")));
        String comment = p.getOrDefault("comment", "").trim();
        if (comment.isEmpty()) return ok(obj("status", 0, "error", true, "message", "Please Enter Comment"));
        t.getAsJsonArray("comments").add(obj("comment", comment, "created_at", now(), "by", "parent"));
        if ("resolved".equals(s(t, "status")) || "closed".equals(s(t, "status"))) t.addProperty("status", "response_awaited");
        return ok(obj("status", 1, "message", "Comment saved"));
    }

    // ---- fees ----

    private Reply feeRedirect(JsonObject st, Map<String, String> p) {
        double amount;
        try {
            amount = Double.parseDouble(p.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return ok(obj("status", 0, "error", true, "message", "Please Enter Amount"));
        String ref = "TXN-" + (++seq);
        transactionsOf(st).add(obj("amount", p.get("amount"), "transaction_reference", ref, "created_at", now(), "status", "initiated"));
        return ok(obj("status", 1, "txn_reference", ref, "amount", p.get("amount")));
    }

    private Reply feeResponse(JsonObject st, Map<String, String> p) {
        for (JsonElement e : transactionsOf(st)) {
            JsonObject t = e.getAsJsonObject();
            if (!s(t, "transaction_reference").equals(p.get("txn_reference")) || !"initiated".equals(s(t, "status"))) continue;
            boolean paid = "success".equalsIgnoreCase(p.get("status"));
            t.addProperty("status", paid ? "Success" : "failed");
            t.addProperty("pg_reference", p.get("pg_reference"));
            if (paid) {
                JsonObject f = st.getAsJsonObject("fees");
                JsonObject sum = f.getAsJsonObject("fees");
                double left = Math.max(0, sum.get("outstanding").getAsDouble() - t.get("amount").getAsDouble());
                sum.addProperty("outstanding", left == Math.rint(left) ? (Number) (long) left : left);
                f.getAsJsonArray("receipts").add(obj("receipt_no", "R-" + (++seq), "amount", s(t, "amount"), "receipt_date", LocalDate.now().format(DAY), "payment_method", "Online"));
            }
            return ok(obj("status", 1, "message", paid ? "Payment recorded" : "Payment failed"));
        }
        return ok(obj("status", 0, "error", true, "message", "Unknown transaction"));
    }

    private static JsonArray transactionsOf(JsonObject st) {
        return st.getAsJsonObject("fees").getAsJsonArray("transactions");
    }

    // ---- question papers ----

    private String tz() {
        return s(db, "timezone");
    }

    private LocalDateTime nowTz() {
        return LocalDateTime.now(ZoneId.of(tz()));
    }

    private JsonObject paper(int id) {
        for (JsonElement q : db.getAsJsonArray("question_papers")) {
            if (q.getAsJsonObject().get("id").getAsInt() == id) return q.getAsJsonObject();
        }
        throw new Refused(200, obj("status", 0, "message", "Question paper not found"));
    }

    private static JsonObject attemptOf(JsonObject st, String field, int id) {
        for (JsonElement a : st.getAsJsonArray("attempts")) {
            if (a.getAsJsonObject().get(field).getAsInt() == id) return a.getAsJsonObject();
        }
        return null;
    }

    private JsonObject papers(JsonObject st) {
        JsonObject out = obj("pending", new JsonArray(), "upcoming", new JsonArray(), "attempted", new JsonArray(), "not_attempted", new JsonArray());
        LocalDateTime now = nowTz();
        for (JsonElement e : db.getAsJsonArray("question_papers")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            q.remove("questions");
            JsonObject a = attemptOf(st, "paper_id", q.get("id").getAsInt());
            String tab;
            if (a != null) {
                q.add("attempt_id", a.get("id"));
                q.add("is_submitted", a.get("is_submitted"));
                q.add("obtained_marks", a.get("obtained_marks"));
                tab = "attempted";
            } else if (now.isBefore(LocalDateTime.parse(s(q, "start_at"), TIME))) {
                tab = "upcoming";
            } else if (now.isAfter(LocalDateTime.parse(s(q, "end_at"), TIME))) {
                tab = "not_attempted";
            } else {
                tab = "pending";
            }
            out.getAsJsonArray(tab).add(q);
        }
        return out;
    }

    private void validateAttempt(JsonObject st, int paperId) {
        JsonObject q = paper(paperId);
        JsonObject a = attemptOf(st, "paper_id", paperId);
        if (a != null && a.get("is_submitted").getAsInt() == 1) throw new Refused(200, obj("status", 0, "message", "You have already submitted this paper"));
        LocalDateTime now = nowTz();
        if (now.isBefore(LocalDateTime.parse(s(q, "start_at"), TIME)) || now.isAfter(LocalDateTime.parse(s(q, "end_at"), TIME))) {
            throw new Refused(200, obj("status", 0, "message", "This paper is not open for attempts now"));
        }
    }

    /** Starts (or resumes) the attempt: the questions without their keys, with the answers saved so far. */
    private Reply attempt(JsonObject st, int paperId) {
        validateAttempt(st, paperId);
        JsonObject a = attemptOf(st, "paper_id", paperId);
        if (a == null) {
            a = obj("id", ++seq, "paper_id", paperId, "started_at", nowTz().format(TIME), "is_submitted", 0, "answers", new JsonObject());
            st.getAsJsonArray("attempts").add(a);
        }
        JsonArray questions = paper(paperId).getAsJsonArray("questions").deepCopy();
        JsonObject answers = a.getAsJsonObject("answers");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            q.remove("correct");
            JsonElement ans = answers.has("" + i) ? answers.getAsJsonObject("" + i).get("answer") : null;
            if (ans == null || ans.isJsonNull()) continue;
            if ("subjective".equals(s(q, "type"))) {
                q.add("answer", ans);
                continue;
            }
            JsonArray picked = ans.isJsonArray() ? ans.getAsJsonArray() : new JsonArray();
            if (!ans.isJsonArray()) picked.add(ans);
            StringBuilder b = new StringBuilder();
            for (JsonElement x : picked) {
                b.append(x.getAsString()).append(',');
                q.getAsJsonArray("options").get(x.getAsInt()).getAsJsonObject().addProperty("selected", true);
            }
            q.addProperty("answer", b.toString());
        }
        return ok(obj("status", 1, "question_paper_attempt_id", a.get("id"), "timezone", tz(), "started_at", a.get("started_at"), "questions", questions));
    }

    /** Saves the answers (submit 0) or submits the paper (submit 1, or a quit) and marks it. */
    private Reply submit(JsonObject st, int attemptId, int submit, Map<String, String> p) {
        JsonObject a = attemptOf(st, "id", attemptId);
        if (a == null) return ok(obj("status", 0, "message", "Attempt not found"));
        if (a.get("is_submitted").getAsInt() == 1) return ok(obj("status", 0, "message", "You have already submitted this paper"));
        if (p.getOrDefault("answers", "").startsWith("{")) a.add("answers", JsonParser.parseString(p.get("answers")));
        if (p.containsKey("reason")) a.addProperty("quit_reason", p.get("reason"));
        if (submit != 1) return ok(obj("status", 1, "message", "Answers saved"));
        a.addProperty("is_submitted", 1);
        a.addProperty("submitted_at", nowTz().format(TIME));
        JsonArray questions = paper(a.get("paper_id").getAsInt()).getAsJsonArray("questions");
        int marks = 0;
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            JsonElement ans = a.getAsJsonObject("answers").has("" + i) ? a.getAsJsonObject("answers").getAsJsonObject("" + i).get("answer") : null;
            JsonElement key = q.get("correct");
            if (key != null && ans != null && !ans.isJsonNull() && sorted(key).equals(sorted(ans))) marks += q.get("max_marks").getAsInt();
        }
        a.addProperty("obtained_marks", String.valueOf(marks));
        return ok(obj("status", 1, "message", "Paper submitted"));
    }

    private static String sorted(JsonElement e) {
        if (!e.isJsonArray()) return e.getAsString();
        return new Gson().fromJson(e, java.util.TreeSet.class).toString();
    }

    private Reply result(JsonObject st, int attemptId) {
        JsonObject a = attemptOf(st, "id", attemptId);
        if (a == null || a.get("is_submitted").getAsInt() != 1) throw new Refused(404, obj("status", 0, "error", true, "message", "Result not found"));
        JsonObject q = paper(a.get("paper_id").getAsInt());
        if (q.get("result_published").getAsInt() != 1) throw new Refused(404, obj("status", 0, "error", true, "message", "Result not published"));
        String text = "Result: " + s(q, "title") + " - " + s(st.getAsJsonObject("profile"), "name") + " - marks " + s(a, "obtained_marks") + "/" + s(q, "max_marks");
        return new Reply(200, "application/pdf", pdf(text));
    }

    // ---- transport and GPS trackers ----

    private Reply track(JsonObject st) {
        if (!st.has("vehicle_id")) return ok(obj("status", 0, "message", "No bus is assigned to this student"));
        JsonObject v = vehicleById(st.get("vehicle_id").getAsInt());
        JsonObject t = db.getAsJsonObject("trackers").getAsJsonObject(s(st, "transport")).deepCopy();
        t.addProperty("name", s(st, "transport"));
        t.add("device_id", v.get("device_id"));
        t.add("vehicle_id", v.get("id"));
        t.add("bus_no", v.get("bus_no"));
        t.add("vehicle_no", v.get("vehicle_no"));
        return ok(obj("status", 1, "tracker", t));
    }

    private JsonObject vehicleById(int id) {
        for (JsonElement v : db.getAsJsonArray("vehicles")) {
            if (v.getAsJsonObject().get("id").getAsInt() == id) return v.getAsJsonObject();
        }
        return null;
    }

    /** TransportService's envelope (ZResponse): status, code (101 = authentication failed), message, data. */
    private Reply vehicles(String key) {
        if (key == null || student(key) == null) return ok(obj("status", 0, "code", 101, "message", "Authentication failed"));
        JsonArray list = new JsonArray();
        for (JsonElement v : db.getAsJsonArray("vehicles")) {
            list.add(obj("id", v.getAsJsonObject().get("id"), "bus_no", s(v, "bus_no"), "vehicle_no", s(v, "vehicle_no"), "device_id", s(v, "device_id")));
        }
        return ok(obj("status", 1, "code", 0, "message", "", "data", list));
    }

    private Reply routes(String token) {
        if (token == null || student(token) == null) return ok(obj("status", 0, "code", 101, "message", "Authentication failed"));
        return ok(obj("status", 1, "code", 0, "message", "", "data", db.get("routes")));
    }

    private Reply gps(String path, Map<String, String> p) {
        JsonObject trackers = db.getAsJsonObject("trackers");
        if (path.equals("fleethunt")) {
            if (!s(trackers.get("fleet_hunt_gps_tracker"), "key").equals(p.get("key"))) return ok(obj("status", 0, "message", "Invalid key"));
            JsonObject v = vehicle(p.get("device_id"));
            if (v == null) return ok(obj("status", 0, "message", "Unknown device"));
            move(v);
            // Speed and ignition are fixed at "28" and "1", and the server time is taken at the
            // read, whereas a tracker service reports what the device last measured.
            return ok(obj("status", 1, "device", obj("latitude", String.format(Locale.ROOT, "%.6f", v.get("lat").getAsDouble()),
                    "longitude", String.format(Locale.ROOT, "%.6f", v.get("lng").getAsDouble()), "ignition", "1", "server_time", now(),
                    "speed", "28", "angle", String.valueOf(v.get("heading").getAsInt()), "address", v.get("address"))));
        }
        if (path.equals("oneqlik/devices")) {
            if (!s(trackers.get("one_qlik"), "key").equals(p.get("access_token"))) {
                throw new Refused(401, obj("message", "Invalid access token"));
            }
            JsonArray devices = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("vehicles")) {
                JsonObject v = e.getAsJsonObject();
                move(v);
                // Every device reads as ignition-locked and updated today, which are fixed values
                // where a tracker service gives each device's own state.
                devices.add(obj("Device_ID", s(v, "device_id"), "Device_Name", s(v, "bus_no"), "last_location", obj("lat", v.get("lat"), "long", v.get("lng")),
                        "ignitionLock", true, "status_updated_at", LocalDate.now().format(DAY), "heading", String.valueOf(v.get("heading").getAsInt())));
            }
            return ok(obj("devices", devices));
        }
        return json(404, obj("status", 0, "message", "Not found"));
    }

    /** About 40 m along the heading, turning 10 degrees at each read. */
    private static void move(JsonObject v) {
        // Each read moves the vehicle and turns it, so a map that polls sees it drive round a
        // circle; a real tracker service reports the device's measured position and heading
        // instead.
        double h = Math.toRadians(v.get("heading").getAsDouble());
        v.addProperty("lat", v.get("lat").getAsDouble() + 0.00036 * Math.cos(h));
        v.addProperty("lng", v.get("lng").getAsDouble() + 0.00036 * Math.sin(h));
        v.addProperty("heading", (v.get("heading").getAsInt() + 10) % 360);
    }

    // ---- files ----

    /** A file that the data name: from stubs/server/files/ if there, else made here (image, PDF or text). */
    private Reply file(String name) throws IOException {
        String type = named(db, HOST + "/files/" + name, name);
        if (type == null && name.startsWith("icons/") && name.endsWith(".png")
                && db.getAsJsonObject("permissions").has(name.substring(6, name.length() - 4))) type = "";
        if (type == null || name.contains("..")) return json(404, obj("status", 0, "error", true, "message", "No such file"));
        if (type.isEmpty()) {
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".pdf") ? "application/pdf" : "text/plain";
        }
        File f = new File("stubs/server/files", name);
        if (f.isFile()) return new Reply(200, type, Files.readAllBytes(f.toPath()));
        // With no stored file, an image is drawn here as a plain 64 by 48 block whose hue comes
        // from the name's hash, where a file server would return the stored picture.
        if (type.startsWith("image/")) {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, type.endsWith("png") ? "png" : "jpg", out);
            return new Reply(200, type, out.toByteArray());
        }
        if (type.equals("application/pdf")) return new Reply(200, type, pdf(s(db.get("school"), "name") + " - " + name));
        return new Reply(200, type + "; charset=utf-8", (s(db.get("school"), "name") + "\n" + name + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The file_type that the data give the file (its url, or a file_path relative to file_base_url),
     * "" when the data name it without one, null when they do not name it.
     */
    private static String named(JsonElement e, String url, String rel) {
        if (e.isJsonPrimitive()) return e.getAsString().equals(url) || e.getAsString().equals(rel) ? "" : null;
        Iterable<JsonElement> children = e.isJsonArray() ? e.getAsJsonArray() : null;
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("file_type") && (url.equals(s(o, "file_path")) || rel.equals(s(o, "file_path")))) return s(o, "file_type");
            children = o.asMap().values();
        }
        if (children != null) {
            for (JsonElement x : children) {
                String t = named(x, url, rel);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 14 Tf 40 780 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- JSON helpers ----

    private static Reply ok(JsonElement body) {
        return json(200, body);
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v));
        }
        return o;
    }

    private static String s(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonArray without(JsonArray list, String key) {
        JsonArray out = list.deepCopy();
        for (JsonElement e : out) e.getAsJsonObject().remove(key);
        return out;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Replaces "@host" and "@today[+-N][ time]" in the data's strings. */
    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(resolve(x.getValue()));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("@host")) return new JsonPrimitive(HOST + v.substring(5));
            Matcher m = Pattern.compile("@today([+-]\\d+)?(.*)").matcher(v);
            if (m.matches()) {
                LocalDate d = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
                return new JsonPrimitive(d.format(DAY) + m.group(2));
            }
        }
        return e;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
