// Part of the fake backend (see FakeBackend): the account endpoints — password, SMS-code and token
// login, keep-alive, SMS codes (written to the backend log), password reset, unregister — and the
// profile endpoints (nick name, avatar, institutions, permission info).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import stubs.backend.FakeBackend.Reply;

public class AccountRoutes implements FakeBackend.Routes {

    /** Codes the login screens map to their own texts (SmsCodeFragment). */
    public static final int CODE_SMS_SEND_FAILED = 43, CODE_SMS_LOGIN_FAILED = 44;

    /** Fields of a stored user that go out as UserInfo (besides token). */
    private static final String[] USER_INFO_FIELDS = {"uid", "phone", "nick_name", "org_id", "org_name", "role", "monitor",
            "left_vip_days", "vip_end_time", "trial_course_status", "class_perm", "netdisk_perm", "create_button_perm",
            "resource_create_entry_list"};
    private static final String[] PERMISSION_FIELDS = {"monitor", "trial_course_status", "vip_end_time", "class_perm",
            "netdisk_perm", "create_button_perm", "resource_create_entry_list"};

    @Override
    public void install(FakeBackend b) {
        // the seed holds plain passwords; the server keeps what the app sends: StringHashUtils.hash(pwd)
        for (JsonElement e : b.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("password") && !u.has("pwd_hash")) u.addProperty("pwd_hash", hashLikeTheApp(u.get("password").getAsString()));
            // the "create" menu's icon and pages are served here
            if (u.has("resource_create_entry_list")) for (JsonElement m : u.getAsJsonArray("resource_create_entry_list")) {
                for (String k : new String[]{"icon", "url_x", "url_y"}) m.getAsJsonObject().addProperty(k, absolute(b, m.getAsJsonObject().get(k).getAsString()));
            }
        }

        b.publicRoute("/user/auth/login/pwd", r -> {
            JsonObject u = b.find("users", "phone", r.str("phone", ""));
            if (u == null || !r.str("pwd", "").equals(u.get("pwd_hash").getAsString())) {
                return Reply.fail(1002, "账号或密码错误");
            }
            return Reply.ok(userInfo(b, u, b.newToken(u.get("uid").getAsLong())));
        });

        b.publicRoute("/user/auth/login/msg", r -> {
            String phone = r.str("phone", "");
            JsonObject u = b.find("users", "phone", phone);
            if (u == null) return Reply.fail(1003, "账号不存在");
            // 44: the app shows its own "login failed" text for it
            if (!b.checkSms(phone, "0", r.str("code", ""), true)) return Reply.fail(CODE_SMS_LOGIN_FAILED, "验证码错误");
            return Reply.ok(userInfo(b, u, b.newToken(u.get("uid").getAsLong())));
        });

        b.publicRoute("/user/auth/login/token", r -> {
            JsonObject u = b.find("users", "phone", r.str("phone", ""));
            String token = r.str("token", "");
            if (u == null || b.uidOf(token) != u.get("uid").getAsLong()) {
                return Reply.fail(FakeBackend.CODE_TOKEN_EXPIRED, "登录已失效，请重新登录");
            }
            return Reply.ok(userInfo(b, u, token));
        });

        b.route("/user/auth/keepalive", r -> {
            JsonObject u = b.find("users", "uid", r.uid);
            if (u == null) return Reply.fail(FakeBackend.CODE_TOKEN_EXPIRED, "登录已失效，请重新登录");
            return Reply.ok(userInfo(b, u, b.newToken(r.uid)));
        });

        b.publicRoute("/user/auth/msg/code", r -> {
            String phone = r.str("phone", "");
            String biz = r.str("biz_type", "0");
            // 43: the app shows its own "sending failed" text for it
            if (!phone.matches("1\\d{10}")) return Reply.fail(CODE_SMS_SEND_FAILED, "手机号格式错误");
            if (b.find("users", "phone", phone) == null) return Reply.fail(CODE_SMS_SEND_FAILED, "账号不存在");
            b.sendSms(phone, biz);
            return Reply.ok();
        });

        b.publicRoute("/user/auth/msg/code/verify", r -> {
            if (!b.checkSms(r.str("phone", ""), r.str("biz_type", "0"), r.str("code", ""), false)) {
                return Reply.fail(1004, "验证码错误");
            }
            return Reply.ok();
        });

        b.publicRoute("/user/auth/reset/pwd", r -> {
            String phone = r.str("phone", "");
            JsonObject u = b.find("users", "phone", phone);
            if (u == null) return Reply.fail(1003, "账号不存在");
            if (!b.checkSms(phone, "1", r.str("code", ""), true)) return Reply.fail(1004, "验证码错误");
            u.addProperty("pwd_hash", r.str("pwd", ""));
            u.remove("password");
            b.revokeTokens(u.get("uid").getAsLong());
            return Reply.ok();
        });

        b.route("/user/auth/unregist", r -> {
            for (Iterator<JsonElement> it = b.table("users").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("uid").getAsLong() == r.uid) it.remove();
            }
            b.revokeTokens(r.uid);
            return Reply.ok();
        });

        b.route("/user/org/list", r -> {
            JsonObject u = b.find("users", "uid", r.uid);
            JsonArray list = new JsonArray();
            JsonArray ids = u.has("org_ids") ? u.getAsJsonArray("org_ids") : new JsonArray();
            for (JsonElement id : ids) {
                JsonObject org = b.find("orgs", "org_id", id.getAsLong());
                if (org != null) list.add(org.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("org_list", list);
            return Reply.ok(data);
        });

        b.route("/user/org/update", r -> {
            JsonObject u = b.find("users", "uid", r.uid);
            long orgId = r.num("org_id", -1);
            JsonObject org = b.find("orgs", "org_id", orgId);
            boolean member = false;
            if (u.has("org_ids")) for (JsonElement id : u.getAsJsonArray("org_ids")) member |= id.getAsLong() == orgId;
            if (org == null || !member) return Reply.fail(1010, "机构不存在");
            u.addProperty("org_id", orgId);
            u.add("org_name", org.get("org_name"));
            return Reply.ok();
        });

        b.route("/user/permission/info", r -> {
            JsonObject u = b.find("users", "uid", r.uid);
            JsonObject data = new JsonObject();
            for (String f : PERMISSION_FIELDS) if (u.has(f)) data.add(f, u.get(f).deepCopy());
            return Reply.ok(data);
        });

        b.route("/user/photo/upload", r -> {
            if (r.body.length == 0) return Reply.fail(1011, "文件为空");
            String key = r.header("X-Key-Filekey");
            if (key == null || key.isEmpty()) key = FakeBackend.md5Hex(r.body) + ".png";
            String path = "files/avatar/" + key;
            b.putFile(path, r.body, "image/png");
            JsonObject u = b.find("users", "uid", r.uid);
            u.addProperty("photo_url", path);
            JsonObject data = new JsonObject();
            data.addProperty("photo_url", b.url(path));
            return Reply.ok(data);
        });

        b.route("/user/update", r -> {
            String name = r.str("nick_name", "").trim();
            if (name.isEmpty()) return Reply.fail(1012, "昵称不能为空");
            b.find("users", "uid", r.uid).addProperty("nick_name", name);
            return Reply.ok();
        });
    }

    /** The UserInfo JSON of a stored user. */
    static JsonObject userInfo(FakeBackend b, JsonObject u, String token) {
        JsonObject o = new JsonObject();
        for (String f : USER_INFO_FIELDS) if (u.has(f)) o.add(f, u.get(f).deepCopy());
        o.addProperty("photo_url", absolute(b, u.has("photo_url") ? u.get("photo_url").getAsString() : ""));
        o.addProperty("token", token);
        // the stored hash: the app keeps it for its password auto-login (SMS login blanks it)
        if (u.has("pwd_hash")) o.addProperty("pwd", u.get("pwd_hash").getAsString());
        return o;
    }

    /** A stored path ("files/x.png") as a URL of this backend; URLs and "" stay as they are. */
    static String absolute(FakeBackend b, String path) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        return b.url(path);
    }

    /** The app's own password hash (com.base.utils.StringHashUtils.hash), md5 hex if it is not on the class path. */
    static String hashLikeTheApp(String plain) {
        try {
            Class<?> c = Class.forName("com.base.utils.StringHashUtils");
            Method m = c.getMethod("hash", String.class);
            Object target = java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : c.getField("INSTANCE").get(null);
            return (String) m.invoke(target, plain);
        } catch (ReflectiveOperationException e) {
            return FakeBackend.md5Hex(plain.getBytes(StandardCharsets.UTF_8));
        }
    }
}
