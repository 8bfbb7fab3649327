/*
 * Stand-in for the app's backend, which is not available: a small working server on the JDK's
 * HttpServer, written from the app's callers. It keeps its state in memory, seeded from the JSON
 * data files in stubs/server/data (one per area; their top-level tables are merged), and answers
 * each path in the shape its callers read.
 * Start: java server.StandInServer PORT [DATA_DIR]   (API under http://127.0.0.1:PORT/app/)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** One path's work: returns the reply, built with ok(), okParam() or fail(). */
    public interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    /** A request: its params, uploaded files and the user whose session signed it (or null). */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public JsonObject user;

        Call(String path) {
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> signedRoutes = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Phones whose SMS code was checked, for a password reset that follows. */
    public final java.util.Set<String> verified = ConcurrentHashMap.newKeySet();
    /** Paths that answer a server error (HTTP 500), as a failing backend would. */
    public final java.util.Set<String> down = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final File dataDir;
    private HttpServer http;
    /** The server's state: the data file's content as changed by the requests since. */
    public JsonObject db;

    public StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        reset();
        LoginApi.register(this);
        CommonApi.register(this);
        ShellApi.register(this);
        OrderApi.register(this);
        WorkApi.register(this);
        MessageApi.register(this);
        ProfileApi.register(this);
        WalletApi.register(this);
        DepositApi.register(this);
        AuthApi.register(this);
    }

    /** Back to the data files' state: no sessions, codes or uploads. */
    public synchronized void reset() throws IOException {
        db = new JsonObject();
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File file : files) {
            JsonObject part = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : part.entrySet()) {
                db.add(table.getKey(), table.getValue());
            }
        }
        uploads.clear();
        smsCodes.clear();
        verified.clear();
        down.clear();
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        log("stand-in server on http://127.0.0.1:" + port() + "/app/");
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A path anyone may call. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A path answered only for a request signed with a session this server issued. */
    public void signedRoute(String path, Handler handler) {
        signedRoutes.put(path, handler);
    }

    // ---- replies ----

    /** Status 200 with data: the replies of the Config.URL_* paths. */
    public static JsonObject ok(Object data) {
        return reply(200, "操作成功", GSON.toJsonTree(data));
    }

    /** The envelope {status, info, data:{base, param}} with the caller's session in base. */
    public static JsonObject okParam(int status, Call call, Object param) {
        JsonObject data = new JsonObject();
        data.add("base", call.user == null ? new JsonObject() : session(call.user));
        data.add("param", GSON.toJsonTree(param));
        return reply(status, "操作成功", data);
    }

    /** A web page (sent as text/html, not as JSON). */
    public static JsonObject html(String page) {
        JsonObject reply = new JsonObject();
        reply.addProperty("html", page);
        return reply;
    }

    public static JsonObject fail(int status, String info) {
        return reply(status, info, null);
    }

    static JsonObject reply(int status, String info, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("info", info);
        reply.add("data", data);
        return reply;
    }

    // ---- users, sessions, codes, uploads ----

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The first row of a table whose key has the value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement row : table(table)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(key) && !object.get(key).isJsonNull() && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** Rows of one page (pages count from 1). */
    public static JsonArray page(JsonArray rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(rows.size(), page * size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** The number of pages the rows fill, at least 1. */
    public static int pages(JsonArray rows, int size) {
        return Math.max(1, (rows.size() + size - 1) / size);
    }

    /** The rows of a table that belong to the user. */
    public JsonArray mine(String table, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement row : table(table)) {
            if (row.getAsJsonObject().get("user_id").getAsInt() == user.get("id").getAsInt()) {
                out.add(row);
            }
        }
        return out;
    }

    /** The next free id of a table. */
    public int nextId(String table) {
        int max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, row.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** Opens a session for the user: a new sign, with the user's id as mid and the time. */
    public JsonObject login(JsonObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sign = new StringBuilder();
        for (byte b : bytes) {
            sign.append(String.format("%02x", b));
        }
        user.addProperty("sign", sign.toString());
        user.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        return session(user);
    }

    static JsonObject session(JsonObject user) {
        JsonObject base = new JsonObject();
        base.addProperty("mid", user.get("id").getAsInt());
        base.addProperty("time", user.has("time") ? user.get("time").getAsString() : "");
        base.addProperty("sign", user.has("sign") ? user.get("sign").getAsString() : "");
        return base;
    }

    /** The user whose session the params carry, or null. */
    JsonObject signedBy(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null || sign.isEmpty()) {
            return null;
        }
        JsonObject user = find("users", "sign", sign);
        if (user == null || !user.get("id").getAsString().equals(params.get("mid"))
                || !user.get("time").getAsString().equals(params.get("time"))) {
            return null;
        }
        return user;
    }

    /** "Sends" an SMS code: there is no gateway, so the code goes to the log, where a run reads it. */
    public String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return code;
    }

    /** The code last sent to the phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Checks a code once: a used code is gone. */
    public boolean checkCode(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.remove(phone));
    }

    /** Keeps an uploaded file and returns the URL this server serves it under. */
    public String store(Call call, String param) {
        byte[] bytes = call.files.get(param);
        if (bytes == null) {
            return null;
        }
        String name = uploads.size() + 1 + "_" + call.fileNames.get(param).replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, bytes);
        return "http://127.0.0.1:" + port() + "/img/" + name;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] bytes = uploads.get(path.substring(5));
                send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
                return;
            }
            Call call = new Call(path.replaceFirst("^/app/+", ""));
            parse(exchange, call);
            if (down.contains(call.path)) {
                send(exchange, 500, "down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                call.user = signedBy(call.params);
                Handler handler = routes.get(call.path);
                if (handler == null) {
                    // a route ending in "/" answers the paths one segment longer (pages by id)
                    handler = routes.get(call.path.substring(0, call.path.lastIndexOf('/') + 1));
                }
                if (handler == null && signedRoutes.containsKey(call.path)) {
                    handler = call.user == null ? c -> fail(0, "登录已失效，请重新登录") : signedRoutes.get(call.path);
                }
                if (handler == null) {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply = handler.handle(call);
            }
            log(exchange.getRequestMethod() + " " + call.path + " " + call.params.keySet() + " -> "
                    + reply.get("status") + " " + reply.get("info"));
            if (reply.has("html")) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(exchange, 200, reply.get("html").getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(HttpExchange exchange, Call call) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, call.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                call.files.put(name.group(1), bytes);
                call.fileNames.put(name.group(1), file.group(1));
            } else {
                call.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        new StandInServer(data).start(port);
    }
}
