// Part of the fake backend (see FakeBackend): client config (menus, media server, RTC parameters),
// upgrade check, H5 URL config, event reports.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.FakeBackend.Reply;

public class ConfigRoutes implements FakeBackend.Routes {

    @Override
    public void install(FakeBackend b) {
        b.publicRoute("/client/config", r -> {
            JsonObject c = b.state().getAsJsonObject("client_config").deepCopy();
            if (!c.has("m") || c.get("m").getAsString().isEmpty()) c.addProperty("m", "127.0.0.1:" + b.port());
            return Reply.ok(c);
        });

        // upgrade_flag 1 when the version the app sends (ci-version) is older than the stored one
        b.publicRoute("/client/upgrade/check", r -> {
            JsonObject u = b.state().getAsJsonObject("upgrade");
            String latest = u.get("version").getAsString();
            String mine = r.header("ci-version");
            JsonObject data = new JsonObject();
            data.addProperty("version", latest);
            data.add("upgrade_type", u.get("upgrade_type"));
            data.addProperty("upgrade_flag", mine != null && compareVersions(mine, latest) < 0 ? 1 : 0);
            data.add("content", u.get("content"));
            data.addProperty("download_url", AccountRoutes.absolute(b, u.get("download_url").getAsString()));
            data.add("live_status", u.get("live_status"));
            return Reply.ok(data);
        });

        // {"key":[...]} -> {"url_list":[{"key":k,"url":u}...]} for the keys the backend knows
        b.route("/client/url/config", r -> {
            JsonObject urls = b.state().getAsJsonObject("h5_urls");
            JsonArray out = new JsonArray();
            JsonElement keys = r.json().get("key");
            if (keys != null && keys.isJsonArray()) {
                for (JsonElement k : keys.getAsJsonArray()) {
                    String key = k.getAsString();
                    if (!urls.has(key)) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("key", key);
                    item.addProperty("url", AccountRoutes.absolute(b, urls.get(key).getAsString()));
                    out.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("url_list", out);
            return Reply.ok(data);
        });

        b.publicRoute("/event/report/batch", r -> {
            JsonElement list = r.json().get("list");
            if (list == null || !list.isJsonArray()) return Reply.fail(1, "参数错误");
            for (JsonElement e : list.getAsJsonArray()) b.table("events").add(e);
            return Reply.ok();
        });
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("[^0-9].*$", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}
