package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST server (the policy service behind Cmd.HttpUrl): the project's own
 * small server, listening on 127.0.0.1. Content comes from data.json beside this folder; users,
 * tokens, SMS codes and what users create are kept in memory while it runs.
 * Replies are {code, msg, obj}: code 0 ok, 401 (in the body) when the Bearer token is unknown.
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A route handler; returns the reply (see {@link Req#ok}, {@link Req#fail}, {@link Raw}). */
    interface Handler { Object handle(Req r) throws Exception; }

    /** A reply written as is: bytes with their content type, or a bare JSON value. */
    static class Raw {
        final String type; final byte[] bytes; final int status;
        Raw(String type, byte[] bytes) { this(200, type, bytes); }
        Raw(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
        static Raw json(JsonElement e) { return new Raw("application/json;charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8)); }
    }

    /** Thrown by {@link Req#user()} when the Authorization header names no live token. */
    static class Unauthorized extends RuntimeException { }

    private static class Route {
        final String method; final String[] parts; final Handler h;
        Route(String method, String pattern, Handler h) { this.method = method; this.parts = pattern.split("/"); this.h = h; }
        boolean literal() { for (String p : parts) if (p.startsWith("{")) return false; return true; }
        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != parts.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return null;
            }
            return vars;
        }
    }

    final Store store;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final java.util.Set<String> broken = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private BackendServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        UserRoutes.register(this);
        PolicyRoutes.register(this);
        MineRoutes.register(this);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

    /** While set, requests to this path (e.g. "api-app/v1/projectApp/hotKeyWordsList") fail with HTTP 500, as a server fault would. */
    public void setBroken(String path, boolean on) { if (on) broken.add(path); else broken.remove(path); }

    /** The last SMS code sent to this phone (the outbox), or null. */
    public String lastSms(String phone) { return store.sms.get(phone); }

    /** The last text the SMS gateway (sms/send, SendMsg.aspx) delivered to this phone, or null. */
    public String lastSmsText(String phone) { return store.texts.get(phone); }

    /** The answer of the captcha image last drawn for this device id, or null. */
    public String captchaAnswer(String deviceId) { return store.captcha.get(deviceId); }

    /** The live token of the user with this phone, or null (for tests that log in by hand). */
    public String tokenOf(String phone) { return store.tokenOf(phone); }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening at " + s.baseUrl());
    }

    void get(String path, Handler h) { routes.add(new Route("GET", path, h)); }
    void post(String path, Handler h) { routes.add(new Route("POST", path, h)); }
    void put(String path, Handler h) { routes.add(new Route("PUT", path, h)); }
    void delete(String path, Handler h) { routes.add(new Route("DELETE", path, h)); }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            String[] parts = path.split("/");
            if (broken.contains(path)) { write(ex, new Raw(500, "text/plain;charset=utf-8", "服务器内部错误".getBytes(StandardCharsets.UTF_8))); return; }
            Req r = null;
            // literal paths win over patterns (policyMatchApp/policyCalc over policyMatchApp/{uuid})
            for (int pass = 0; pass < 2 && r == null; pass++) {
                for (Route rt : routes) {
                    if (rt.literal() != (pass == 0)) continue;
                    Map<String, String> vars = rt.match(ex.getRequestMethod(), parts);
                    if (vars != null) { r = new Req(this, ex, vars); reply = call(rt.h, r); write(ex, reply); return; }
                }
            }
            reply = new Raw(404, "text/plain;charset=utf-8", ("no route: " + ex.getRequestMethod() + " " + path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Raw(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        write(ex, reply);
    }

    private Object call(Handler h, Req r) throws Exception {
        try {
            synchronized (store) { return h.handle(r); }
        } catch (Unauthorized u) {
            return Req.reply(401, "登录已过期，请重新登录", null);
        }
    }

    private void write(HttpExchange ex, Object reply) throws IOException {
        Raw raw = reply instanceof Raw ? (Raw) reply : Raw.json((JsonElement) reply);
        if (raw.type.startsWith("application/json") || raw.type.startsWith("text/html")) // data.json links say {base}
            raw = new Raw(raw.status, raw.type, new String(raw.bytes, StandardCharsets.UTF_8).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(raw.bytes); }
    }

    /** One request: its query, form or JSON body fields, path variables and caller. */
    static class Req {
        final BackendServer server;
        final Store store;
        final HttpExchange ex;
        final Map<String, String> vars;
        final Map<String, String> params = new HashMap<>();
        JsonObject json = new JsonObject();
        String body;

        Req(BackendServer server, HttpExchange ex, Map<String, String> vars) throws IOException {
            this.server = server; this.store = server.store; this.ex = ex; this.vars = vars;
            parse(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = this.body = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("x-www-form-urlencoded")) parse(text);
            else if (text.startsWith("{")) json = JsonParser.parseString(text).getAsJsonObject();
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** A field from the path, query, form or JSON body, "" when absent. */
        String s(String name) {
            if (vars.containsKey(name)) return URLDecoder.decode(vars.get(name), StandardCharsets.UTF_8);
            if (params.containsKey(name)) return params.get(name);
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String name, int def) {
            try { return (int) Double.parseDouble(s(name)); } catch (NumberFormatException e) { return def; }
        }

        String header(String name) { String h = ex.getRequestHeaders().getFirst(name); return h == null ? "" : h; }

        String token() { String a = header("Authorization"); return a.startsWith("Bearer ") ? a.substring(7).trim() : ""; }

        /** The caller by its Bearer token, or null for a guest. */
        JsonObject userOrNull() { return store.userByToken(token()); }

        /** The caller by its Bearer token; an unknown token answers 401. */
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw new Unauthorized();
            return u;
        }

        static JsonObject reply(int code, String msg, Object obj) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("obj", obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj));
            return o;
        }

        JsonObject ok(Object obj) { return reply(0, "成功", obj); }

        /** A refusal: the text goes in msg and obj, since callers toast either. */
        JsonObject fail(String text) { return reply(500, text, text); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
