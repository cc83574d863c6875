// Part of the fake backend (see FakeBackend): feeds the push channel stand-in (com.reliable.ReliableServer)
// as the push server would. After a course is created or finished, the logged-in app gets message 165
// ("RefreshCourse", its course list reloads).
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.reliable.ReliableServer;

import java.nio.charset.StandardCharsets;

import stubs.backend.FakeBackend.Reply;

public class PushRoutes implements FakeBackend.Routes {

    /** Push id of "refresh the course list". */
    public static final int REFRESH_COURSE = 165;

    @Override
    public void install(FakeBackend b) {
        refreshAfter(b, "/course/create");
        refreshAfter(b, "/course/finish");
    }

    private static void refreshAfter(FakeBackend b, String path) {
        FakeBackend.Handler inner = b.handler(path);
        if (inner == null) {
            return;
        }
        b.route(path, r -> {
            Reply reply = inner.handle(r);
            if (succeeded(reply) && ReliableServer.loginUid() >= 0) {
                JsonObject body = new JsonObject();
                body.addProperty("auto_reload", true);
                body.addProperty("reload_type", 0);
                ReliableServer.push(REFRESH_COURSE, body.toString());
                b.log("[fake-backend] push " + REFRESH_COURSE + " to " + ReliableServer.loginUid() + " after " + path);
            }
            return reply;
        });
    }

    private static boolean succeeded(Reply reply) {
        try {
            JsonObject json = JsonParser.parseString(new String(reply.body, StandardCharsets.UTF_8)).getAsJsonObject();
            return reply.status == 200 && json.has("code") && json.get("code").getAsInt() == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
