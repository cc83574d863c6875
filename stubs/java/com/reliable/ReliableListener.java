/*
 * Stand-in for the listener interface of the push channel's native library (com.reliable): the
 * callbacks the app receives from its account-level push connection.
 */
package com.reliable;

public interface ReliableListener {

    /**
     * result 0: connected, the app then sends its login (message 100).
     */
    void onConnectNotify(int result);

    void onDisconnectNotify();

    void onReconnectNotify(int result);

    /**
     * 1: the connection must be rebuilt; 2: the account was signed in elsewhere.
     */
    void onCode(int code);

    /**
     * A pushed message: id and UTF-8 JSON.
     */
    void onReceiveMessage(int id, byte[] msg);

    /**
     * Asked by the channel when it logs in again after a reconnect.
     */
    byte[] getLoginStatus();
}
