// Part of the fake backend (see FakeBackend): the user's classes (/class/list).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import stubs.backend.FakeBackend.Reply;

public class ClassRoutes implements FakeBackend.Routes {

    private static final String[] CLASS_FIELDS = {"class_id", "class_name", "class_photo", "org_id", "server_hide",
            "share_flag", "host_name", "class_status", "class_info_url", "overed_course_amount", "assistant_list"};

    @Override
    public void install(FakeBackend b) {
        // body {"class_id":[..]} limits the answer to those classes; an empty body gives all of the user's
        b.route("/class/list", r -> {
            Set<Long> wanted = null;
            JsonElement ids = r.json().get("class_id");
            if (ids != null && ids.isJsonArray()) {
                wanted = new HashSet<>();
                for (JsonElement id : ids.getAsJsonArray()) wanted.add(id.getAsLong());
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : b.table("classes")) {
                JsonObject c = e.getAsJsonObject();
                if (wanted != null && !wanted.contains(c.get("class_id").getAsLong())) continue;
                JsonObject member = null;
                for (JsonElement m : c.getAsJsonArray("members")) {
                    if (m.getAsJsonObject().get("uid").getAsLong() == r.uid) member = m.getAsJsonObject();
                }
                if (member == null) continue;
                JsonObject cls = new JsonObject();
                for (String f : CLASS_FIELDS) if (c.has(f)) cls.add(f, c.get(f).deepCopy());
                cls.addProperty("class_photo", AccountRoutes.absolute(b, c.get("class_photo").getAsString()));
                cls.addProperty("class_info_url", AccountRoutes.absolute(b, c.get("class_info_url").getAsString()));
                long courses = 0;
                for (JsonElement ce : b.table("courses")) {
                    JsonObject co = ce.getAsJsonObject();
                    if (co.has("class_id") && co.get("class_id").getAsLong() == c.get("class_id").getAsLong()) courses++;
                }
                JsonObject item = new JsonObject();
                item.add("identity", member.get("identity"));
                item.add("homework_count", c.get("homework_count"));
                item.add("task_count", c.get("task_count"));
                item.addProperty("course_count", courses);
                item.addProperty("count", c.getAsJsonArray("members").size());
                item.add("class", cls);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total_count", list.size());
            data.add("class_list", list);
            return Reply.ok(data);
        });
    }
}
