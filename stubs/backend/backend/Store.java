package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** data.json (read once) and the state kept while the server runs. */
class Store {
    final JsonObject data;
    Path dir;                                               // data.json's folder; media/ holds the video
    final Random random = new Random();
    private int seq = 1000;

    final Map<String, String> sms = new HashMap<>();        // phone -> last code sent
    final Map<String, String> texts = new HashMap<>();      // phone -> last gateway text
    final Map<String, Integer> shares = new HashMap<>();    // infoId -> share count
    final Map<String, String> captcha = new HashMap<>();    // deviceId -> answer
    final Map<String, JsonObject> users = new HashMap<>();  // userid -> user
    final Map<String, String> tokens = new HashMap<>();     // token -> userid
    final Map<String, JsonObject> tickets = new HashMap<>(); // unified-login ticket -> {loginname, usertype}
    final Map<String, JsonObject> companies = new HashMap<>();
    final Map<String, JsonObject> calcs = new HashMap<>();   // calculator uuid -> chosen tags
    final Map<String, Integer> views = new HashMap<>();      // infoId -> browse count
    final List<JsonObject> employees = new ArrayList<>();
    final List<JsonObject> collections = new ArrayList<>();
    final List<JsonObject> reminds = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> subscriptions = new ArrayList<>();
    final List<JsonObject> consults = new ArrayList<>();
    final List<JsonObject> zoneCollects = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> answers = new ArrayList<>();
    final List<String> labels = new ArrayList<>();
    final Set<String> refused = new HashSet<>();
    final Set<String> windowShown = new HashSet<>();   // devices the tag window was shown to

    private Store(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            // dates are kept as day offsets from today, so the calendar stays current
            p.addProperty("startDate", LocalDate.now().plusDays(p.get("startDays").getAsInt()).toString());
            p.addProperty("endDate", LocalDate.now().plusDays(p.get("endDays").getAsInt()).toString());
        }
        for (JsonElement e : data.getAsJsonArray("feedbacks")) feedbacks.add(e.getAsJsonObject());
    }

    /** Reads data.json: -Dbackend.data, else stubs/backend/data.json from the working folder or a parent. */
    static Store load() throws IOException {
        String given = System.getProperty("backend.data");
        Path p = given != null ? Paths.get(given) : null;
        for (Path dir = Paths.get("").toAbsolutePath(); p == null && dir != null; dir = dir.getParent()) {
            Path c = dir.resolve("stubs/backend/data.json");
            if (Files.exists(c)) p = c;
        }
        if (p == null) throw new IOException("backend: stubs/backend/data.json not found");
        String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8).replace("{today}", today());
        Store st = new Store(JsonParser.parseString(text).getAsJsonObject());
        st.dir = p.toAbsolutePath().getParent();
        return st;
    }

    String nextId(String prefix) { return prefix + (++seq); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String today() { return LocalDate.now().toString(); }

    // ---- users and tokens

    JsonObject userByToken(String token) { String id = tokens.get(token); return id == null ? null : users.get(id); }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (phone.equals(str(u, "phone"))) return u;
        return null;
    }

    String tokenOf(String phone) {
        JsonObject u = userByPhone(phone);
        for (Map.Entry<String, String> t : tokens.entrySet()) if (u != null && t.getValue().equals(str(u, "userid"))) return t.getKey();
        return null;
    }

    JsonObject newUser(String phone, String name, String userType) {
        JsonObject u = new JsonObject();
        String id = nextId("U");
        u.addProperty("userid", id);
        u.addProperty("phone", phone);
        u.addProperty("userName", name);
        u.addProperty("userType", userType);
        u.addProperty("companyId", "");
        u.addProperty("userEditStatus", "0");
        u.addProperty("city", "青岛市");
        u.addProperty("avatarUrl", "{base}media/avatar.png");
        u.addProperty("policyQrCodeUrl", "{base}qr?text=" + id);
        users.put(id, u);
        return u;
    }

    /** Issues a token for the user: {access_token, base_id} as the login callers read it. */
    JsonObject issueToken(JsonObject u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(u, "userid"));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "bearer");
        o.addProperty("base_id", str(u, "userid"));
        return o;
    }

    /** The profile the app stores after login (UserInfo). */
    JsonObject userInfo(JsonObject u) {
        JsonObject o = u.deepCopy();
        JsonObject c = companies.get(str(u, "companyId"));
        o.addProperty("companyName", c == null ? "" : str(c, "companyName"));
        o.addProperty("companyEditStatus", c == null ? "0" : str(c, "editStatus"));
        return o;
    }

    String code() { return String.format("%06d", random.nextInt(1000000)); }

    // ---- data helpers

    JsonArray list(String name) { return data.getAsJsonArray(name); }

    List<JsonObject> objects(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : list(name)) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject byId(String listName, String id) {
        for (JsonObject o : objects(listName)) if (id.equals(str(o, "baseId"))) return o;
        return null;
    }

    JsonArray dict(String typeNo) {
        JsonArray a = data.getAsJsonObject("dicts").getAsJsonArray(typeNo);
        return a == null ? new JsonArray() : a;
    }

    String dictName(String typeNo, String id) {
        for (JsonElement e : dict(typeNo)) if (id.equals(str(e.getAsJsonObject(), "baseId"))) return str(e.getAsJsonObject(), "baseName");
        return "";
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Set<String> ids(String csv) {
        return Arrays.stream(csv.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
    }

    /** True when the wanted ids are empty, the item's field is empty (applies to all), or they share an id. */
    static boolean fits(JsonObject item, String field, String wanted) {
        Set<String> w = ids(wanted), have = ids(str(item, field));
        if (w.isEmpty() || have.isEmpty()) return true;
        for (String s : w) if (have.contains(s)) return true;
        return false;
    }

    static boolean contains(JsonObject item, String text, String... fields) {
        if (text.isEmpty()) return true;
        for (String f : fields) if (str(item, f).contains(text)) return true;
        return false;
    }

    /** Company age range "a,b" / "10" / "T" against a project's "min,max" years (empty = any). */
    static boolean fitsYears(JsonObject p, String wanted) {
        String have = str(p, "buildYear");
        if (wanted.isEmpty() || have.isEmpty()) return true;
        String[] w = wanted.split(","), h = have.split(",");
        double wl = wanted.equals("T") ? 10 : Double.parseDouble(w[0]), wh = w.length > 1 ? Double.parseDouble(w[1]) : 1000;
        double hl = Double.parseDouble(h[0]), hh = h.length > 1 ? Double.parseDouble(h[1]) : 1000;
        return wl < hh && hl < wh;
    }

    // ---- projects

    /** A project row as the lists read it (PolicyCaledarDto / RelevantProjectDto fields). */
    JsonObject projectRow(JsonObject p) {
        JsonObject o = p.deepCopy();
        LocalDate start = LocalDate.parse(str(p, "startDate")), end = LocalDate.parse(str(p, "endDate")), t = LocalDate.now();
        String status = !"1".equals(str(p, "reportType")) ? "申请中" : t.isBefore(start) ? "未开始" : t.isAfter(end) ? "已结束" : "申请中";
        o.addProperty("reportStatus", status);
        o.addProperty("reportDay", t.isAfter(end) ? "申报结束" : String.valueOf(ChronoUnit.DAYS.between(t, end)));
        o.addProperty("suportType", str(p, "supportType"));
        o.addProperty("projectTitle", str(p, "title"));
        o.addProperty("projectId", str(p, "baseId"));
        o.addProperty("browseNum", views.getOrDefault(str(p, "baseId"), 0) + p.get("browseBase").getAsInt());
        return o;
    }

    List<JsonObject> projects(Predicate<JsonObject> filter) {
        return objects("projects").stream().filter(filter).map(this::projectRow).collect(Collectors.toList());
    }

    /** Does the project apply in this area (district id)? City-wide and higher levels apply everywhere. */
    boolean inArea(JsonObject p, String area) {
        String level = str(p, "level");
        return area.isEmpty() || !level.matches("\\d+") || level.equals(area);
    }

    /** Projects matching a company profile (industry, scale, attributes, area). */
    List<JsonObject> matchCompany(JsonObject c) {
        return projects(p -> "1".equals(str(p, "projectType")) && c != null && inArea(p, str(c, "area"))
                && fits(p, "industry", str(c, "industrys")) && fits(p, "compScale", str(c, "compScale"))
                && fits(p, "compAttribute", str(c, "compAttributes")));
    }

    /** Projects matching a personal profile (policy types, special groups, area). */
    List<JsonObject> matchPerson(JsonObject u) {
        return projects(p -> "2".equals(str(p, "projectType")) && inArea(p, str(u, "area"))
                && fits(p, "useType", str(u, "policyTypes")) && fits(p, "specialPerson", str(u, "belongGroup")));
    }

    static double moneyWan(JsonObject p) {
        if (!"1".equals(str(p, "maxReward"))) return 0;
        double m = p.get("money").getAsDouble();
        String u = str(p, "moneyUnit");
        return u.equals("1") ? m / 100 : u.equals("2") ? m / 10 : m;
    }

    /** {content, totalCount, totalPage, pageNum, pageSize} for the request's pageNum/pageSize. */
    static JsonObject page(List<JsonObject> all, BackendServer.Req r) {
        int num = Math.max(1, r.i("pageNum", 1)), size = Math.max(1, r.i("pageSize", 10));
        JsonArray content = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) content.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("content", content);
        o.addProperty("totalCount", all.size());
        o.addProperty("totalPage", (all.size() + size - 1) / size);
        o.addProperty("pageNum", num);
        o.addProperty("pageSize", size);
        return o;
    }
}
