/*
 * Turns praise signaling into UI updates. parseKvPraise decodes a UTF-8 body into a KvPraiseMsg
 * and rejects every other message type. handlePraise compares the local user's praise count
 * against the course's honor levels. The user id, connect course and CourseWareView all come from
 * the SignalingHost. The class keeps no per-call state, and its one static flag value is only
 * read.
 */
package com.jalnelia.aclass.signaling;

import com.common.entity.protomsg.KvPraiseMsg;
import com.common.entity.protomsg.ProtoMsgBase;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.CourseInfo;
import com.velnovio.data_module.enitiy.CourseMember;
import com.jalnelia.aclass.CourseSession;
import com.velnovio.aclass.view.CourseWareView;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.util.Map;

import kotlin.text.Charsets;

public final class PraiseHelper {
    public static final PraiseHelper INSTANCE = new PraiseHelper();
    /**
     * Bits 26 and 27 are set, and nothing in this class writes the field after initialization.
     */
    private static int praiseFlags = 1 << 26 | 1 << 27;
    private PraiseHelper() {

    }

    public static int getPraiseFlags() {
        return praiseFlags;
    }

    /**
     * 空安全
     */
    public static KvPraiseMsg parseKvPraise(byte[] body) {
        // A null body gives a null string, which still goes to the decoder; any exception from it
        // or from the later calls is caught below and yields null.
        String value = body != null ? new String(body, Charsets.UTF_8) : null;
        LegacyLogger.info(PraiseHelper.class.getSimpleName(), "kv parse Praise Msg: " + value);
        try {
            ProtoMsgBase parsed = ProtoMsgCodec.decodeFrom(value);
            int type = parsed.getMsgType();
            // Only type 14 is converted; any other decoded type returns null without an error.
            if (type != 14) {
                return null;
            }
            return parsed.toSubType(KvPraiseMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据当前用户的点赞数刷新荣誉等级显示
     */
    public static void handlePraise(SignalingHost host, Map<Integer, CourseMember> memInfos) {
        // A missing host or user id becomes 0, which fails the positive-id check, so nothing is
        // refreshed at all.
        Integer userId = host != null ? host.getUserId() : null;
        int selfId = userId != null ? userId : 0;
        if (selfId > 0) {
            CourseMember me = memInfos != null ? memInfos.get(selfId) : null;
            if (me != null) {
                // Levels are shown only to a group leader with honor enabled; every other case,
                // including a missing config or no matching level, ends in refreshTabLayout below.
                if (CourseSession.isSelfGroupLeader() && ConnectCourse.Companion.isHonorEnabled(host != null ? host.getConnectCourse() : null)) {
                    ConnectCourse course = host != null ? host.getConnectCourse() : null;
                    CourseInfo courseInfo = course != null ? course.getCourseInfo() : null;
                    CourseInfo.CourseConfigInfo configInfo = courseInfo != null ? courseInfo.getCourseConfigInfo() : null;
                    CourseInfo.HonorConfig honorConfig = configInfo != null ? configInfo.getHonorConfig() : null;
                    if (honorConfig != null) {
                        Iterable<CourseInfo.PraiseLevelConfig> levels = honorConfig.getPraiseLevelList();
                        if (levels != null) {
                            int index = 0;
                            // The first level in list order whose threshold the count reaches
                            // wins, and its position becomes the tab level, with positions past 2
                            // capped at 3. Example: thresholds 30, 20, 10 and a count of 25 skip
                            // index 0 and match index 1, which shows level 1 with the second
                            // entry's name.
                            for (CourseInfo.PraiseLevelConfig praiseLevelConfig : levels) {
                                if (me.getPraiseCount() >= praiseLevelConfig.getLevelNumber()) {
                                    int level;
                                    if (index == 0) {
                                        level = 0;
                                    } else if (index == 1) {
                                        level = 1;
                                    } else if (index == 2) {
                                        level = 2;
                                    } else {
                                        level = 3;
                                    }
                                    CourseWareView view = host != null ? host.getCourseWareView() : null;
                                    if (view != null) {
                                        view.updateTabState(level, praiseLevelConfig.getLevelName(), me.getPraiseCount());
                                    }
                                    // Returning here, even when the view is null, skips the plain
                                    // tab refresh.
                                    return;
                                }
                                index++;
                            }
                        }
                    }
                }

                CourseWareView view = host != null ? host.getCourseWareView() : null;
                if (view != null) {
                    view.refreshTabLayout();
                }
            }
        }
    }
}
