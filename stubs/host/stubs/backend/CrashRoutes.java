// Part of the fake backend (see FakeBackend): the crash report server the crash reporter (Bugly)
// posts to (HttpConfig.getCrashReportUrl()). Its packets are the reporter's own encoded format;
// the server keeps their size and time and answers with an empty body.
package stubs.backend;

import com.google.gson.JsonObject;

import stubs.backend.FakeBackend.Reply;

/**
 * Table crash_reports {bytes, time}: one row per packet received.
 */
public class CrashRoutes implements FakeBackend.Routes {
    public static final String PATH = "/crash/report";

    @Override
    public void install(FakeBackend b) {
        b.publicRoute(PATH, r -> {
            JsonObject row = new JsonObject();
            row.addProperty("bytes", r.body == null ? 0 : r.body.length);
            row.addProperty("time", System.currentTimeMillis());
            b.table("crash_reports").add(row);
            return Reply.bytes(200, "application/octet-stream", new byte[0]);
        });
    }
}
