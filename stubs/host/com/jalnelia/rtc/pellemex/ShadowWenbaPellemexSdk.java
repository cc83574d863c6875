/*
 * Stand-in for the native RTC library behind WenbaPellemexSdk (libx264, libVoe, libPxx and the
 * media server it talks to), registered for every Robolectric run in robolectric.properties. The
 * static initializer loads no library, and the native methods the Java side calls are answered in
 * Java by the in-process media server RtcServer, which calls back into the SDK's jnicb_* methods
 * the way the native side does.
 */
package com.jalnelia.rtc.pellemex;

import android.content.Context;

import com.jalnelia.rtc.track.OkHttpJni;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

@Implements(WenbaPellemexSdk.class)
public class ShadowWenbaPellemexSdk {

    @RealObject
    WenbaPellemexSdk realSdk;

    private String debugRecording;

    /**
     * The real initializer loads the three libraries; here only the static fields are set, and the
     * delay probe is pointed at this machine unless a run names another host.
     */
    @Implementation
    protected static void __staticInitializer__() {
        if (System.getProperty(WenbaPellemexSdk.PING_HOST_PROPERTY) == null) {
            System.setProperty(WenbaPellemexSdk.PING_HOST_PROPERTY, "127.0.0.1");
        }
        ReflectionHelpers.setStaticField(WenbaPellemexSdk.class, "instance", null);
        ReflectionHelpers.setStaticField(WenbaPellemexSdk.class, "parameters", new HashMap<String, Integer>());
        ReflectionHelpers.setStaticField(WenbaPellemexSdk.class, "lastMemoryCheck", 0L);
    }

    @Resetter
    public static void reset() {
        RtcServer.reset();
    }

    // ------------------------------------------------------------------ start / stop

    @Implementation
    protected int jni_attach_context(Context context) {
        return context == null ? -1 : 0;
    }

    /** Started at once; the library reports it through jnicb_on_init_done on its own thread. */
    @Implementation
    protected int jni_sdk_start(String logDir, String config, int logLevel) {
        RtcServer.post(() -> RtcServer.invoke(realSdk, "jnicb_on_init_done", true, 0));
        return 0;
    }

    @Implementation
    protected int jni_sdk_stop() {
        RtcServer.disconnect(this);
        return 0;
    }

    @Implementation
    protected int jni_init_Okhttp(OkHttpJni okHttp) {
        return 0;
    }

    @Implementation
    protected int jni_net_change() {
        return 0;
    }

    @Implementation
    protected int jni_set_parameter(String key, int value) {
        return 0;
    }

    @Implementation
    protected int jni_test_crash() {
        throw new IllegalStateException("jni_test_crash");
    }

    // ------------------------------------------------------------------ room and replay

    @Implementation
    protected int jni_enter_room(String param) {
        try {
            return RtcServer.enterRoom(this, new JSONObject(param));
        } catch (JSONException e) {
            return -1;
        }
    }

    @Implementation
    protected int jni_enter_replay(String param) {
        try {
            return RtcServer.enterReplay(this, new JSONObject(param));
        } catch (JSONException e) {
            return -1;
        }
    }

    @Implementation
    protected int jni_replay_speed(float speed) {
        return RtcServer.replaySpeed(this, speed);
    }

    @Implementation
    protected int jni_replay_seek(int position) {
        return RtcServer.replaySeek(this, position);
    }

    @Implementation
    protected int jni_replay_pause() {
        return RtcServer.replayPause(this, true);
    }

    @Implementation
    protected int jni_replay_resume() {
        return RtcServer.replayPause(this, false);
    }

    /** Ids (type 0) or z values (type 1) of board objects, granted by the server. */
    @Implementation
    protected int jni_atomic_id_range(int type, int count) {
        return RtcServer.atomicIdRange(this, type, count);
    }

    // ------------------------------------------------------------------ what the app sends

    /** Key-value set: kept by the room and passed on to the other members. */
    @Implementation
    protected int jni_send_draw_obj_data(int key, byte[] data, int token) {
        return RtcServer.kvFromApp(this, key, data);
    }

    @Implementation
    protected int jni_del_draw_obj_data(int key) {
        return RtcServer.kvDeleteFromApp(this, key);
    }

    @Implementation
    protected int jni_send_chat_message(int uid, int priv, byte[] data, int groupId) {
        return RtcServer.fromApp(this, "chat", uid, priv, data, groupId);
    }

    @Implementation
    protected int jni_send_ctrl_message(int uid, int priv, byte[] data) {
        return RtcServer.fromApp(this, "ctrl", uid, priv, data, 0);
    }

    /** Pen data: kept for the graph sync of members joining later, and passed on. */
    @Implementation
    protected int jni_send_graph_data(int flag, byte[] data, int token) {
        return RtcServer.graphFromApp(this, flag, data);
    }

    @Implementation
    protected int jni_set_ctrl(int op, int uid, int data) {
        return RtcServer.setCtrl(this, new int[]{op}, new int[]{uid}, new int[]{data});
    }

    @Implementation
    protected int jni_set_ctrl_group(int[] ops, int[] uids, int[] data) {
        return RtcServer.setCtrl(this, ops, uids, data);
    }

    @Implementation
    protected int jni_send_video_data(int uid, int pic, int type, byte[] data, int size, int timestamp) {
        return RtcServer.videoFromApp(this, pic, size);
    }

    // ------------------------------------------------------------------ audio and video devices

    @Implementation
    protected int jni_start_audio_recorder() {
        return RtcServer.mic(this, true);
    }

    @Implementation
    protected int jni_stop_audio_recorder() {
        return RtcServer.mic(this, false);
    }

    @Implementation
    protected int jni_start_audio_player(int uid) {
        return RtcServer.audioPlayer(this, uid, true);
    }

    @Implementation
    protected int jni_stop_audio_player(int uid) {
        return RtcServer.audioPlayer(this, uid, false);
    }

    @Implementation
    protected int jni_start_video_player(int uid, int pic, VideoPlayer player, boolean hardware) {
        return RtcServer.videoPlayer(this, uid, pic, player);
    }

    @Implementation
    protected int jni_stop_video_player(int uid, int pic) {
        return RtcServer.videoPlayer(this, uid, pic, null);
    }

    /** No sound reaches the stand-in, so every level is silence. */
    @Implementation
    protected int jni_get_in_audio_level() {
        return 0;
    }

    @Implementation
    protected int jni_get_out_audio_level_user(int uid) {
        return 0;
    }

    @Implementation
    protected int jni_set_aecm_mode(boolean enabled, int mode) {
        return 0;
    }

    @Implementation
    protected int jni_set_agc_mode(boolean enabled, int mode) {
        return 0;
    }

    @Implementation
    protected int jni_set_ns_mode(boolean enabled, int mode) {
        return 0;
    }

    @Implementation
    protected int jni_set_audio_codec(int codec) {
        return 0;
    }

    @Implementation
    protected int jni_enable_packet_combine(int enable) {
        return 0;
    }

    @Implementation
    protected int jni_start_debug_recording(String path) {
        debugRecording = path;
        return 0;
    }

    @Implementation
    protected int jni_stop_debug_recording() {
        if (debugRecording == null) {
            return -1;
        }
        debugRecording = null;
        return 0;
    }

    // ------------------------------------------------------------------ helpers of the library

    /** Hex MD5 of the key (the library's digest of a media server address). */
    @Implementation
    public String jni_md5_encodeHttpKey(String key) {
        if (key == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The log name of a result code. */
    @Implementation
    public static String jni_get_zone_code_name(int code) {
        return RtcServer.codeName(code);
    }

    WenbaPellemexSdk sdk() {
        return realSdk;
    }
}
