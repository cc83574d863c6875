/*
 * Stand-in for the push channel's native library (com.reliable, "jniReliable*"): an in-process
 * connection instead of a socket to the push server on port 9669. init connects at once and
 * reports onConnectNotify(0) on the channel's own callback thread; messages the app sends are kept
 * for the server side (com.reliable.ReliableServer in test scope, or the fake backend), which pushes
 * messages (118/119, 163-171) back through onReceiveMessage.
 */
package com.reliable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReliableApi {
    private static volatile ReliableListener listener;
    static volatile boolean connected;
    static volatile String host;
    static volatile int port;
    static volatile long connectTime;
    static volatile byte[] token;
    /** uid of the login message (100) on this connection, -1 before login */
    static volatile int loginUid = -1;
    static final List<Object[]> sent = new ArrayList<>();
    private static ExecutorService callbacks = newCallbackThread();

    private static ExecutorService newCallbackThread() {
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "reliable-callback");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Connects to host:port; 0 when connected (or already connected).
     */
    public static synchronized int jniReliableInit(String host, int port) {
        if (connected) {
            return 0;
        }
        ReliableApi.host = host;
        ReliableApi.port = port;
        connected = true;
        connectTime = System.currentTimeMillis();
        loginUid = -1;
        post(l -> l.onConnectNotify(0));
        return 0;
    }

    public static synchronized int reliableDestroy() {
        if (!connected) {
            return -1;
        }
        connected = false;
        loginUid = -1;
        post(ReliableListener::onDisconnectNotify);
        return 0;
    }

    /**
     * Sends message id with a UTF-8 JSON body; 0 when sent, -1 without a connection.
     */
    public static int reliableSendMessage(int id, byte[] data) {
        if (!connected) {
            return -1;
        }
        String json = new String(data, StandardCharsets.UTF_8);
        if (id == 100) {
            try {
                loginUid = new org.json.JSONObject(json).optInt("uid", -1);
            } catch (org.json.JSONException e) {
                return -1;
            }
        }
        synchronized (sent) {
            sent.add(new Object[]{id, json});
        }
        return 0;
    }

    public static void reliableSetToken(byte[] token) {
        ReliableApi.token = token;
    }

    /**
     * Milliseconds since the connection was made; 0 without a connection.
     */
    public static long getRuningPeridTime() {
        return connected ? System.currentTimeMillis() - connectTime : 0L;
    }

    public static ReliableListener getOnReliableListener() {
        return listener;
    }

    public static void setOnReliableListener(ReliableListener listener) {
        ReliableApi.listener = listener;
    }

    /**
     * The native library's crash test: fails on purpose.
     */
    public static void reliableTestCrash() {
        throw new IllegalStateException("reliableTestCrash");
    }

    /**
     * Server side: delivers a pushed message to the app; false when nobody is logged in.
     */
    static boolean deliver(int id, String json) {
        if (!connected || loginUid < 0) {
            return false;
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        post(l -> l.onReceiveMessage(id, body));
        return true;
    }

    static void deliverCode(int code) {
        post(l -> l.onCode(code));
    }

    static synchronized void reset() {
        callbacks.shutdownNow();
        callbacks = newCallbackThread();
        connected = false;
        loginUid = -1;
        token = null;
        listener = null;
        synchronized (sent) {
            sent.clear();
        }
    }

    private interface Call {
        void on(ReliableListener listener);
    }

    private static void post(Call call) {
        callbacks.execute(() -> {
            ReliableListener current = listener;
            if (current != null) {
                call.on(current);
            }
        });
    }
}
