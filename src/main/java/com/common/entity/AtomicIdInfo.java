/*
 * Describes a block of ids reserved for one cw and user: startPos is inclusive, limitPos is
 * exclusive, and lastPos is the position already written. getKey joins the two identifiers into
 * one lookup string. The two can-checks tell whether moving lastPos forward by ten or by one still
 * lands strictly inside the block. Setters update positions in place.
 */
package com.common.entity;

import java.io.Serializable;

public class AtomicIdInfo implements Serializable {

    /**
     * cw ID
     */
    private String cwId;
    /**
     * 用户ID
     */
    private String uid;
    /**
     * 开始ID（含）
     */
    private int startPos;
    /**
     * 最后记录点
     */
    private int lastPos;
    /**
     * 结束ID（不含，即：实际可用的是在这之前的一个）
     */
    private int limitPos;

    /**
     * 构造函数
     *
     * @param cwId     cw_id
     * @param uid      用户 ID
     * @param startPos 开始点（含）
     * @param limitPos 结束点（不含）
     * @param lastPos  当前已写的位置
     */
    public AtomicIdInfo(String cwId, int uid, int startPos, int limitPos, int lastPos) {
        this.cwId = cwId;
        this.startPos = startPos;
        this.limitPos = limitPos;
        this.lastPos = lastPos;
        // The numeric uid is stored as a decimal string so getKey can join it with cwId.
        this.uid = uid + "";
    }

    /**
     * For example, cwId "c1" and uid "7" give "c1_7".
     */
    public static String joinKey(String cwId, String uid) {
        return cwId + "_" + uid;
    }

    public int getLastPos() {
        return lastPos;
    }

    public int getLimitPos() {
        return limitPos;
    }

    public String getKey() {
        return joinKey(cwId, uid);
    }

    public int getStartPos() {
        return startPos;
    }

    /**
     * 连续申请最后一个点P尝试向后扩展10个点
     * 检测标准是这个点应该大于开始点，再加10个小于结束点
     */
    public boolean canExtendByTen() {
        // Fails when the range is empty or inverted (start ≥ limit), or when lastPos+10 is at or
        // below start. With start 0 and limit 20, last 5 gives 15 < 20, so true; last 10 gives 20,
        // which is not below 20, so false.
        if (startPos >= limitPos || (lastPos + 10) <= startPos) {
            return false;
        }
        return (lastPos + 10) < limitPos;
    }

    /**
     * 连续申请最后一个点P尝试向后扩展1个
     * 检测标准是这个点应该大于开始点，再加1个小于结束点
     */
    public boolean canAdvanceByOne() {
        // Same rule with a step of one. With start 0 and limit 20, last 18 gives 19, so true; last
        // 19 gives 20, so false.
        if (startPos >= limitPos || (lastPos + 1) <= startPos) {
            return false;
        }
        return (lastPos + 1) < limitPos;
    }

    public void setLastPos(int lastPos) {
        this.lastPos = lastPos;
    }

    public void setLimitPos(int limitPos) {
        this.limitPos = limitPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    @Override
    public String toString() {
        return "AtomicIdInfo{" +
                "cwId='" + cwId +
                "'uid='" + uid + "'" +
                ", startPos=" + startPos +
                ", lastPos=" + lastPos +
                ", limitPos=" + limitPos +
                '}';
    }
}
