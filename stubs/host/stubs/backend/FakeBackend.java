// Stand-in for the app's HTTP API server and its file host (the real servers cannot be reached
// here): a small in-memory backend on 127.0.0.1 that answers the app's POST endpoints with
// {code,msg,data} and serves stored files over GET. State lives in memory, seeded from
// stubs/backend/seed.json. Test scope only.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers HTTP on the loopback address from memory alone: start() copies the seed JSON into state,
 * stores seed files, installs each Routes class found next to this class, then serve() reads each
 * exchange into a Request and dispatch() picks a reply. A registered path that is not public and
 * carries no live ci-token gets code 7. Other registered handlers run one at a time under the
 * backend's lock, and unregistered paths fall back to GET or HEAD of a stored file, with byte
 * ranges, or 404. Tokens, SMS codes and table changes are kept in memory and lost on stop, and an
 * SMS code is only stored and logged, not delivered.
 */
public final class FakeBackend {

    /** One endpoint. */
    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    /**
     * A set of routes living in its own file. Every public class of package stubs.backend that
     * implements Routes and has a public no-arg constructor is installed when a backend starts.
     */
    public interface Routes {
        void install(FakeBackend backend);
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** Code the app treats as "token invalid" (ResultBuilder: toast + exitLogin). */
    public static final int CODE_TOKEN_EXPIRED = 7;
    /** Code the netdisk upload flow reads as "file not on the server yet, upload it". */
    public static final int CODE_FILE_NOT_FOUND = 24;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> publicPaths = new ConcurrentHashMap<>();
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private JsonObject state;
    private HttpServer server;
    private ExecutorService executor;
    private long tokenLifetimeMs = 24L * 3600 * 1000;

    // ---------------------------------------------------------------- start / stop

    /** Starts on a free port with the default seed. */
    public static FakeBackend start() {
        return start(0);
    }

    public static FakeBackend start(int port) {
        return start(port, loadSeed());
    }

    /** Starts on {@code port} (0 = a free port) with the given seed (a copy is kept). */
    public static FakeBackend start(int port, JsonObject seed) {
        FakeBackend b = new FakeBackend();
        b.state = seed.deepCopy();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("fake backend cannot bind 127.0.0.1:" + port, e);
        }
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fake-backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::serve);
        b.loadSeedFiles();
        for (Routes r : discoverRoutes()) r.install(b);
        b.server.start();
        b.log("started at " + b.url());
        return b;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL of the API and of the stored files, ending with '/'. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** URL of a stored file, e.g. url("files/demo.pdf"). */
    public String url(String path) {
        return url() + strip(path);
    }

    // ---------------------------------------------------------------- routes

    /** Registers (or replaces) the handler of a path; the leading '/' is optional. */
    public FakeBackend route(String path, Handler handler) {
        routes.put(strip(path), handler);
        return this;
    }

    /** Like route(), for endpoints that answer without a valid ci-token. */
    public FakeBackend publicRoute(String path, Handler handler) {
        publicPaths.put(strip(path), Boolean.TRUE);
        return route(path, handler);
    }

    public boolean hasRoute(String path) {
        return routes.containsKey(strip(path));
    }

    /** The handler of a path, null if none (a Routes file may wrap another's route). */
    public Handler handler(String path) {
        return routes.get(strip(path));
    }

    // ---------------------------------------------------------------- state

    /** The live state (seed.json's shape). Lock on the backend while reading or changing it. */
    public JsonObject state() {
        return state;
    }

    /** The array {@code state[key]}, created when absent. */
    public synchronized JsonArray table(String key) {
        if (!state.has(key) || !state.get(key).isJsonArray()) state.add(key, new JsonArray());
        return state.getAsJsonArray(key);
    }

    /** First element of table(key) whose field equals value (numbers and strings compared as text). */
    public synchronized JsonObject find(String key, String field, Object value) {
        for (JsonElement e : table(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    /** Next id for a table: the max of its {@code field} plus one. */
    public synchronized long nextId(String key, String field) {
        long max = 0;
        for (JsonElement e : table(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) max = Math.max(max, o.get(field).getAsLong());
        }
        return max + 1;
    }

    // ---------------------------------------------------------------- files

    /** Stores bytes to serve at GET /path and returns their URL. */
    public String putFile(String path, byte[] content, String contentType) {
        files.put(strip(path), new StoredFile(content, contentType));
        return url(path);
    }

    public byte[] file(String path) {
        StoredFile f = files.get(strip(path));
        return f == null ? null : f.content;
    }

    // ---------------------------------------------------------------- sessions, SMS, log

    /** Issues a new token for uid. */
    public String newToken(long uid) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder("tk");
        for (byte x : b) sb.append(String.format("%02x", x));
        String token = sb.toString();
        sessions.put(token, new Session(uid, System.currentTimeMillis() + tokenLifetimeMs));
        return token;
    }

    /** uid of a live token, or -1 when unknown or expired. */
    public long uidOf(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expiresAt < System.currentTimeMillis()) return -1;
        return s.uid;
    }

    /** Makes every issued token expired (the next call carrying one gets code 7). */
    public void expireTokens() {
        for (Session s : sessions.values()) s.expiresAt = 0;
    }

    public void revokeTokens(long uid) {
        sessions.values().removeIf(s -> s.uid == uid);
    }

    public void setTokenLifetimeMs(long ms) {
        tokenLifetimeMs = ms;
    }

    /** Records the SMS code "sent" to phone for a biz type and writes it to the log. */
    public String sendSms(String phone, String bizType) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone + "#" + bizType, code);
        log("SMS to " + phone + " (biz_type " + bizType + "): code " + code);
        return code;
    }

    /** The last code sent to phone for bizType ("0" login, "1" reset), or null. */
    public String lastSmsCode(String phone, String bizType) {
        return smsCodes.get(phone + "#" + bizType);
    }

    /** True once: the code matches the last one sent (it is then used up when consume is set). */
    public boolean checkSms(String phone, String bizType, String code, boolean consume) {
        String key = phone + "#" + bizType;
        String want = smsCodes.get(key);
        if (want == null || !want.equals(code)) return false;
        if (consume) smsCodes.remove(key);
        return true;
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[fake-backend] " + line);
    }

    /** Every log line so far (requests, SMS codes). */
    public List<String> log() {
        return Collections.unmodifiableList(new ArrayList<>(log));
    }

    // ---------------------------------------------------------------- request / reply

    public static final class Request {
        public final String method;
        /** Path without the leading '/'. */
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** uid of the ci-token, -1 if none/expired. */
        public final long uid;
        private JsonObject json;

        Request(String method, String path, String query, Map<String, List<String>> headers, byte[] body, long uid) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.uid = uid;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }

        /** The body as a JSON object ({} when empty or not an object). */
        public JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        public boolean has(String key) {
            return json().has(key) && !json().get(key).isJsonNull();
        }

        public String str(String key, String def) {
            return has(key) ? json().get(key).getAsString() : def;
        }

        public long num(String key, long def) {
            if (!has(key)) return def;
            try {
                return json().get(key).getAsLong();
            } catch (RuntimeException e) {
                return def;
            }
        }

        public String queryParam(String key) {
            if (query == null) return null;
            for (String p : query.split("&")) {
                int i = p.indexOf('=');
                String k = i < 0 ? p : p.substring(0, i);
                if (k.equals(key)) return i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8);
            }
            return null;
        }
    }

    public static final class Reply {
        public int status = 200;
        public String contentType = "application/json; charset=UTF-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<>();

        /** {"code":0,"msg":"","data":data}; data may be a JsonElement or any object Gson can write. */
        public static Reply ok(Object data) {
            return envelope(0, "", data);
        }

        public static Reply ok() {
            return ok(new JsonObject());
        }

        /** {"code":code,"msg":msg,"data":null} */
        public static Reply fail(int code, String msg) {
            return envelope(code, msg, com.google.gson.JsonNull.INSTANCE);
        }

        public static Reply envelope(int code, String msg, Object data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("data", data == null ? com.google.gson.JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            return json(o);
        }

        public static Reply json(JsonElement e) {
            return bytes(200, "application/json; charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(int status, String contentType, byte[] body) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        public static Reply status(int status) {
            return bytes(status, "text/plain; charset=UTF-8", new byte[0]);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = strip(ex.getRequestURI().getPath());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Request req = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), body, uidOf(firstHeader(ex, "ci-token")));
            Reply reply = dispatch(req);
            log(req.method + " /" + path + " -> " + reply.status + (reply.contentType.startsWith("application/json") && reply.body.length < 400
                    ? " " + new String(reply.body, StandardCharsets.UTF_8) : ""));
            for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            boolean head = "HEAD".equals(req.method);
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (Throwable t) {
            log("handler error: " + t);
            t.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Request req) throws Exception {
        Handler h = routes.get(req.path);
        if (h != null) {
            if (!publicPaths.containsKey(req.path) && req.uid < 0) {
                return Reply.fail(CODE_TOKEN_EXPIRED, "登录已失效，请重新登录");
            }
            synchronized (this) {
                return h.handle(req);
            }
        }
        StoredFile f = files.get(req.path);
        if (f != null && ("GET".equals(req.method) || "HEAD".equals(req.method))) return serveFile(req, f);
        return Reply.bytes(404, "text/plain; charset=UTF-8", ("no route: /" + req.path).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply serveFile(Request req, StoredFile f) {
        String range = req.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start = se[0].isEmpty() ? 0 : Integer.parseInt(se[0].trim());
            int end = se.length > 1 && !se[1].trim().isEmpty() ? Integer.parseInt(se[1].trim()) : f.content.length - 1;
            end = Math.min(end, f.content.length - 1);
            if (start > end) return Reply.status(416).header("Content-Range", "bytes */" + f.content.length);
            byte[] part = new byte[end - start + 1];
            System.arraycopy(f.content, start, part, 0, part.length);
            return Reply.bytes(206, f.contentType, part)
                    .header("Content-Range", "bytes " + start + "-" + end + "/" + f.content.length)
                    .header("Accept-Ranges", "bytes").header("ETag", "\"" + md5Hex(f.content) + "\"");
        }
        return Reply.bytes(200, f.contentType, f.content).header("Accept-Ranges", "bytes")
                .header("ETag", "\"" + md5Hex(f.content) + "\"");
    }

    private static String firstHeader(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    // ---------------------------------------------------------------- seed

    /**
     * The seed: -Dfakebackend.seed=FILE, else stubs/backend/seed.json found from the working
     * directory upwards (Maven runs tests in the project directory), else the class path.
     */
    public static JsonObject loadSeed() {
        File f = seedFile();
        try {
            String text;
            if (f != null) {
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            } else {
                URL u = FakeBackend.class.getResource("/stubs/backend/seed.json");
                if (u == null) throw new IllegalStateException("stubs/backend/seed.json not found");
                try (InputStream in = u.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static File seedFile() {
        String p = System.getProperty("fakebackend.seed");
        if (p != null) return new File(p);
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (; dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/backend/seed.json");
            if (f.isFile()) return f;
        }
        return null;
    }

    /**
     * Serves everything under files/ next to the seed at files/..., plus state.files entries:
     * [{"path":"files/x.html","text":"..."} or {"path":..,"source":"relative/to/seed","content_type":".."}].
     */
    private void loadSeedFiles() {
        File seed = seedFile();
        File base = seed == null ? null : seed.getParentFile();
        if (base != null && new File(base, "files").isDirectory()) putDir(new File(base, "files"), "files");
        for (JsonElement e : table("files")) {
            JsonObject o = e.getAsJsonObject();
            String source = o.has("source") ? o.get("source").getAsString() : o.get("path").getAsString();
            byte[] content = null;
            try {
                if (base != null && new File(base, source).isFile()) {
                    content = Files.readAllBytes(new File(base, source).toPath());
                } else {
                    URL u = FakeBackend.class.getResource("/stubs/backend/" + source);
                    if (u != null) try (InputStream in = u.openStream()) { content = in.readAllBytes(); }
                }
            } catch (IOException ignored) {
            }
            if (o.has("text")) content = o.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            if (content == null) {
                log("seed file missing: " + source);
                continue;
            }
            String type = o.has("content_type") ? o.get("content_type").getAsString() : contentType(source);
            putFile(o.get("path").getAsString(), content, type);
        }
    }

    /** Every file under dir is served at prefix/relative-path. */
    private void putDir(File dir, String prefix) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) {
                putDir(f, prefix + "/" + f.getName());
            } else {
                try {
                    putFile(prefix + "/" + f.getName(), Files.readAllBytes(f.toPath()), contentType(f.getName()));
                } catch (IOException e) {
                    log("cannot read " + f + ": " + e);
                }
            }
        }
    }

    public static String contentType(String name) {
        String n = name.toLowerCase(java.util.Locale.ROOT);
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=UTF-8";
        if (n.endsWith(".json")) return "application/json; charset=UTF-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- route discovery

    private static List<Routes> discoverRoutes() {
        List<Routes> out = new ArrayList<>();
        String pkg = FakeBackend.class.getPackage().getName();
        List<String> names = new ArrayList<>();
        try {
            URL here = FakeBackend.class.getResource("FakeBackend.class");
            if (here != null && "file".equals(here.getProtocol())) {
                File dir = new File(here.toURI()).getParentFile();
                String[] list = dir.list();
                if (list != null) for (String n : list) if (n.endsWith(".class") && !n.contains("$")) names.add(n.substring(0, n.length() - 6));
            } else if (here != null && "jar".equals(here.getProtocol())) {
                String jar = here.getPath().substring(5, here.getPath().indexOf('!'));
                try (java.util.jar.JarFile jf = new java.util.jar.JarFile(URLDecoder.decode(jar, StandardCharsets.UTF_8))) {
                    String prefix = pkg.replace('.', '/') + "/";
                    jf.stream().map(java.util.jar.JarEntry::getName)
                            .filter(n -> n.startsWith(prefix) && n.endsWith(".class") && !n.contains("$") && n.indexOf('/', prefix.length()) < 0)
                            .forEach(n -> names.add(n.substring(prefix.length(), n.length() - 6)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list " + pkg, e);
        }
        Collections.sort(names);
        for (String n : names) {
            try {
                Class<?> c = Class.forName(pkg + "." + n);
                if (Routes.class.isAssignableFrom(c) && !c.isInterface() && java.lang.reflect.Modifier.isPublic(c.getModifiers())) {
                    out.add((Routes) c.getConstructor().newInstance());
                }
            } catch (NoSuchMethodException ignored) {
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    static String strip(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    public static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class StoredFile {
        final byte[] content;
        final String contentType;

        StoredFile(byte[] content, String contentType) {
            this.content = content;
            this.contentType = contentType;
        }
    }

    private static final class Session {
        final long uid;
        volatile long expiresAt;

        Session(long uid, long expiresAt) {
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * mvn -q test-compile exec:java -Dexec.mainClass=stubs.backend.FakeBackend
     * -Dexec.classpathScope=test [-Dexec.args=PORT]   (no port: a free one; 8600 is the app's default)
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        FakeBackend b = start(port);
        System.out.println("Fake backend listening at " + b.url());
        Thread.currentThread().join();
    }
}
