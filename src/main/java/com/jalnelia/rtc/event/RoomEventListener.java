package com.jalnelia.rtc.event;

/**
 * Room callbacks: joining and leaving, the member list and member states, room locks and errors.
 */
public interface RoomEventListener {

    void onRoomError(int errorCode);

    void onRoomNotice(int errorCode);

    void onRoomStateChanged(int errorCode);

    void onRoomCode(int errorCode);

    void onRoomLatency(int disconnectCause, long rtt);

    void onRoomDisconnected();

    /**
     * result 0 means joined, with this user's role, state bits, room mode and extra flags.
     */
    void onConnectNotify(int result, int role, int stateBits, int mode, int extra);

    void onDisconnectNotify();

    void onReconnectNotify(int state);

    void onConnectErrorInContext(int result);

    void onKickout(int code, byte[] data);

    void onRoomLocked();

    void onClassOver();

    void onRoomStateNotify(int roomId, int mode, int extra);

    /**
     * All arrays have the same length, one entry per member.
     */
    void onAddUsers(int[] uids, int[] stateBits, int[] roles, int[] adminIds, String[] names, int[] groupIds,
                    String[] groupNames);

    void onLeaveUser(int uid, int cause, int what);

    void onUserStateChanged(int uid, int state);

    void onUserStatesNotify(int[] userIds, int[] states);

    void onMemberTipChanged(int uid, boolean show);

    void onMicQueue(int[] queue);

    void onAtomicIdNotify(int type, int base, int limit);

    void onRefresh();

    void onFlush();
}
