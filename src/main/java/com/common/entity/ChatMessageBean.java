/*
 * One chat list entry. Only state can change after construction, so a message can be marked
 * deleted or withdrawn in place. The three constructors chain, each adding fields to the previous
 * one. The shortest leaves chatType at 1 and state at 0.
 */
package com.common.entity;

/**
 * 聊天列表里的一条消息。chatType 1 为聊天，2 为本地系统提示；state 0 正常，1 已删除，2 已撤回
 */
public class ChatMessageBean {
    private int uid;
    private String msg;
    private String name;
    /**
     * Whether the sender is the signed-in user, as passed in by the caller.
     */
    private boolean isBeSelf;
    private int identity;
    private int groupId;
    /**
     * Stays 1 unless the nine-argument constructor sets it.
     */
    private int chatType = 1;
    private String msg_id;
    private int state;

    public ChatMessageBean(int uid, String msg, String name, boolean isBeSelf, int identity, int groupId, String msg_id) {
        this.uid = uid;
        this.msg = msg;
        this.name = name;
        this.isBeSelf = isBeSelf;
        this.identity = identity;
        this.groupId = groupId;
        this.msg_id = msg_id;
    }

    public ChatMessageBean(int uid, String msg, String name, boolean isBeSelf, int identity, int groupId, String msg_id, int state) {
        this(uid, msg, name, isBeSelf, identity, groupId, msg_id);
        this.state = state;
    }

    public ChatMessageBean(int uid, String msg, String name, boolean isBeSelf, int identity, int groupId, int chatType, String msg_id, int state) {
        this(uid, msg, name, isBeSelf, identity, groupId, msg_id, state);
        // Set after the chained call, which would otherwise leave the default of 1.
        this.chatType = chatType;
    }

    public int getUid() {
        return uid;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public boolean isBeSelf() {
        return isBeSelf;
    }

    public int getIdentity() {
        return identity;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public int getState() {
        return state;
    }

    /**
     * Changes an existing message's state, for example to 1 or 2, without building a new bean.
     */
    public void setState(int state) {
        this.state = state;
    }
}
