// Part of the fake backend (see FakeBackend): tells the media server stand-in
// (com.jalnelia.rtc.pellemex.RtcServer) who belongs to a course's room: the host as teacher, already in
// the room, and the students, who come in with their own app.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnelia.rtc.pellemex.RtcServer;

import java.util.ArrayList;
import java.util.List;

public class RtcRoutes implements FakeBackend.Routes {

    @Override
    public void install(FakeBackend b) {
        RtcServer.setDirectory(new RtcServer.Directory() {
            @Override
            public List<RtcServer.Member> roster(int roomId) {
                List<RtcServer.Member> list = new ArrayList<>();
                synchronized (b) {
                    for (JsonElement e : b.table("courses")) {
                        JsonObject c = e.getAsJsonObject();
                        if (c.get("room_id").getAsInt() != roomId) continue;
                        list.add(member(b, c.get("host_uid").getAsLong(), RtcServer.ROLE_TEACHER));
                        for (JsonElement s : c.getAsJsonArray("students")) {
                            list.add(member(b, s.getAsLong(), RtcServer.ROLE_STUDENT));
                        }
                    }
                }
                return list;
            }

            @Override
            public boolean present(int roomId, RtcServer.Member member) {
                return member.role == RtcServer.ROLE_TEACHER;
            }
        });
    }

    private static RtcServer.Member member(FakeBackend b, long uid, int role) {
        JsonObject user = b.find("users", "uid", uid);
        String name = user != null && user.has("nick_name") ? user.get("nick_name").getAsString() : String.valueOf(uid);
        return new RtcServer.Member((int) uid, role, name);
    }
}
