// Part of the fake backend (see FakeBackend): the upload service the upload SDK talks to
// (com.jalnelia.upload.control.UploadImpl) — credentials, try, chunks and fetch. Chunks are kept
// per session and joined for real; a file counts as stored only when every byte arrived and its
// md5 matches x-key-filemd5. A finished cloud-disk upload (file type 7) is also added to the
// netdisk folder named by x-detail-dirid.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.FakeBackend.Reply;
import stubs.backend.FakeBackend.Request;

/**
 * Paths (all public: the SDK carries its own session-id / x-token, not ci-token):
 * GET {@link #CA} credentials, GET {@link #TRY}, POST {@link #CHUNK} raw bytes with X-Content-Range,
 * POST {@link #FETCH} {"user_id","order_id","file_key","credit":{...}}.
 * Tables: uploads {uid, order_id, file_key, file_type, file_name, md5, size, path, dir_id} (one row per
 * finished upload), blobs {md5, path, size} (what the netdisk upload route looks for).
 */
public class UploadRoutes implements FakeBackend.Routes {

    public static final String CA = "upload/ca";
    public static final String TRY = "upload/try";
    public static final String CHUNK = "upload/chunk";
    public static final String FETCH = "upload/fetch";

    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private final SecureRandom random = new SecureRandom();
    /** session_id -> token */
    private final Map<String, String> sessions = new HashMap<>();
    /** session_id|file_key -> the bytes received so far */
    private final Map<String, Partial> partials = new HashMap<>();

    private static final class Partial {
        final byte[] data;
        final BitSet have;

        Partial(int size) {
            data = new byte[size];
            have = new BitSet(size);
        }

        int held() {
            return Math.min(have.nextClearBit(0), data.length);
        }
    }

    @Override
    public void install(FakeBackend b) {
        b.publicRoute(CA, r -> {
            if (empty(r.header("x-key")) || empty(r.header("x-token"))) return simple(-1, "missing x-key/x-token");
            String session = hex(16);
            String token = hex(32);
            sessions.put(session, token);
            JsonObject ca = new JsonObject();
            ca.addProperty("session_id", session);
            ca.addProperty("token", token);
            return simple(0, FakeBackend.GSON.toJson(ca));
        });

        b.publicRoute(TRY, r -> {
            if (!validSession(r.header("session-id"), r.header("x-token"))) return simple(-1, "invalid session");
            String md5 = r.header("x-key-filemd5");
            JsonObject blob = empty(md5) ? null : b.find("blobs", "md5", md5.toLowerCase());
            if (blob != null) {
                // the bytes are here already: record this upload under its own key and report it done
                finish(b, r, blob.get("path").getAsString(), md5.toLowerCase(), blob.get("size").getAsLong());
                return simple(0, "file exists");
            }
            return simple(1, "upload");
        });

        b.publicRoute(CHUNK, r -> {
            String session = r.header("session-id");
            if (!validSession(session, r.header("x-token"))) return text(401, "invalid session");
            Matcher m = RANGE.matcher(String.valueOf(r.header("X-Content-Range")));
            if (!m.matches()) return text(400, "bad X-Content-Range");
            long from = Long.parseLong(m.group(1)), to = Long.parseLong(m.group(2)), size = Long.parseLong(m.group(3));
            if (size <= 0 || size > Integer.MAX_VALUE || from > to || to >= size || r.body.length != to - from + 1) {
                return text(400, "range does not match the body");
            }
            String key = session + "|" + header(r, "x-key-filekey");
            Partial p = partials.get(key);
            if (p == null || p.data.length != size) {
                p = new Partial((int) size);
                partials.put(key, p);
            }
            System.arraycopy(r.body, 0, p.data, (int) from, r.body.length);
            p.have.set((int) from, (int) to + 1);
            int held = p.held();
            if (held < size) {
                // what the server holds from byte 0 on; the SDK goes on after the last byte named here
                return text(201, "bytes 0-" + (held - 1) + "/" + size);
            }
            partials.remove(key);
            String md5 = FakeBackend.md5Hex(p.data);
            if (!md5.equalsIgnoreCase(String.valueOf(r.header("x-key-filemd5")))) {
                return text(400, "md5 mismatch: got " + md5);
            }
            String name = header(r, "x-detail-filename");
            if (empty(name)) name = header(r, "x-key-filekey");
            String path = "upload/" + md5 + "/" + name.replace('/', '_');
            b.putFile(path, p.data, contentType(name));
            if (b.find("blobs", "md5", md5) == null) {
                JsonObject blob = new JsonObject();
                blob.addProperty("md5", md5);
                blob.addProperty("path", path);
                blob.addProperty("size", size);
                b.table("blobs").add(blob);
            }
            finish(b, r, path, md5, size);
            return text(200, "bytes 0-" + (size - 1) + "/" + size);
        });

        b.publicRoute(FETCH, r -> {
            JsonObject credit = r.json().has("credit") && r.json().get("credit").isJsonObject()
                    ? r.json().getAsJsonObject("credit") : new JsonObject();
            String session = credit.has("session_id") ? credit.get("session_id").getAsString() : null;
            String token = credit.has("token") ? credit.get("token").getAsString() : null;
            if (!validSession(session, token)) return text(401, "invalid credit");
            String uid = r.str("user_id", "0"), orderId = r.str("order_id", "0"), fileKey = r.str("file_key", "");
            JsonObject found = null;
            for (JsonElement e : b.table("uploads")) {
                JsonObject u = e.getAsJsonObject();
                boolean owner = (!"0".equals(uid) && uid.equals(u.get("uid").getAsString()))
                        || (!"0".equals(orderId) && orderId.equals(u.get("order_id").getAsString()));
                if (owner && fileKey.equals(u.get("file_key").getAsString().replace('/', '_'))) found = u;
            }
            if (found == null) return text(404, "no such file");
            JsonObject meta = new JsonObject();
            meta.addProperty("file_key", fileKey);
            meta.addProperty("fileurl", b.url(found.get("path").getAsString()));
            meta.add("filesize", found.get("size"));
            meta.add("filemd5", found.get("md5"));
            JsonArray metas = new JsonArray();
            metas.add(meta);
            JsonObject reply = new JsonObject();
            reply.add("filemetas", metas);
            return Reply.json(reply);
        });
    }

    /** Records a finished upload; a cloud-disk file (type 7) also goes into its netdisk folder. */
    private void finish(FakeBackend b, Request r, String path, String md5, long size) {
        String type = header(r, "x-key-filetype");
        String name = header(r, "x-detail-filename");
        if (empty(name)) name = header(r, "x-key-filekey");
        JsonObject up = new JsonObject();
        up.addProperty("uid", header(r, "x-key-uid"));
        up.addProperty("order_id", header(r, "x-key-orderid"));
        up.addProperty("file_key", header(r, "x-key-filekey"));
        up.addProperty("file_type", type);
        up.addProperty("file_name", name);
        up.addProperty("md5", md5);
        up.addProperty("size", size);
        up.addProperty("path", path);
        up.addProperty("dir_id", header(r, "x-detail-dirid"));
        b.table("uploads").add(up);
        b.log("upload stored: " + path + " (" + size + " bytes, type " + type + ")");
        if (!"7".equals(type)) return;
        JsonObject user = b.find("users", "uid", header(r, "x-key-uid"));
        if (user == null) return;
        long dirId = empty(header(r, "x-detail-dirid")) ? 0 : Long.parseLong(header(r, "x-detail-dirid"));
        int mode = 0;
        if (dirId != 0) {
            JsonObject d = NetdiskRoutes.visibleDir(b, user, dirId);
            if (d == null) return;
            mode = d.get("public_mode").getAsInt();
        }
        NetdiskRoutes.addFile(b, user, dirId, mode, name, md5, size, path);
    }

    private boolean validSession(String session, String token) {
        return session != null && token != null && token.equals(sessions.get(session));
    }

    /** A header value; the SDK url-encodes values with Chinese and then sends x-key-encode: url-encode. */
    private static String header(Request r, String name) {
        String v = r.header(name);
        if (v == null) return "";
        if ("url-encode".equals(r.header("x-key-encode")) && v.contains("%")) {
            try {
                return URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return v;
    }

    private static Reply simple(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", status);
        o.addProperty("msg", msg);
        return Reply.json(o);
    }

    private static Reply text(int status, String body) {
        return Reply.bytes(status, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String hex(int n) {
        byte[] b = new byte[n / 2];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String contentType(String name) {
        switch (NetdiskRoutes.extension(name)) {
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "txt": case "log": return "text/plain; charset=UTF-8";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            default: return "application/octet-stream";
        }
    }
}
