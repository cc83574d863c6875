/*
 * Server side of the stand-in for the native RTC library (ShadowWenbaPellemexSdk): the media
 * server's rooms with their members, state bits, key-value store and pen data, the app's one
 * connection, and the calls a test makes as the other end of the class (a teacher's control, chat
 * or KV message {"ver":1,"type":N,"data":{...}}, members coming and going, class over). Callbacks
 * reach the SDK's jnicb_* methods on one "native" thread, in the order the library sends them.
 */
package com.jalnelia.rtc.pellemex;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RtcServer {
    /** Identities (RoleFormatter.describeIdentity). */
    public static final int ROLE_OBSERVER = 3;
    public static final int ROLE_STUDENT = 6;
    public static final int ROLE_TEACHER = 9;
    /** State bit of a member whose microphone and camera are live (RoleFormatter "mic"). */
    public static final int BIT_MIC = 1;
    /** Set and clear operations of jni_set_ctrl. */
    static final int OP_SET = 3;
    static final int OP_CLEAR = 4;
    /** kv_op_notify operations. */
    static final int KV_SET = 1;
    static final int KV_DELETE = 2;
    /** kv_sync_notify / graph_sync_data status: one entry, then the end of the snapshot. */
    static final int SYNC_ENTRY = 1;
    static final int SYNC_DONE = 2;

    /** A user of a room. */
    public static final class Member {
        public final int uid;
        public final int role;
        public final String name;
        public int stateBits;
        public int adminId;
        public int groupId;
        public String groupName = "";
        /** cl_type of its client (5 phone, 6 pad); sent in the top 4 bits of add_user's state. */
        public int clientType = 5;

        public Member(int uid, int role, String name) {
            this.uid = uid;
            this.role = role;
            this.name = name == null ? "" : name;
        }
    }

    /**
     * Who belongs to a room the server has not seen yet: every user it may know, and which of them
     * are in the room already (e.g. the teacher). Installed by the fake backend from its courses.
     */
    public interface Directory {
        List<Member> roster(int roomId);

        boolean present(int roomId, Member member);
    }

    private static final class Room {
        final int id;
        int mode = 2;
        int state;
        final Map<Integer, Member> roster = new LinkedHashMap<>();
        final Map<Integer, Member> members = new LinkedHashMap<>();
        final Map<Integer, byte[]> kv = new LinkedHashMap<>();
        final List<Object[]> graph = new ArrayList<>();
        int nextObjectId = 1;
        int nextZ = 1;

        Room(int id) {
            this.id = id;
        }
    }

    private static final Map<Integer, Room> rooms = new HashMap<>();
    private static final List<String[]> sent = new ArrayList<>();
    private static final Map<String, Method> callbacks = new HashMap<>();
    private static Directory directory;
    private static ScheduledExecutorService nativeThread = newNativeThread();

    private static ShadowWenbaPellemexSdk app;
    private static Room appRoom;
    private static Member self;
    private static JSONObject enterParams;

    private static boolean replay;
    private static long replayDurationMs;
    private static long replayPosition;
    private static float replaySpeed = 1f;
    private static boolean replayPaused;
    private static ScheduledFuture<?> replayTicker;

    /** What the app's connection streams: players of members' camera (picture 0) and audio, its own mic. */
    private static final Map<Integer, VideoPlayer> videoPlayers = new HashMap<>();
    private static final Set<Integer> audioPlayers = new HashSet<>();
    private static boolean micSending;

    private RtcServer() {
    }

    private static ScheduledExecutorService newNativeThread() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
            Thread thread = new Thread(r, "pellemex-native");
            thread.setDaemon(true);
            return thread;
        });
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        return executor;
    }

    // ============================================================== the other end of the class

    public static synchronized void setDirectory(Directory directory) {
        RtcServer.directory = directory;
    }

    /** Puts a user into room roomId (e.g. the teacher); the app, if there, sees it added. */
    public static synchronized Member seat(int roomId, int uid, int role, String name, int stateBits) {
        Room room = room(roomId);
        Member member = new Member(uid, role, name);
        member.stateBits = stateBits;
        room.roster.put(uid, member);
        room.members.put(uid, member);
        if (room == appRoom) {
            WenbaPellemexSdk sdk = app.sdk();
            List<Member> one = new ArrayList<>();
            one.add(member);
            post(() -> addUsers(sdk, one));
            postMicChange(sdk, member, 0, stateBits);
        }
        return member;
    }

    /** A user leaves the app's room. */
    public static synchronized boolean leave(int uid) {
        if (appRoom == null || appRoom.members.remove(uid) == null) {
            return false;
        }
        WenbaPellemexSdk sdk = app.sdk();
        post(() -> invoke(sdk, "jnicb_on_del_user", new int[]{uid}, new int[]{0}, new int[]{0}, new int[]{0}));
        return true;
    }

    /** New state bits of a member of the app's room, as a teacher's control sets them. */
    public static synchronized boolean setState(int uid, int stateBits) {
        if (appRoom == null || !appRoom.members.containsKey(uid)) {
            return false;
        }
        applyBits(new int[]{uid}, new int[]{stateBits});
        return true;
    }

    /** A control message from fromUid to toUid (0: everyone) in the app's room. */
    public static synchronized boolean ctrl(int fromUid, int toUid, String json) {
        if (appRoom == null || (toUid != 0 && toUid != self.uid)) {
            return false;
        }
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        WenbaPellemexSdk sdk = app.sdk();
        post(() -> invoke(sdk, "jnicb_on_ctrl_message", fromUid, toUid, data.length, data));
        return true;
    }

    /** A chat message (type 1: text, 51: state of a message) from fromUid to group groupId. */
    public static synchronized boolean chat(int fromUid, String json, int groupId) {
        if (appRoom == null) {
            return false;
        }
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        WenbaPellemexSdk sdk = app.sdk();
        post(() -> invoke(sdk, "jnicb_on_chat_message", fromUid, 0, data.length, data, groupId));
        return true;
    }

    /** Another member sets key in the room's key-value store. */
    public static synchronized boolean kvSet(int key, String json) {
        if (appRoom == null) {
            return false;
        }
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        appRoom.kv.put(key, data);
        WenbaPellemexSdk sdk = app.sdk();
        post(() -> invoke(sdk, "jnicb_on_kv_op_notify", KV_SET, key, data));
        return true;
    }

    /** Another member deletes key from the room's key-value store. */
    public static synchronized boolean kvDelete(int key) {
        if (appRoom == null) {
            return false;
        }
        byte[] old = appRoom.kv.remove(key);
        byte[] data = old == null ? new byte[0] : old;
        WenbaPellemexSdk sdk = app.sdk();
        post(() -> invoke(sdk, "jnicb_on_kv_op_notify", KV_DELETE, key, data));
        return true;
    }

    /** The server's measure of the app's link, round trip (ms) and packet loss (%), sent as state info. */
    public static synchronized boolean networkQuality(int rttMs, int lossPercent) {
        if (app == null || appRoom == null) {
            return false;
        }
        WenbaPellemexSdk sdk = app.sdk();
        String json = "{\"rtt\":" + rttMs + ",\"loss\":" + lossPercent + "}";
        post(() -> invoke(sdk, "jnicb_on_state_info", json));
        return true;
    }

    /** The teacher ends the class. */
    public static synchronized boolean classOver() {
        return notifyApp("jnicb_on_class_over_notify");
    }

    /** The server puts the app out of the room with reason (code) and a text. */
    public static synchronized boolean kickout(int code, String text) {
        if (app == null) {
            return false;
        }
        WenbaPellemexSdk sdk = app.sdk();
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        post(() -> invoke(sdk, "jnicb_on_kickout_notify", code, data));
        return true;
    }

    /** The server loses the app's connection (e.g. the network drops): the app leaves the room and hears it. */
    public static synchronized boolean dropConnection() {
        if (app == null || appRoom == null) {
            return false;
        }
        WenbaPellemexSdk sdk = app.sdk();
        disconnect(app);
        post(() -> invoke(sdk, "jnicb_on_disconnect_notify"));
        return true;
    }

    /** The room is locked. */
    public static synchronized boolean lock() {
        return notifyApp("jnicb_on_lock_notify");
    }

    // ---------------------------------------------------------------- read by tests

    public static synchronized boolean isConnected() {
        return appRoom != null;
    }

    public static synchronized boolean isReplaying() {
        return replay;
    }

    /** The replay's clock: position (ms), speed and pause as the app last set them. */
    public static synchronized long playbackPosition() {
        return replayPosition;
    }

    public static synchronized float playbackSpeed() {
        return replaySpeed;
    }

    public static synchronized boolean isPlaybackPaused() {
        return replayPaused;
    }

    /** The player the app shows member uid's camera in (picture 0), null while it plays none. */
    public static synchronized VideoPlayer videoPlayer(int uid) {
        return videoPlayers.get(uid);
    }

    /** Whether the app plays member uid's audio. */
    public static synchronized boolean playsAudio(int uid) {
        return audioPlayers.contains(uid);
    }

    /** Whether the app sends its microphone to the room. */
    public static synchronized boolean sendsAudio() {
        return micSending;
    }

    public static synchronized int selfUid() {
        return self == null ? -1 : self.uid;
    }

    public static synchronized int roomId() {
        return appRoom == null ? -1 : appRoom.id;
    }

    /** The parameters of the app's last enter_room / enter_replay. */
    public static synchronized JSONObject enterParams() {
        return enterParams;
    }

    /** State bits of a member of the app's room, -1 if absent. */
    public static synchronized int stateBits(int uid) {
        Member member = appRoom == null ? null : appRoom.members.get(uid);
        return member == null ? -1 : member.stateBits;
    }

    /** The value of key in the app's room, null if unset. */
    public static synchronized String kv(int key) {
        byte[] data = appRoom == null ? null : appRoom.kv.get(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * What the app sent, in order, as "target|text" for kind "ctrl"/"chat" (target uid), "kv"/
     * "kv_delete" (key) and "graph" (flag).
     */
    public static synchronized List<String> sent(String kind) {
        List<String> list = new ArrayList<>();
        for (String[] item : sent) {
            if (item[0].equals(kind)) {
                list.add(item[1] + "|" + item[2]);
            }
        }
        return list;
    }

    /** Waits until every callback queued so far has reached the SDK. */
    public static void awaitIdle() {
        try {
            nativeThread.submit(() -> {
            }).get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("native callbacks did not finish", e);
        }
    }

    /** Drops every room, the connection and the native thread, e.g. between tests. */
    public static synchronized void reset() {
        nativeThread.shutdownNow();
        nativeThread = newNativeThread();
        rooms.clear();
        sent.clear();
        directory = null;
        app = null;
        appRoom = null;
        self = null;
        enterParams = null;
        replay = false;
        replayDurationMs = 0;
        replayTicker = null;
        stopStreams();
    }

    // ============================================================== called by the native methods

    static synchronized int enterRoom(ShadowWenbaPellemexSdk client, JSONObject params) {
        if (!params.has("uid") || !params.has("room_id")) {
            return -1;
        }
        disconnect(client);
        Room room = room(params.optInt("room_id"));
        int uid = params.optInt("uid");
        Member known = room.roster.get(uid);
        Member me = new Member(uid, known != null ? known.role : ROLE_STUDENT,
                params.optString("nick_name", known != null ? known.name : ""));
        me.stateBits = known != null ? known.stateBits : 0;
        me.adminId = params.optInt("admin_id");
        me.groupId = params.optInt("group_id");
        me.groupName = params.optString("group_name", "");
        me.clientType = params.optInt("cl_type", 5);
        room.roster.put(uid, me);
        room.members.put(uid, me);
        app = client;
        appRoom = room;
        self = me;
        enterParams = params;

        WenbaPellemexSdk sdk = client.sdk();
        List<Member> members = new ArrayList<>(room.members.values());
        int[] uids = new int[members.size()];
        int[] bits = new int[members.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = members.get(i).uid;
            bits[i] = members.get(i).stateBits;
        }
        Map<Integer, byte[]> kv = new LinkedHashMap<>(room.kv);
        List<Object[]> graph = new ArrayList<>(room.graph);
        int role = me.role;
        int selfBits = me.stateBits;
        int mode = room.mode;
        int state = room.state;
        post(() -> {
            invoke(sdk, "jnicb_on_connect_notify", 0, role, selfBits, mode, state);
            addUsers(sdk, members);
            invoke(sdk, "jnicb_on_user_states_notify", uids, bits);
            syncSnapshot(sdk, kv, graph);
            invoke(sdk, "jnicb_on_vch_connect_notify", 0);
        });
        for (Member member : members) {
            postMicChange(sdk, member, 0, member.stateBits);
        }
        return 0;
    }

    static synchronized int enterReplay(ShadowWenbaPellemexSdk client, JSONObject params) {
        String path = params.optString("replay_path", "");
        long length = recordingDuration(path);
        if (length < 0) {
            return -1;
        }
        disconnect(client);
        app = client;
        replay = true;
        self = new Member(params.optInt("uid"), ROLE_STUDENT, params.optString("nick_name", ""));
        enterParams = params;
        replayPosition = 0;
        replaySpeed = 1f;
        replayPaused = false;
        replayDurationMs = length;
        WenbaPellemexSdk sdk = client.sdk();
        long duration = replayDurationMs;
        post(() -> {
            invoke(sdk, "jnicb_on_rep_read_notify", (int) duration, 0L);
            syncSnapshot(sdk, new LinkedHashMap<>(), new ArrayList<>());
        });
        startReplayTicker(sdk);
        return 0;
    }

    static synchronized int replaySpeed(ShadowWenbaPellemexSdk client, float speed) {
        if (app != client || !replay || speed <= 0) {
            return -1;
        }
        replaySpeed = speed;
        return 0;
    }

    static synchronized int replayPause(ShadowWenbaPellemexSdk client, boolean paused) {
        if (app != client || !replay) {
            return -1;
        }
        replayPaused = paused;
        return 0;
    }

    static synchronized int replaySeek(ShadowWenbaPellemexSdk client, int position) {
        if (app != client || !replay) {
            return -1;
        }
        replayPosition = Math.max(0, Math.min(position, replayDurationMs));
        int at = (int) replayPosition;
        WenbaPellemexSdk sdk = client.sdk();
        post(() -> {
            invoke(sdk, "jnicb_on_rep_seek_notify", 0);
            invoke(sdk, "jnicb_on_rep_playing", at);
        });
        if (replayTicker == null) {
            startReplayTicker(sdk);
        }
        return 0;
    }

    static synchronized int atomicIdRange(ShadowWenbaPellemexSdk client, int type, int count) {
        if (app != client || appRoom == null || count <= 0) {
            return -1;
        }
        int base;
        if (type == 0) {
            base = appRoom.nextObjectId;
            appRoom.nextObjectId += count;
        } else {
            base = appRoom.nextZ;
            appRoom.nextZ += count;
        }
        int limit = base + count;
        WenbaPellemexSdk sdk = client.sdk();
        post(() -> invoke(sdk, "jnicb_on_atomic_id_notify", type, base, limit));
        return 0;
    }

    static synchronized int kvFromApp(ShadowWenbaPellemexSdk client, int key, byte[] data) {
        if (app != client || appRoom == null) {
            return -1;
        }
        appRoom.kv.put(key, data.clone());
        record("kv", key, data);
        return 0;
    }

    static synchronized int kvDeleteFromApp(ShadowWenbaPellemexSdk client, int key) {
        if (app != client || appRoom == null) {
            return -1;
        }
        appRoom.kv.remove(key);
        record("kv_delete", key, new byte[0]);
        return 0;
    }

    static synchronized int graphFromApp(ShadowWenbaPellemexSdk client, int flag, byte[] data) {
        if (app != client || appRoom == null) {
            return -1;
        }
        appRoom.graph.add(new Object[]{self.uid, data.clone()});
        record("graph", flag, data);
        return 0;
    }

    /** Control and chat messages go to the members they name; the stand-in keeps them. */
    static synchronized int fromApp(ShadowWenbaPellemexSdk client, String kind, int uid, int priv, byte[] data, int groupId) {
        if (app != client || appRoom == null) {
            return -1;
        }
        record(kind, uid, data);
        return 0;
    }

    static synchronized int videoFromApp(ShadowWenbaPellemexSdk client, int pic, int size) {
        return app == client && appRoom != null && size >= 0 ? 0 : -1;
    }

    /** Set (op 3) or clear (op 4) state bits of members; the room hears the new states. */
    static synchronized int setCtrl(ShadowWenbaPellemexSdk client, int[] ops, int[] uids, int[] data) {
        if (app != client || appRoom == null) {
            return -1;
        }
        Map<Integer, Integer> changed = new LinkedHashMap<>();
        for (int i = 0; i < ops.length; i++) {
            Member member = appRoom.members.get(uids[i]);
            if (member == null) {
                continue;
            }
            int bits = changed.containsKey(uids[i]) ? changed.get(uids[i]) : member.stateBits;
            if (ops[i] == OP_SET) {
                bits |= data[i];
            } else if (ops[i] == OP_CLEAR) {
                bits &= ~data[i];
            }
            changed.put(uids[i], bits);
        }
        int[] changedUids = new int[changed.size()];
        int[] changedBits = new int[changed.size()];
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : changed.entrySet()) {
            changedUids[i] = entry.getKey();
            changedBits[i++] = entry.getValue();
        }
        applyBits(changedUids, changedBits);
        return 0;
    }

    static synchronized boolean isConnected(ShadowWenbaPellemexSdk client) {
        return app == client && (appRoom != null || replay);
    }

    /** The connection of client ends (sdk stop, or a new enter): it leaves its room. */
    static synchronized void disconnect(ShadowWenbaPellemexSdk client) {
        if (app != client) {
            return;
        }
        if (appRoom != null && self != null) {
            appRoom.members.remove(self.uid);
        }
        if (replayTicker != null) {
            replayTicker.cancel(false);
            replayTicker = null;
        }
        app = null;
        appRoom = null;
        self = null;
        replay = false;
        stopStreams();
    }

    /** The app starts (on) or stops its player of member uid's audio. */
    static synchronized int audioPlayer(ShadowWenbaPellemexSdk client, int uid, boolean on) {
        if (on && !isConnected(client)) {
            return -1;
        }
        if (on) {
            audioPlayers.add(uid);
        } else {
            audioPlayers.remove(uid);
        }
        return 0;
    }

    /** The app starts (a player given) or stops (null) its player of member uid's picture pic. */
    static synchronized int videoPlayer(ShadowWenbaPellemexSdk client, int uid, int pic, VideoPlayer player) {
        if (player != null && !isConnected(client)) {
            return -1;
        }
        if (pic == 0 && player != null) {
            videoPlayers.put(uid, player);
        } else if (pic == 0) {
            videoPlayers.remove(uid);
        }
        return 0;
    }

    /** The app starts or stops sending its microphone. */
    static synchronized int mic(ShadowWenbaPellemexSdk client, boolean on) {
        if (on && !isConnected(client)) {
            return -1;
        }
        micSending = on;
        return 0;
    }

    private static void stopStreams() {
        videoPlayers.clear();
        audioPlayers.clear();
        micSending = false;
    }

    static String codeName(int code) {
        return code == 0 ? "ok" : "error " + code;
    }

    static void post(Runnable task) {
        nativeThread.execute(task);
    }

    /** Calls the SDK's callback name the way the native side does. */
    static void invoke(WenbaPellemexSdk sdk, String name, Object... args) {
        try {
            Method method;
            synchronized (callbacks) {
                method = callbacks.get(name);
                if (method == null) {
                    for (Method m : WenbaPellemexSdk.class.getDeclaredMethods()) {
                        if (m.getName().equals(name)) {
                            method = m;
                        }
                    }
                    method.setAccessible(true);
                    callbacks.put(name, method);
                }
            }
            method.invoke(sdk, args);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- internals

    private static Room room(int roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
            if (directory != null) {
                for (Member member : directory.roster(roomId)) {
                    room.roster.put(member.uid, member);
                    if (directory.present(roomId, member)) {
                        room.members.put(member.uid, member);
                    }
                }
            }
        }
        return room;
    }

    private static boolean notifyApp(String callback) {
        if (app == null) {
            return false;
        }
        WenbaPellemexSdk sdk = app.sdk();
        post(() -> invoke(sdk, callback));
        return true;
    }

    private static void record(String kind, int target, byte[] data) {
        sent.add(new String[]{kind, String.valueOf(target), new String(data, StandardCharsets.UTF_8)});
    }

    /** add_user: uids, state bits (client type in the top 4 bits), roles, admin ids, names, groups. */
    private static void addUsers(WenbaPellemexSdk sdk, List<Member> members) {
        int n = members.size();
        int[] uids = new int[n];
        int[] bits = new int[n];
        int[] roles = new int[n];
        int[] admins = new int[n];
        String[] names = new String[n];
        int[] groups = new int[n];
        String[] groupNames = new String[n];
        for (int i = 0; i < n; i++) {
            Member member = members.get(i);
            uids[i] = member.uid;
            bits[i] = member.stateBits | (member.clientType & 0xf) << 28;
            roles[i] = member.role;
            admins[i] = member.adminId;
            names[i] = member.name;
            groups[i] = member.groupId;
            groupNames[i] = member.groupName;
        }
        invoke(sdk, "jnicb_on_add_user", uids, bits, roles, admins, names, groups, groupNames);
    }

    /** The key-value snapshot, then the pen data, each closed by a done status. */
    private static void syncSnapshot(WenbaPellemexSdk sdk, Map<Integer, byte[]> kv, List<Object[]> graph) {
        for (Map.Entry<Integer, byte[]> entry : kv.entrySet()) {
            invoke(sdk, "jnicb_on_kv_sync_notify", SYNC_ENTRY, entry.getKey(), entry.getValue());
        }
        invoke(sdk, "jnicb_on_kv_sync_notify", SYNC_DONE, 0, new byte[0]);
        for (Object[] item : graph) {
            invoke(sdk, "jnicb_on_graph_sync_data", SYNC_ENTRY, item[0], item[1]);
        }
        invoke(sdk, "jnicb_on_graph_sync_data", SYNC_DONE, 0, new byte[0]);
    }

    private static void applyBits(int[] uids, int[] bits) {
        WenbaPellemexSdk sdk = app.sdk();
        for (int i = 0; i < uids.length; i++) {
            Member member = appRoom.members.get(uids[i]);
            int old = member.stateBits;
            member.stateBits = bits[i];
            postMicChange(sdk, member, old, bits[i]);
        }
        if (uids.length > 0) {
            post(() -> invoke(sdk, "jnicb_on_user_states_notify", uids, bits));
        }
    }

    /**
     * The mic bit opens or closes the member's audio and video: the app's own recorder and camera,
     * or its players of another member.
     */
    private static void postMicChange(WenbaPellemexSdk sdk, Member member, int oldBits, int newBits) {
        boolean was = (oldBits & BIT_MIC) != 0;
        boolean is = (newBits & BIT_MIC) != 0;
        if (was == is) {
            return;
        }
        int uid = member.uid;
        boolean own = self != null && uid == self.uid;
        post(() -> {
            if (own) {
                invoke(sdk, is ? "jnicb_on_open_local_mic_notify" : "jnicb_on_close_local_mic_notify");
                if (is) {
                    invoke(sdk, "jnicb_on_vch_start_record", 0, 0);
                } else {
                    invoke(sdk, "jnicb_on_vch_stop_record", 0);
                }
            } else {
                if (is) {
                    invoke(sdk, "jnicb_on_open_remote_mic_notify", uid);
                    invoke(sdk, "jnicb_on_vch_start_play", 0, uid);
                } else {
                    invoke(sdk, "jnicb_on_close_remote_mic_notify", uid);
                    invoke(sdk, "jnicb_on_vch_stop_play", 0, uid);
                }
            }
        });
    }

    /** A recording's length (ms) from its header: "PXXREC", version (2 bytes), length (4 bytes); -1 if unreadable. */
    private static long recordingDuration(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] magic = new byte[6];
            in.readFully(magic);
            in.readShort();
            return "PXXREC".equals(new String(magic, StandardCharsets.US_ASCII)) ? in.readInt() : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Playback clock of a replay: position every second, then the end. */
    private static void startReplayTicker(WenbaPellemexSdk sdk) {
        replayTicker = nativeThread.scheduleAtFixedRate(() -> {
            int at;
            boolean finished;
            synchronized (RtcServer.class) {
                if (!replay || replayPaused) {
                    return;
                }
                replayPosition = Math.min(replayDurationMs, replayPosition + (long) (1000 * replaySpeed));
                at = (int) replayPosition;
                finished = replayPosition >= replayDurationMs;
                if (finished && replayTicker != null) {
                    replayTicker.cancel(false);
                    replayTicker = null;
                }
            }
            invoke(sdk, "jnicb_on_rep_playing", at);
            if (finished) {
                invoke(sdk, "jnicb_on_rep_finished_notify");
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }
}
