/*
 * Server side of the in-process push channel stand-in (com.reliable.ReliableApi), for tests and
 * the fake backend: push messages to the logged-in app and read what it sent.
 */
package com.reliable;

import java.util.ArrayList;
import java.util.List;

public final class ReliableServer {
    private ReliableServer() {
    }

    /**
     * Pushes message id (e.g. 163 course countdown, 164 course update, 169 class update) with a JSON
     * body; false when no app is connected and logged in.
     */
    public static boolean push(int id, String json) {
        return ReliableApi.deliver(id, json);
    }

    /**
     * Sends the channel's error code (1 reconnect, 2 signed in elsewhere).
     */
    public static void code(int code) {
        ReliableApi.deliverCode(code);
    }

    public static boolean isConnected() {
        return ReliableApi.connected;
    }

    /**
     * uid of the app's login message (100), -1 before it.
     */
    public static int loginUid() {
        return ReliableApi.loginUid;
    }

    public static String host() {
        return ReliableApi.host;
    }

    /**
     * JSON bodies the app sent with message id, in order.
     */
    public static List<String> sent(int id) {
        List<String> list = new ArrayList<>();
        synchronized (ReliableApi.sent) {
            for (Object[] message : ReliableApi.sent) {
                if ((Integer) message[0] == id) {
                    list.add((String) message[1]);
                }
            }
        }
        return list;
    }

    /**
     * Drops the connection and all state, e.g. between tests.
     */
    public static void reset() {
        ReliableApi.reset();
    }
}
