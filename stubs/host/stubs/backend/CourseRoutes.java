// Part of the fake backend (see FakeBackend): courses — lists by type, connect check and connect by
// course id or invitation code, create, finish, record info, themes, members, in-class tools,
// answer sheet and answer cards, marks, replay progress, praise, echo reports, courseware.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.backend.FakeBackend.Reply;
import stubs.backend.FakeBackend.Request;

/**
 * Table courses: {course_id, course_name, invitation_code, class_id, host_uid, room_id, course_type,
 * starts_in_minutes (seed, turned into start_ms at install), duration_minutes, advance_minutes,
 * students [uid], groups [{group_id, group_name, students [uid]}] (course_type 3), finished (bool),
 * record {file, duration, size} or absent, config {CourseConfigInfo},
 * tools {}, sheet {}, card {}, marks [], praise {uid: n}, notified [uid]}.
 */
public class CourseRoutes implements FakeBackend.Routes {

    static final int PAGE_SIZE = 20;
    static final int STATUS_WAITING = 0, STATUS_LIVE = 1, STATUS_OVER = 2;

    @Override
    public void install(FakeBackend b) {
        long now = System.currentTimeMillis();
        for (JsonElement e : b.table("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("start_ms")) c.addProperty("start_ms", now + c.get("starts_in_minutes").getAsLong() * 60_000L);
        }

        // type 1: courses not over yet, type 2: history; offset = index of the first course, next offset or -1 back
        b.route("/course/list", r -> {
            boolean history = r.num("type", 1) == 2;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : b.table("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (role(c, r.uid) == 0) continue;
                if ((status(c) == STATUS_OVER) == history) mine.add(c);
            }
            mine.sort((x, y) -> history ? Long.compare(y.get("start_ms").getAsLong(), x.get("start_ms").getAsLong())
                    : Long.compare(x.get("start_ms").getAsLong(), y.get("start_ms").getAsLong()));
            int offset = (int) Math.max(0, r.num("offset", 0));
            int end = Math.min(mine.size(), offset + PAGE_SIZE);
            Map<String, JsonArray> byDay = new LinkedHashMap<>();
            for (JsonObject c : mine.subList(Math.min(offset, end), end)) {
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(c.get("start_ms").getAsLong()));
                byDay.computeIfAbsent(day, k -> new JsonArray()).add(courseInfo(b, c, r.uid));
            }
            JsonArray cats = new JsonArray();
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            for (Map.Entry<String, JsonArray> d : byDay.entrySet()) {
                JsonObject cat = new JsonObject();
                cat.addProperty("category_name", d.getKey());
                cat.addProperty("display_name", d.getKey().equals(today) ? "今天" : d.getKey());
                cat.add("course_list", d.getValue());
                cats.add(cat);
            }
            JsonObject data = new JsonObject();
            data.add("category_list", cats);
            data.addProperty("total_count", mine.size());
            data.addProperty("offset", end < mine.size() ? end : -1);
            return Reply.ok(data);
        });

        b.route("/course/room/connect/check", r -> connect(b, r, false));
        b.route("/course/room/connect", r -> connect(b, r, true));

        b.route("/course/create", r -> {
            JsonObject user = b.find("users", "uid", r.uid);
            if (user.get("role").getAsInt() != 12) return Reply.fail(3010, "没有创建课程的权限");
            JsonObject c = new JsonObject();
            long id = b.nextId("courses", "course_id");
            c.addProperty("course_id", String.valueOf(id));
            c.addProperty("course_name", user.get("nick_name").getAsString() + "的课堂");
            c.addProperty("invitation_code", String.format("%06d", id % 1_000_000));
            c.addProperty("host_uid", r.uid);
            c.addProperty("room_id", b.nextId("courses", "room_id"));
            c.addProperty("course_type", 1);
            c.addProperty("start_ms", System.currentTimeMillis());
            c.addProperty("duration_minutes", 45);
            c.addProperty("advance_minutes", 30);
            c.add("students", new JsonArray());
            b.table("courses").add(c);
            return Reply.ok(connectCourse(b, c, r.uid));
        });

        b.route("/course/finish", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            if (role(c, r.uid) != 12) return Reply.fail(3011, "只有主讲老师可以下课");
            c.addProperty("finished", true);
            c.addProperty("finished_ms", System.currentTimeMillis());
            return Reply.ok();
        });

        b.route("/course/record/info", r -> {
            JsonObject c = course(b, r);
            if (c == null || role(c, r.uid) == 0) return Reply.fail(3001, "课程不存在");
            if (!c.has("record")) return Reply.fail(3004, "该课程暂无回放");
            return Reply.ok(connectCourse(b, c, r.uid));
        });

        b.route("/course/theme/list", r -> {
            JsonObject data = new JsonObject();
            data.add("theme_list", b.table("themes").deepCopy());
            return Reply.ok(data);
        });

        b.route("/course/member/list", r -> {
            JsonObject c = course(b, r);
            if (c == null || role(c, r.uid) == 0) return Reply.fail(3001, "课程不存在");
            long only = r.num("uid", 0);
            JsonArray list = new JsonArray();
            for (JsonObject m : members(b, c)) if (only == 0 || m.get("uid").getAsLong() == only) list.add(m);
            JsonObject data = new JsonObject();
            data.add("member_list", list);
            return Reply.ok(data);
        });

        b.route("/course/member/notify", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            arr(c, "notified").add(r.num("uid", 0));
            JsonObject data = new JsonObject();
            data.addProperty("code", 0);
            data.addProperty("msg", "");
            return Reply.ok(data);
        });

        b.route("/course/room/echo/report", r -> {
            JsonObject e = r.json().deepCopy();
            e.addProperty("reporter_uid", r.uid);
            b.table("echo_reports").add(e);
            return Reply.ok();
        });

        b.route("/course/praise/give", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject praise = obj(c, "praise");
            JsonElement users = r.json().get("user_list");
            if (users != null && users.isJsonArray()) {
                for (JsonElement u : users.getAsJsonArray()) {
                    String uid = u.getAsJsonObject().get("uid").getAsString();
                    int n = u.getAsJsonObject().has("praise_count") ? u.getAsJsonObject().get("praise_count").getAsInt() : 1;
                    praise.addProperty(uid, (praise.has(uid) ? praise.get(uid).getAsInt() : 0) + n);
                }
            }
            return Reply.ok();
        });

        // ---- in-class tools: tools {counter:{counter_value,start_ms}, dice:{dice_value}, picker:{uid,nick_name}, buzzer:{...}}
        b.route("/course/tool", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject t = obj(c, "tools"), data = new JsonObject();
            long now2 = System.currentTimeMillis();
            if (t.has("counter")) {
                JsonObject k = t.getAsJsonObject("counter"), out = new JsonObject();
                long remain = k.get("counter_value").getAsLong() * 1000 - (now2 - k.get("start_ms").getAsLong());
                out.add("counter_value", k.get("counter_value"));
                out.addProperty("remain_duration", Math.max(0, remain));
                data.add("counter", out);
            }
            if (t.has("dice")) data.add("dice", t.get("dice").deepCopy());
            if (t.has("picker")) data.add("picker", t.get("picker").deepCopy());
            if (t.has("buzzer")) {
                JsonObject z = t.getAsJsonObject("buzzer"), out = z.deepCopy();
                out.remove("start_ms");
                long remain = z.get("total_duration").getAsLong() - (now2 - z.get("start_ms").getAsLong());
                out.addProperty("remain_duration", Math.max(0, remain));
                data.add("buzzer", out);
            }
            return Reply.ok(data);
        });

        b.route("/course/tool/destroy", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            String key;
            switch ((int) r.num("tool_type", 0)) {
                case 1: key = "counter"; break;
                case 2: key = "buzzer"; break;
                case 5: key = "dice"; break;
                case 7: key = "picker"; break;
                default: return Reply.fail(1, "参数错误");
            }
            obj(c, "tools").remove(key);
            return Reply.ok();
        });

        b.route("/course/tool/user/pick", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject u = b.find("users", "uid", r.num("uid", 0));
            if (u == null || role(c, u.get("uid").getAsLong()) == 0) return Reply.fail(3005, "用户不在课堂中");
            JsonObject p = new JsonObject();
            p.add("uid", u.get("uid"));
            p.add("nick_name", u.get("nick_name"));
            obj(c, "tools").add("picker", p);
            return Reply.ok();
        });

        b.route("/course/tool/counter/start", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject k = new JsonObject();
            k.addProperty("counter_value", r.num("counter_value", 0));
            k.addProperty("start_ms", System.currentTimeMillis());
            obj(c, "tools").add("counter", k);
            return Reply.ok();
        });

        b.route("/course/tool/dice/start", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject d = new JsonObject();
            d.addProperty("dice_value", r.num("dice_value", 1));
            obj(c, "tools").add("dice", d);
            return Reply.ok();
        });

        // the host starts the buzzer (user_role 12/9); a student's commit joins the queue, the first one wins
        b.route("/course/tool/buzzer/commit", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject t = obj(c, "tools");
            int myRole = role(c, r.uid);
            if (myRole == 12 || myRole == 9) {
                JsonObject z = new JsonObject();
                z.addProperty("choice_status", 0);
                z.addProperty("choice_uid", 0);
                z.addProperty("total_duration", 10_000);
                z.addProperty("countdown_duration", 3_000);
                z.addProperty("start_ms", System.currentTimeMillis());
                z.add("uid_list", new JsonArray());
                t.add("buzzer", z);
                return Reply.ok();
            }
            if (!t.has("buzzer")) return Reply.fail(3006, "抢答未开始");
            JsonObject z = t.getAsJsonObject("buzzer");
            JsonArray q = z.getAsJsonArray("uid_list");
            boolean in = false;
            for (JsonElement u : q) in |= u.getAsLong() == r.uid;
            if (!in) q.add(r.uid);
            if (z.get("choice_uid").getAsLong() == 0) {
                z.addProperty("choice_uid", r.uid);
                z.addProperty("choice_status", 1);
            }
            return Reply.ok();
        });

        b.route("/course/tool/buzzer/choice", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject t = obj(c, "tools");
            if (!t.has("buzzer")) return Reply.fail(3006, "抢答未开始");
            t.getAsJsonObject("buzzer").addProperty("choice_uid", r.num("uid", 0));
            t.getAsJsonObject("buzzer").addProperty("choice_status", 1);
            return Reply.ok();
        });

        // ---- answer sheet (hand-written answers collected on boards)
        b.route("/course/tool/sheet/start", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject s = new JsonObject();
            s.addProperty("status", 1);
            s.add("user_list", new JsonArray());
            c.add("sheet", s);
            return Reply.ok();
        });

        b.route("/course/tool/sheet/info", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject data = new JsonObject();
            data.addProperty("max_online_count", c.has("max_online_count") ? c.get("max_online_count").getAsInt() : 30);
            JsonArray users = new JsonArray();
            if (c.has("sheet")) {
                for (JsonElement u : c.getAsJsonObject("sheet").getAsJsonArray("user_list")) {
                    JsonObject m = b.find("users", "uid", u.getAsLong());
                    if (m == null) continue;
                    JsonObject o = new JsonObject();
                    o.add("uid", m.get("uid"));
                    o.add("nick_name", m.get("nick_name"));
                    o.addProperty("group_name", "");
                    users.add(o);
                }
            }
            data.add("user_list", users);
            return Reply.ok(data);
        });

        b.route("/course/tool/sheet/end", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject s = obj(c, "sheet");
            s.addProperty("status", 2);
            JsonElement users = r.json().get("user_list");
            s.add("user_list", users != null && users.isJsonArray() ? users.deepCopy() : new JsonArray());
            return Reply.ok();
        });

        // ---- answer cards: card {card_status, start_time, end_time, question_list, answers {uid: {sequence: {answer_result, answer_result_list, answer_time, cost_time}}}}
        b.route("/course/tool/card/prepare", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonElement qs = r.json().get("question_list");
            if (qs == null || !qs.isJsonArray() || qs.getAsJsonArray().size() == 0) return Reply.fail(1, "请添加题目");
            JsonObject card = new JsonObject();
            card.addProperty("card_status", 1);
            card.addProperty("start_time", System.currentTimeMillis());
            card.addProperty("end_time", 0);
            card.add("question_list", qs.deepCopy());
            card.add("answers", new JsonObject());
            c.add("card", card);
            return Reply.ok();
        });

        b.route("/course/tool/card/info", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject data = new JsonObject();
            data.addProperty("server_time", System.currentTimeMillis());
            if (!c.has("card")) {
                data.addProperty("card_status", 0);
                return Reply.ok(data);
            }
            JsonObject card = c.getAsJsonObject("card");
            data.add("card_status", card.get("card_status"));
            data.add("start_time", card.get("start_time"));
            data.add("end_time", card.get("end_time"));
            data.add("question_list", card.get("question_list").deepCopy());
            data.addProperty("blank_question_max_num", 5);
            data.addProperty("blank_question_max_length", 20);
            JsonArray answers = new JsonArray();
            for (Map.Entry<String, JsonElement> e : card.getAsJsonObject("answers").entrySet()) {
                JsonObject u = b.find("users", "uid", e.getKey());
                JsonObject ua = new JsonObject();
                ua.addProperty("uid", Long.parseLong(e.getKey()));
                ua.addProperty("nick_name", u == null ? "" : u.get("nick_name").getAsString());
                ua.addProperty("answer_status", 1);
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> a : e.getValue().getAsJsonObject().entrySet()) list.add(a.getValue().deepCopy());
                ua.add("answer_list", list);
                answers.add(ua);
            }
            data.add("user_answer_list", answers);
            return Reply.ok(data);
        });

        b.route("/course/tool/card/commit", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            if (!c.has("card") || c.getAsJsonObject("card").get("card_status").getAsInt() != 1) return Reply.fail(3007, "答题已结束");
            JsonObject card = c.getAsJsonObject("card");
            JsonObject mine = obj(card.getAsJsonObject("answers"), String.valueOf(r.uid));
            JsonObject a = new JsonObject();
            JsonElement result = r.json().get("answer_result_list");
            JsonArray list = result != null && result.isJsonArray() ? result.getAsJsonArray().deepCopy() : new JsonArray();
            long now2 = System.currentTimeMillis();
            a.addProperty("answer_result", joined(list));
            a.add("answer_result_list", list);
            a.addProperty("answer_time", now2);
            a.addProperty("cost_time", now2 - card.get("start_time").getAsLong());
            mine.add(String.valueOf(r.num("sequence", 0)), a);
            return Reply.ok();
        });

        b.route("course/tool/card/answer/list", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonArray out = new JsonArray();
            if (c.has("card")) {
                JsonObject card = c.getAsJsonObject("card");
                JsonArray qs = card.getAsJsonArray("question_list");
                long wantSeq = r.num("sequence", -1);
                int total = 0;
                for (JsonObject m : members(b, c)) if (m.get("identity").getAsInt() == 6) total++;
                for (int i = 0; i < qs.size(); i++) {
                    if (wantSeq >= 0 && wantSeq != i + 1) continue;
                    JsonObject q = qs.get(i).getAsJsonObject().deepCopy();
                    String right = joined(q.get("question_result_list"));
                    JsonArray users = new JsonArray();
                    int rightCnt = 0;
                    long costSum = 0;
                    Map<String, Integer> stats = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> e : card.getAsJsonObject("answers").entrySet()) {
                        JsonObject a = e.getValue().getAsJsonObject();
                        if (!a.has(String.valueOf(i + 1))) continue;
                        JsonObject ans = a.getAsJsonObject(String.valueOf(i + 1));
                        String res = ans.get("answer_result").getAsString();
                        JsonObject u = b.find("users", "uid", e.getKey());
                        JsonObject ua = new JsonObject();
                        ua.addProperty("uid", Long.parseLong(e.getKey()));
                        ua.addProperty("nick_name", u == null ? "" : u.get("nick_name").getAsString());
                        boolean ok = !right.isEmpty() && right.equals(res);
                        ua.addProperty("answer_status", ok ? 1 : 2);
                        long secs = ans.get("cost_time").getAsLong() / 1000;
                        ua.addProperty("answer_time", String.format("%02d:%02d", secs / 60, secs % 60));
                        ua.add("answer_result_list", ans.get("answer_result_list").deepCopy());
                        users.add(ua);
                        if (ok) rightCnt++;
                        costSum += ans.get("cost_time").getAsLong();
                        stats.merge(res, 1, Integer::sum);
                    }
                    JsonArray statList = new JsonArray();
                    for (Map.Entry<String, Integer> s : stats.entrySet()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("result", s.getKey());
                        o.addProperty("answer_cnt", s.getValue());
                        statList.add(o);
                    }
                    q.addProperty("sequence", i + 1);
                    q.addProperty("answer_cnt", users.size());
                    q.addProperty("total_cnt", total);
                    q.addProperty("right_rate", users.size() == 0 ? "0%" : (rightCnt * 100 / users.size()) + "%");
                    q.addProperty("avg_duration", users.size() == 0 ? "0" : String.valueOf(costSum / users.size() / 1000));
                    q.add("user_list", users);
                    q.add("answer_statistics_list", statList);
                    out.add(q);
                }
            }
            JsonObject data = new JsonObject();
            data.add("question_list", out);
            return Reply.ok(data);
        });

        // ---- a course's information page (course_info_url): files/h5/course_info.html filled from the course
        b.publicRoute("/h5/course_info", r -> {
            JsonObject c = b.find("courses", "course_id", String.valueOf(r.queryParam("course_id")));
            byte[] page = b.file("files/h5/course_info.html");
            if (c == null || page == null) return Reply.status(404);
            JsonObject host = b.find("users", "uid", c.get("host_uid").getAsLong());
            String html = new String(page, StandardCharsets.UTF_8)
                    .replace("{course_name}", escaped(c.get("course_name").getAsString()))
                    .replace("{host_name}", escaped(host.get("nick_name").getAsString()))
                    .replace("{start_time}", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(c.get("start_ms").getAsLong())))
                    .replace("{duration}", c.get("duration_minutes").getAsString());
            return Reply.bytes(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // ---- replay progress: replay_id 0 asks for the stored report
        b.route("/course/replay/report", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject reports = obj(c, "replay_reports");
            String key = String.valueOf(r.uid);
            JsonObject rep = reports.has(key) ? reports.getAsJsonObject(key) : null;
            if (rep == null) {
                rep = new JsonObject();
                rep.addProperty("replay_id", b.nextId("replay_ids", "id"));
                JsonObject idRow = new JsonObject();
                idRow.add("id", rep.get("replay_id"));
                b.table("replay_ids").add(idRow);
                rep.addProperty("replay_progress", 0);
                reports.add(key, rep);
            }
            if (r.num("replay_id", 0) != 0) rep.addProperty("replay_progress", r.num("replay_progress", 0));
            return Reply.ok(rep.deepCopy());
        });

        // ---- marks
        b.route("/course/mark/create", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            JsonObject m = new JsonObject();
            m.add("course_id", c.get("course_id"));
            m.addProperty("id", b.nextId("mark_ids", "id"));
            JsonObject idRow = new JsonObject();
            idRow.add("id", m.get("id"));
            b.table("mark_ids").add(idRow);
            m.addProperty("progress", Math.max(0, (System.currentTimeMillis() - c.get("start_ms").getAsLong()) / 1000));
            m.addProperty("snapshot_url", r.str("snapshot_url", ""));
            m.addProperty("mark_type", r.num("mark_type", 0));
            m.addProperty("create_time", System.currentTimeMillis());
            m.addProperty("uid", r.uid);
            arr(c, "marks").add(m);
            return Reply.ok(markJson(m));
        });

        b.route("/course/mark/delete", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            for (Iterator<JsonElement> it = arr(c, "marks").iterator(); it.hasNext(); ) {
                JsonObject m = it.next().getAsJsonObject();
                if (m.get("id").getAsLong() == r.num("id", -1) && m.get("uid").getAsLong() == r.uid) {
                    it.remove();
                    JsonObject data = new JsonObject();
                    data.addProperty("code", 0);
                    data.addProperty("msg", "");
                    return Reply.ok(data);
                }
            }
            return Reply.fail(3008, "标记不存在");
        });

        b.route("/course/mark/list", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            long uid = r.num("uid", r.uid);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(c, "marks")) if (e.getAsJsonObject().get("uid").getAsLong() == uid) list.add(markJson(e.getAsJsonObject()));
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("uid", uid);
            return Reply.ok(data);
        });

        b.route("/course/mark/update", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            for (JsonElement e : arr(c, "marks")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("id").getAsLong() == r.num("id", -1) && m.get("uid").getAsLong() == r.uid) {
                    m.addProperty("snapshot_url", r.str("snapshot_url", ""));
                    JsonObject data = new JsonObject();
                    data.addProperty("code", 0);
                    data.addProperty("msg", "");
                    return Reply.ok(data);
                }
            }
            return Reply.fail(3008, "标记不存在");
        });

        // operate_type 1 sets the course's courseware to a netdisk file, anything else clears it
        b.route("/course/courseware/update", r -> {
            JsonObject c = course(b, r);
            if (c == null) return Reply.fail(3001, "课程不存在");
            if (r.num("operate_type", 1) == 1) {
                JsonObject f = b.find("netdisk_files", "file_id", r.num("file_id", -1));
                if (f == null) return Reply.fail(2001, "文件不存在");
                c.add("courseware_file_id", f.get("file_id"));
            } else {
                c.remove("courseware_file_id");
            }
            JsonObject data = new JsonObject();
            data.add("course_id", c.get("course_id"));
            JsonObject info = courseInfo(b, c, r.uid);
            if (info.has("course_ware_info")) data.add("course_ware_info", info.get("course_ware_info"));
            return Reply.ok(data);
        });
    }

    // ------------------------------------------------------------ connect

    private static Reply connect(FakeBackend b, Request r, boolean enter) {
        String code = r.str("invitation_code", "");
        JsonObject c = code.isEmpty() ? course(b, r) : b.find("courses", "invitation_code", code);
        if (c == null) return Reply.fail(3001, code.isEmpty() ? "课程不存在" : "邀请码错误");
        if (role(c, r.uid) == 0) {
            if (code.isEmpty()) return Reply.fail(3003, "您不是该课程的成员");
            if (enter) arr(c, "students").add(r.uid);   // joining by invitation code
        }
        int status = status(c);
        if (status == STATUS_OVER) return Reply.fail(3002, "课程已结束");
        long opens = c.get("start_ms").getAsLong() - advance(c) * 60_000L;
        if (System.currentTimeMillis() < opens) {
            return Reply.fail(3009, "课程还未开始，请在上课前" + advance(c) + "分钟进入");
        }
        return Reply.ok(connectCourse(b, c, r.uid));
    }

    // ------------------------------------------------------------ JSON builders

    /** ConnectCourse JSON (+ conn_param / aec_info / replay_info read by the classroom code). */
    static JsonObject connectCourse(FakeBackend b, JsonObject c, long uid) {
        JsonObject o = new JsonObject();
        o.add("course_info", courseInfo(b, c, uid));
        JsonObject room = new JsonObject();
        o.add("room_info", room);
        JsonObject u = b.find("users", "uid", uid), ui = new JsonObject(), group = null;
        for (JsonElement g : arr(c, "groups")) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("students")) if (s.getAsLong() == uid) group = g.getAsJsonObject();
        }
        ui.addProperty("group_id", group == null ? -1 : group.get("group_id").getAsInt());
        ui.addProperty("group_name", group == null ? "" : group.get("group_name").getAsString());
        ui.add("name", u.get("nick_name"));
        ui.add("nick_name", u.get("nick_name"));
        ui.addProperty("assistant_uid", 0);
        ui.add("admin_id", c.get("host_uid"));
        o.add("user_info", ui);
        o.addProperty("reason", "");
        JsonObject dc = new JsonObject(), ac = new JsonObject(), vc = new JsonObject();
        ac.addProperty("data", base64("{}"));
        vc.addProperty("data", "");
        dc.add("audio_config", ac);
        dc.add("video_config", vc);
        o.add("device_config", dc);
        JsonObject conn = new JsonObject();
        conn.add("room_id", c.get("room_id"));
        conn.addProperty("uid", uid);
        conn.addProperty("token", "room-" + c.get("course_id").getAsString() + "-" + uid);
        conn.addProperty("server", "127.0.0.1:" + b.port());
        o.addProperty("conn_param", base64(conn.toString()));
        room.addProperty("data", base64(conn.toString()));
        JsonObject aec = new JsonObject(), aecCfg = new JsonObject();
        aecCfg.addProperty("policy_data", base64("{}"));
        aec.add("aec_config", aecCfg);
        o.add("aec_info", aec);
        if (c.has("record")) {
            JsonObject rep = new JsonObject();
            rep.addProperty("replay_path", AccountRoutes.absolute(b, c.getAsJsonObject("record").get("file").getAsString()));
            o.add("replay_info", rep);
        }
        return o;
    }

    /** CourseInfo JSON as seen by uid. */
    static JsonObject courseInfo(FakeBackend b, JsonObject c, long uid) {
        long start = c.get("start_ms").getAsLong();
        long duration = c.get("duration_minutes").getAsLong() * 60_000L;
        int status = status(c);
        JsonObject host = b.find("users", "uid", c.get("host_uid").getAsLong());
        JsonObject base = new JsonObject();
        base.addProperty("assistant_name", "");
        base.addProperty("assistant_phone", "");
        base.addProperty("assistant_photo", "");
        base.addProperty("assistant_uid", 0);
        base.addProperty("course_advance_duration", advance(c));
        base.addProperty("course_delay_duration", 0);
        base.addProperty("course_duration", duration / 1000);
        base.add("course_id", c.get("course_id"));
        base.add("course_invitation_code", c.get("invitation_code"));
        base.add("course_name", c.get("course_name"));
        long realEnd = c.has("finished_ms") ? c.get("finished_ms").getAsLong() : start + duration;
        base.addProperty("course_real_duration", status == STATUS_OVER ? Math.max(0, realEnd - start) / 1000 : 0);
        base.addProperty("course_real_time", status == STATUS_WAITING ? 0 : start / 1000);
        base.addProperty("course_report_status", 0);
        base.addProperty("server_time", System.currentTimeMillis() / 1000);
        base.addProperty("course_report_url", "");
        base.addProperty("course_status", status);
        base.addProperty("course_time", start / 1000);
        base.add("course_type", c.get("course_type"));
        base.add("host_name", host.get("nick_name"));
        base.add("host_nick_name", host.get("nick_name"));
        base.add("host_phone", host.get("phone"));
        base.addProperty("host_photo", AccountRoutes.absolute(b, host.get("photo_url").getAsString()));
        base.add("host_uid", host.get("uid"));
        base.add("room_id", c.get("room_id"));
        base.addProperty("course_info_url", AccountRoutes.absolute(b, "h5/course_info?course_id=" + c.get("course_id").getAsString()));
        // today, tomorrow and the day after by their word, other days by their date
        long days = ChronoUnit.DAYS.between(LocalDate.now(), Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate());
        base.addProperty("course_time_label", days >= 0 && days < 3 ? new String[] {"今天", "明天", "后天"}[(int) days]
                : new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(start)));
        base.addProperty("is_show_course_time", true);
        base.addProperty("attendance_status", 0);
        base.addProperty("attendance_status_desc", "");
        JsonObject o = new JsonObject();
        o.add("course_base_info", base);
        o.add("course_config_info", c.has("config") ? c.get("config").deepCopy() : defaultConfig(b));
        if (c.has("record")) {
            JsonObject rec = c.getAsJsonObject("record"), ri = new JsonObject();
            String path = rec.get("file").getAsString();
            byte[] bytes = b.file(path);
            ri.add("record_duration", rec.get("duration"));
            ri.addProperty("record_md5", bytes == null ? "" : FakeBackend.md5Hex(bytes));
            ri.addProperty("record_size", bytes == null ? 0 : bytes.length);
            ri.addProperty("record_status", 2);
            ri.addProperty("replay_file", "");
            ri.addProperty("record_url", AccountRoutes.absolute(b, path));
            ri.addProperty("playback_status", 1);
            ri.addProperty("playback_type", 1);
            ri.addProperty("replay_state", 1);
            o.add("course_record_info", ri);
        }
        JsonObject live = new JsonObject();
        live.addProperty("countdown", status == STATUS_WAITING ? (int) Math.max(0, (start - System.currentTimeMillis()) / 1000) : 0);
        live.addProperty("delay_time", 0);
        live.addProperty("duration", (int) (duration / 1000));
        live.addProperty("end_time", (int) ((start + duration) / 1000));
        live.add("live_name", c.get("course_name"));
        live.addProperty("push_url", "");
        live.addProperty("start_time", (int) (start / 1000));
        live.addProperty("status", status == STATUS_WAITING ? -1 : status == STATUS_LIVE ? 0 : 2);
        o.add("course_live_info", live);
        if (c.has("courseware_file_id")) {
            JsonObject f = b.find("netdisk_files", "file_id", c.get("courseware_file_id").getAsLong());
            JsonObject u = b.find("users", "uid", uid);
            if (f != null && u != null) {
                JsonObject w = NetdiskRoutes.fileJson(b, u, f);
                w.addProperty("item_type", 2);
                o.add("course_ware_info", w);
            }
        }
        JsonObject ui = new JsonObject();
        ui.addProperty("identity", role(c, uid));
        o.add("user_info", ui);
        return o;
    }

    private static JsonObject defaultConfig(FakeBackend b) {
        JsonObject cfg = new JsonObject();
        cfg.addProperty("course_mode", 0);
        cfg.addProperty("focus_mode", 0);
        cfg.addProperty("stage_count", 6);
        cfg.addProperty("resolution_type", 0);
        JsonArray themes = b.table("themes");
        if (themes.size() > 0) cfg.add("theme", themes.get(0).deepCopy());
        cfg.addProperty("chat_view_mode", 1);
        cfg.addProperty("praise_ranking_top", 10);
        cfg.addProperty("picker_random_count", 15);
        return cfg;
    }

    static List<JsonObject> members(FakeBackend b, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        List<Long> uids = new ArrayList<>();
        uids.add(c.get("host_uid").getAsLong());
        for (JsonElement s : arr(c, "students")) uids.add(s.getAsLong());
        JsonObject praise = obj(c, "praise");
        for (long uid : uids) {
            JsonObject u = b.find("users", "uid", uid);
            if (u == null) continue;
            JsonObject m = new JsonObject();
            m.addProperty("attendance_status", 0);
            m.addProperty("group_id", 0);
            m.addProperty("group_name", "");
            m.addProperty("identity", role(c, uid));
            m.add("name", u.get("nick_name"));
            m.add("nick_name", u.get("nick_name"));
            m.addProperty("online_status", 0);
            m.add("phone", u.get("phone"));
            m.addProperty("photo", AccountRoutes.absolute(b, u.get("photo_url").getAsString()));
            m.addProperty("praise_count", praise.has(String.valueOf(uid)) ? praise.get(String.valueOf(uid)).getAsInt() : 0);
            m.addProperty("uid", uid);
            boolean notified = false;
            for (JsonElement n : arr(c, "notified")) notified |= n.getAsLong() == uid;
            m.addProperty("notify_status", notified ? 1 : 0);
            out.add(m);
        }
        return out;
    }

    private static JsonObject markJson(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("uid");
        return o;
    }

    // ------------------------------------------------------------ helpers

    static JsonObject course(FakeBackend b, Request r) {
        return b.find("courses", "course_id", r.str("course_id", ""));
    }

    /** 12 host, 6 student, 0 not a member. */
    static int role(JsonObject c, long uid) {
        if (c.get("host_uid").getAsLong() == uid) return 12;
        for (JsonElement s : arr(c, "students")) if (s.getAsLong() == uid) return 6;
        return 0;
    }

    static int status(JsonObject c) {
        long now = System.currentTimeMillis();
        long start = c.get("start_ms").getAsLong();
        if (c.has("finished") && c.get("finished").getAsBoolean()) return STATUS_OVER;
        if (now >= start + c.get("duration_minutes").getAsLong() * 60_000L) return STATUS_OVER;
        return now >= start ? STATUS_LIVE : STATUS_WAITING;
    }

    static long advance(JsonObject c) {
        return c.has("advance_minutes") ? c.get("advance_minutes").getAsLong() : 30;
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    private static String joined(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonArray()) return e.getAsString();
        StringBuilder sb = new StringBuilder();
        for (JsonElement x : e.getAsJsonArray()) sb.append(x.getAsString());
        return sb.toString();
    }

    private static String escaped(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
