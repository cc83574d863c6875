/*
 * Controls which classroom members hold stage, speaking, hand and device rights by sending op
 * codes (3 or 4) with bit masks through the PelleMex SDK, and reports an analytics event for each
 * action. Multi-step changes are collected in a CommandQueue and sent in one flush, so a method
 * that refuses a request sends nothing. The shared static state (stageActive, rotateIndex and the
 * timer pair) drives a round-robin rotation: startRotation fills empty seats and schedules
 * rotateOnce every 15 seconds, and releaseSeat keeps the index aligned. Praise is built into one
 * KvPraiseMsg, split into sections by batch size and sent through the SDK; if the last send
 * returns 0, the whole message is forwarded to the proxy and the server is notified. Member, limit
 * and mode data are read from CourseRoleProxy on every call rather than cached here.
 */
package com.jalnelia.rtc;

import com.base.common.StringIds;
import com.base.proxy.CourseRoleProxy;
import com.common.entity.protomsg.CwRotateStageState;
import com.common.entity.protomsg.KvPraiseMsg;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.google.gson.JsonObject;
import com.velnovio.base.executors.Executor;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.data_module.enitiy.EventReported;
import com.velnovio.data_module.global.SingleRequest;
import com.velnovio.data_module.utils.EventTool;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.rtc.constant.RtcSendLimits;
import com.jalnelia.rtc.pellemex.Command;
import com.jalnelia.rtc.pellemex.CommandQueue;
import com.jalnelia.rtc.pellemex.LegacyLogger;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.jalnelia.youkelib.PellemexStringIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.collections.CollectionsKt;

/**
 * Stage, speaking, device and praise controls for classroom members,
 * sent through the Wenba PelleMex SDK and reported as events.
 */
public class PellemexStageManager {

    /**
     * Within this class only startRotation sets this. While it is true, setStudentMic can displace
     * a free on-stage member instead of refusing a full stage, and releaseSeat adjusts
     * rotateIndex.
     */
    public static boolean stageActive = false;
    /**
     * Position in the filtered candidate list where the next round-robin pick starts. It is shared
     * by rebalanceStage, rotateOnce, releaseSeat and startRotation, and is reset to 0 whenever it
     * falls outside the list.
     */
    private static int rotateIndex = 0;

    /**
     * A new timer and task are created on each startRotation(true). Both are cancelled by
     * startRotation(false), or by rotateOnce once the course is no longer running.
     */
    private static Timer rotateTimer;
    private static TimerTask rotateTask;

    // -------------------------------------------------------------------------
    // Speaker management
    // -------------------------------------------------------------------------

    public static boolean setStudentMic(int uid, Boolean isSpeaker) {
        // Grants or removes a member's stage place on mask bit 2 (1 << 1). It returns false only
        // when a seat limit refuses the grant; every other path flushes one queue and returns
        // true. A uid missing from the member map counts as having no device. isSpeaker must be
        // non-null because the if unboxes it.
        CourseMember member = AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().get(uid);
        CommandQueue queue = new CommandQueue();

        if (isSpeaker) {
            // && binds tighter than ||, so this reads member == null || (!micOn && !authorized). A
            // member that already has the mic on or is authorized skips every seat check and goes
            // straight to the grant below.
            if (member == null || !member.isMicOn() && !member.isAuthorized()) {
                int maxSpeakers = AppConfig.getProxy(CourseRoleProxy.class).getMaxSpeakers();
                List<CourseMember> activeSpeakers = AppConfig.getProxy(CourseRoleProxy.class).getStageMembers();

                // Refuses only outside free mode while rotation is off. Example: maxSpeakers 6, 6
                // on stage, not free mode, rotation off gives a toast and false. In free mode with
                // rotation off, both this check and the next one (which needs stageActive) are
                // skipped, so the grant goes ahead even at capacity.
                if (!AppConfig.getProxy(CourseRoleProxy.class).isFreeMode() && !stageActive
                        && activeSpeakers.size() >= maxSpeakers) {
                    AppConfig.getActionLauncher().showToast(
                            AppConfig.getActivityHost().getContext(),
                            String.format(
                                    AppConfig.getActivityHost().getContext().getString(PellemexStringIds.stageLimitTip),
                                    maxSpeakers),
                            0);
                    return false;
                }

                // With rotation on, a full stage makes room by taking down the first on-stage
                // member with no raised hand (micState 1), no bit-128 state and no lock. If every
                // on-stage member is busy, the request is refused with the same toast.
                if (activeSpeakers.size() >= maxSpeakers && stageActive) {
                    final List<CourseMember> list = activeSpeakers;
                    CourseMember freeMember = CollectionsKt.firstOrNull(list, PellemexStageManager::isFreeForStudent);
                    if (freeMember == null) {
                        AppConfig.getActionLauncher().showToast(
                                AppConfig.getActivityHost().getContext(),
                                String.format(
                                        AppConfig.getActivityHost().getContext().getString(PellemexStringIds.stageLimitTip),
                                        maxSpeakers),
                                0);
                        return false;
                    }
                    // The displaced member loses only bit 2, the same mask the grant below sets.
                    queue.prependStageOff(
                            4, freeMember.getUid(), 1 << 1);
                }
            }
            // Reached after a displacement and also when no seat check applied. The 10000 event is
            // reported at once, before flush.
            queue.appendStageOn(
                    3, uid, 1 << 1);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10000, uid);
        } else {
            // Removal masks: an authorized member loses 2|32 = 34. Anyone else loses 2|16|32|64 =
            // 114, or 242 in free mode once bit 128 is added.
            if (member != null && member.isAuthorized()) {
                queue.prependStageOff(
                        4, uid, (1 << 1) | (1 << 5));
            } else {
                if (AppConfig.getProxy(CourseRoleProxy.class).isFreeMode()) {
                    queue.prependStageOff(
                            4, uid,
                            (1 << 1) | (1 << 4) | (1 << 5) | (1 << 6) | (1 << 7));
                } else {
                    queue.prependStageOff(
                            4, uid,
                            (1 << 1) | (1 << 4) | (1 << 5) | (1 << 6));
                }
            }
            // The local speak right is cleared whichever mask was chosen, and before the queue is
            // flushed.
            AppConfig.getProxy(CourseRoleProxy.class).setSpeakRight(uid, false);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10001, uid);
        }
        // No command reaches the SDK before this flush, so the refusals above return without
        // sending anything.
        queue.flush();
        return true;
    }

    /**
     * Sends op 3 to set or op 4 to clear bit 128 for the member, with no seat or limit checks, and
     * always returns true. Both branches go through appendStageOn; only the op differs. No event
     * is reported.
     */
    public static boolean setStudentVideo(int uid, Boolean isSpeaker) {
        CommandQueue queue = new CommandQueue();
        if (isSpeaker) {
            queue.appendStageOn(3, uid, 1 << 7);
        } else {
            queue.appendStageOn(4, uid, 1 << 7);
        }
        queue.flush();
        return true;
    }

    public static void releaseMember(int uid) {
        // When Pellemex is disabled this returns at once. Otherwise it clears the local speak
        // right only; no SDK command is sent.
        if (!AppConfig.getProxy(CourseRoleProxy.class).isPellemexEnabled()) {
            return;
        }
        AppConfig.getProxy(CourseRoleProxy.class).setSpeakRight(uid, false);
    }

    // -------------------------------------------------------------------------
    // Stage controls
    // -------------------------------------------------------------------------

    public static void startStage() {
        // Shows the praise tip on the calling thread, then praises every member through
        // syncPraiseState on the background executor. The batched SDK sends and the server call
        // therefore run off the caller's thread.
        AppConfig.getActionLauncher().showCenterToast(
                AppConfig.getActivityHost().getContext(),
                AppConfig.getActivityHost().getContext().getString(PellemexStringIds.praiseAllTip),
                0, 17);
        Executor.companion.getInstance().background().execute(() -> syncPraiseState());
    }

    public static void setStageRotation(boolean enabled) {
        // Broadcasts the rotation switch to the room, then starts or stops the local timer through
        // startRotation. The 15 seconds written into the message matches the 15000 ms period that
        // startRotation schedules.
        CwRotateStageState msg = new CwRotateStageState();
        JsonObject json = new JsonObject();
        msg.is_on = enabled;
        msg.time_in_seconds = 15;
        // If encoding throws, the stack trace is printed and the JSON object, possibly still
        // empty, is sent anyway; startRotation and the event still run.
        try {
            ProtoMsgCodec.encodeTo(msg, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WenbaPellemexSdk.getInstance().sendDrawObjData(
                100663296,
                json.toString().getBytes(),
                json.toString().length());
        startRotation(enabled);
        // The on and off events (10017, 10018) are keyed by session id rather than by a member
        // uid.
        if (enabled) {
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10017, AppConfig.getProxy(CourseRoleProxy.class).getSessionId());
        } else {
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10018, AppConfig.getProxy(CourseRoleProxy.class).getSessionId());
        }
    }

    /**
     * Takes down every member with hasStateBit2(), using the same 114 or 242 masks as setStudentMic.
     * Besides the single 10042 session event, it sends one 10042 event per queued command.
     */
    public static void revokeAllSpeakers() {
        AppConfig.getActionLauncher().showCenterToast(
                AppConfig.getActivityHost().getContext(),
                AppConfig.getActivityHost().getContext().getString(PellemexStringIds.revokeAllTip),
                0, 17);
        Collection<CourseMember> members = AppConfig.getProxy(CourseRoleProxy.class).getMemberList();
        CommandQueue queue = new CommandQueue();
        // Only members with hasStateBit2 are queued. Free mode is read again from the proxy for
        // each member rather than once before the loop.
        for (CourseMember item : members) {
            if (!item.hasStateBit2()) {
                continue;
            }
            if (AppConfig.getProxy(CourseRoleProxy.class).isFreeMode()) {
                queue.prependStageOff(
                        4,
                        item.getUid(),
                        (1 << 1) | (1 << 4) | (1 << 5) | (1 << 6) | (1 << 7));
            } else {
                queue.prependStageOff(
                        4,
                        item.getUid(),
                        (1 << 1) | (1 << 4) | (1 << 5) | (1 << 6));
            }
            // The local speak right is cleared while each member is queued, before anything is
            // flushed.
            AppConfig.getProxy(CourseRoleProxy.class).setSpeakRight(item.getUid(), false);
        }
        // The session event is reported after flush. The per-command events that follow are built
        // from the queue's commands.
        queue.flush();
        EventTool.companion.getOrCreateInstance().reportEventForUid(
                10042, AppConfig.getProxy(CourseRoleProxy.class).getSessionId());
        reportEvents(queue, uid -> toAllEventCode(uid));
    }

    public static void rebalanceStage() {
        // Rebuilds the stage in one pass: every free on-stage member is taken down, then seats are
        // refilled round-robin from online identity-6 members, starting at rotateIndex. The tip
        // and the 10063 event go out before any check, so they are sent even when the method then
        // returns with nothing queued.
        AppConfig.getActionLauncher().showCenterToast(
                AppConfig.getActivityHost().getContext(),
                AppConfig.getActivityHost().getContext().getString(PellemexStringIds.rebalanceTip),
                0, 17);
        EventTool.companion.getOrCreateInstance().reportEventForUid(
                10063, AppConfig.getProxy(CourseRoleProxy.class).getSessionId());
        List<CourseMember> onStageMembers = AppConfig.getProxy(CourseRoleProxy.class).getStageMembers();
        List<CourseMember> eligibleMembers = CollectionsKt.filter(
                AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().values(),
                PellemexStageManager::isSpeakingCandidate);
        // With no online candidates nothing can rotate. Likewise, when the stage already holds as
        // many members as there are candidates, the method returns without queuing anything.
        if (eligibleMembers.size() == 0) {
            return;
        }
        int maxSpeakers = AppConfig.getProxy(CourseRoleProxy.class).getMaxSpeakers();
        // isBusy is the exact negation of the free test used in both loops. Busy members (raised
        // hand, bit 128 or locked) keep their seats, and seats to fill equal maxSpeakers minus
        // this count.
        int occupiedCount = CollectionsKt.count(onStageMembers, PellemexStageManager::isBusy);
        if (onStageMembers.size() == eligibleMembers.size()) {
            return;
        }
        CommandQueue queue = new CommandQueue();
        // Example: 6 on stage, of which 2 are busy, queues 4 take-down commands with mask 2.
        for (CourseMember stageMember : onStageMembers) {
            if (stageMember.getMicState() != 1 && !stageMember.hasStateBit128()
                    && !stageMember.isLocked()) {
                queue.prependStageOff(
                        4, stageMember.getUid(), 1 << 1);
            }
        }
        // An empty stage restarts the rotation from the top of the candidate list.
        if (onStageMembers.size() == 0) {
            rotateIndex = 0;
        }
        // Example: maxSpeakers 6 with 2 busy members gives 4 seats to fill. Each busy candidate
        // undoes its iteration with i--, so the loop keeps going until 4 free candidates are
        // queued. If fewer free candidates exist than seats, the loop stops once every candidate
        // has been checked.
        int checked = 0;
        for (int i = 0; i < maxSpeakers - occupiedCount && checked++ < eligibleMembers.size(); i++) {
            // Wraps the shared index once it reaches the end of a list that may be shorter than on
            // earlier calls. It also repairs a negative value left by releaseSeat.
            if (rotateIndex == eligibleMembers.size() || rotateIndex < 0) {
                rotateIndex = 0;
            }
            CourseMember candidate = eligibleMembers.get(rotateIndex);
            // A candidate taken down by the first loop can be picked again here, so the queue may
            // hold both op 4 and op 3 for the same uid.
            if (candidate.getMicState() != 1 && !candidate.hasStateBit128()
                    && !candidate.isLocked()) {
                queue.appendStageOn(
                        3, candidate.getUid(), 1 << 1);
            } else {
                i--;
            }
            rotateIndex++;
        }
        // Unlike revokeAllSpeakers, events are built from the queue before flush. toStageEventCode
        // gives 10000 for op 3 and 10001 for any other op.
        reportEvents(queue, uid -> toStageEventCode(uid));
        queue.flush();
    }

    // -------------------------------------------------------------------------
    // Audio / video / device controls
    // -------------------------------------------------------------------------

    public static void setVoiceOn(int uid, Boolean voiceOn) {
        if (voiceOn) {
            // Sends bit 4 (1 << 2) straight through setSingleCtrl without a queue or member
            // lookup: op 3 with event 10012 when enabling, op 4 with 10011 when disabling.
            WenbaPellemexSdk.getInstance().setSingleCtrl(
                    3, uid, 1 << 2);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10012, uid);
        } else {
            WenbaPellemexSdk.getInstance().setSingleCtrl(
                    4, uid, 1 << 2);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10011, uid);
        }
    }

    public static boolean setMicOn(int uid, Boolean micOn) {
        // The device limit is checked before either branch, so while isLimitReached is true even
        // turning the mic off is refused with a toast and false. Otherwise bit 64 (1 << 6) is sent
        // with op 3 and event 10006, or with op 4 and 10007.
        if (AppConfig.getProxy(CourseRoleProxy.class).isLimitReached()) {
            AppConfig.getActionLauncher().showToast(
                    AppConfig.getActivityHost().getContext(),
                    AppConfig.getActivityHost().getContext().getString(
                            PellemexStringIds.deviceLimitTip),
                    0);
            return false;
        }
        if (micOn) {
            WenbaPellemexSdk.getInstance().setSingleCtrl(
                    3, uid, 1 << 6);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10006, uid);
        } else {
            WenbaPellemexSdk.getInstance().setSingleCtrl(
                    4, uid, 1 << 6);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10007, uid);
        }
        return true;
    }

    public static boolean setCameraOn(int uid, Boolean cameraOn) {
        // Follows the same limit rule as setMicOn, on bit 16 (1 << 4), with event 10004 for on and
        // 10005 for off.
        if (AppConfig.getProxy(CourseRoleProxy.class).isLimitReached()) {
            AppConfig.getActionLauncher().showToast(
                    AppConfig.getActivityHost().getContext(),
                    AppConfig.getActivityHost().getContext().getString(
                            PellemexStringIds.deviceLimitTip),
                    0);
            return false;
        }
        if (cameraOn) {
            WenbaPellemexSdk.getInstance().setSingleCtrl(
                    3, uid, 1 << 4);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10004, uid);
        } else {
            WenbaPellemexSdk.getInstance().setSingleCtrl(
                    4, uid, 1 << 4);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10005, uid);
        }
        return true;
    }

    public static void praiseMember(int uid) {
        // Builds one praise message: the target with its count plus 1 and flag 1, then every other
        // pending member with its unchanged count and flag 0. If the uid is not in the member map,
        // the target entry is skipped, but the pending entries are still sent and the uid is still
        // passed on for the server call.
        KvPraiseMsg msg = new KvPraiseMsg();
        CourseMember member = AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().get(uid);
        if (member != null) {
            KvPraiseMsg.Data data = new KvPraiseMsg.Data(uid, member.getPraiseCount() + 1, 1);
            msg.getData().add(data);
        }
        Map<Integer, CourseMember> pendingMembers = AppConfig.getProxy(CourseRoleProxy.class).getPendingMembers();
        // Removing the target keeps it from appearing twice in one message, once incremented and
        // once with its old count. The removal acts on the map that getPendingMembers returned.
        if (pendingMembers.containsKey(uid)) {
            pendingMembers.remove(uid);
        }
        for (Map.Entry<Integer, CourseMember> entry : pendingMembers.entrySet()) {
            KvPraiseMsg.Data data = new KvPraiseMsg.Data(
                    entry.getKey(), entry.getValue().getPraiseCount(), 0);
            msg.getData().add(data);
        }
        // The sends and the server call run on the background executor; this method returns before
        // they finish.
        sendPraiseOnExecutor(uid, msg, member);
    }

    public static void setMemberHand(int uid, Boolean speaking) {
        // Updates the local micState first (1 raised, 0 lowered), which isBusy and the free-seat
        // tests read. It then sends bit 1 straight to the SDK, with op 3 and event 10002 or op 4
        // and 10003. A uid missing from the map still gets the command and the event.
        CourseMember member = AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().get(uid);
        if (member != null) {
            member.setMicState(speaking ? 1 : 0);
        }
        if (speaking) {
            WenbaPellemexSdk.getInstance().setSingleCtrl(
                    3, uid, 1);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10002, uid);
        } else {
            WenbaPellemexSdk.getInstance().setSingleCtrl(
                    4, uid, 1);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10003, uid);
        }
    }

    /**
     * Lowers every raised hand (micState 1), one setMemberHand call per member.
     */
    public static void clearHands() {
        // The member values are copied into a new list, so the loop walks a snapshot even if the
        // map changes while setMemberHand runs.
        for (CourseMember item : new ArrayList<>(AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().values())) {
            if (item.getMicState() == 1) {
                setMemberHand(item.getUid(), false);
            }
        }
    }

    /**
     * When Pellemex is disabled, this returns the opposite of the request and sends nothing.
     * Otherwise it returns enabled, or false when a seat limit refuses the request.
     */
    public static boolean setMemberSpeaking(int uid, Boolean enabled) {
        if (!AppConfig.getProxy(CourseRoleProxy.class).isPellemexEnabled()) {
            return !enabled;
        }
        int maxSpeakers = AppConfig.getProxy(CourseRoleProxy.class).getMaxSpeakers();
        CourseMember member = AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().get(uid);
        // A member with the mic on or with authorization bypasses every seat check. A uid missing
        // from the map counts as having neither.
        boolean hasActiveDevice = member != null && (member.isMicOn() || member.isAuthorized());
        CommandQueue queue = new CommandQueue();

        if (enabled) {
            List<CourseMember> activeSpeakers = AppConfig.getProxy(CourseRoleProxy.class).getStageMembers();
            if (hasActiveDevice) {
                // Every enabling branch grants the mask 1|2|32 = 35 and reports event 10008 for
                // the uid.
                queue.appendStageOn(
                        3, uid, 1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10008, uid);
            } else if (AppConfig.getProxy(CourseRoleProxy.class).isFreeMode()) {
                // In free mode the limit counts on-stage members with bit 128, not the stage size,
                // and does not check whether uid is already among them. Example: maxSpeakers 4
                // with 4 such members gives a toast and false.
                int speakingCount = CollectionsKt.count(activeSpeakers, CourseMember::hasStateBit128);
                if (speakingCount >= maxSpeakers) {
                    AppConfig.getActionLauncher().showToast(
                            AppConfig.getActivityHost().getContext(),
                            String.format(
                                    AppConfig.getActivityHost().getContext().getString(PellemexStringIds.speakerLimitTip),
                                    maxSpeakers),
                            0);
                    return false;
                }
                queue.appendStageOn(
                        3, uid, 1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10008, uid);
            } else if (activeSpeakers.size() < maxSpeakers) {
                queue.appendStageOn(
                        3, uid, 1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10008, uid);
            } else if (CollectionsKt.any(activeSpeakers, item -> matchesUid(uid, item))) {
                queue.appendStageOn(
                        3, uid, 1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10008, uid);
            } else {
                // Otherwise the first free on-stage member loses the same mask 35 and gets its own
                // 10009 event before uid is granted. With no free member, the request is refused
                // and nothing is sent.
                CourseMember freeMember = CollectionsKt.firstOrNull(activeSpeakers, PellemexStageManager::isFreeSeat);
                if (freeMember == null) {
                    AppConfig.getActionLauncher().showToast(
                            AppConfig.getActivityHost().getContext(),
                            String.format(
                                    AppConfig.getActivityHost().getContext().getString(PellemexStringIds.speakerLimitTip),
                                    maxSpeakers),
                            0);
                    return false;
                }
                queue.prependStageOff(
                        4,
                        freeMember.getUid(),
                        1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10009, freeMember.getUid());
                queue.appendStageOn(
                        3, uid, 1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10008, uid);
            }
        } else {
            // The disable path looks the member up again. Example: hand raised and mic on changes
            // the mask from 33 to 32, because bit 1 goes out as a separate op-3 command on bit 1.
            // The XOR then gives 32 ^ 128 = 160. No raised hand and no device leaves 33.
            CourseMember speaker = AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().get(uid);
            int mask = 1 | (1 << 5);
            if (speaker != null && speaker.getMicState() == 1) {
                mask = 1 << 5;
                queue.append(
                        3, uid, 1);
            }
            if (speaker != null && (speaker.isMicOn() || speaker.isAuthorized())) {
                // Neither starting mask (33 or 32) has bit 128, so this XOR always sets it.
                mask ^= (1 << 7);
            }
            queue.prependStageOff(4, uid, mask);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10009, uid);
        }
        queue.flush();
        // The local speak right is recorded only on paths that reach flush; the refusals above
        // return earlier and leave it unchanged.
        AppConfig.getProxy(CourseRoleProxy.class).setSpeakRight(uid, enabled);
        return enabled;
    }

    public static boolean applyMemberSpeaking(int uid, Boolean enabled) {
        // Makes the same decisions, uses the same masks and events and follows the same
        // return-value rules as setMemberSpeaking, except that it never calls setSpeakRight, so
        // the local speak right is left unchanged.
        if (!AppConfig.getProxy(CourseRoleProxy.class).isPellemexEnabled()) {
            return !enabled;
        }
        int maxSpeakers = AppConfig.getProxy(CourseRoleProxy.class).getMaxSpeakers();
        CourseMember member = AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().get(uid);
        boolean hasActiveDevice = member != null && (member.isMicOn() || member.isAuthorized());
        CommandQueue queue = new CommandQueue();

        if (enabled) {
            List<CourseMember> activeSpeakers = AppConfig.getProxy(CourseRoleProxy.class).getStageMembers();
            if (hasActiveDevice) {
                queue.appendStageOn(
                        3, uid, 1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10008, uid);
            } else if (AppConfig.getProxy(CourseRoleProxy.class).isFreeMode()) {
                int speakingCount = CollectionsKt.count(activeSpeakers, CourseMember::hasStateBit128);
                if (speakingCount >= maxSpeakers) {
                    AppConfig.getActionLauncher().showToast(
                            AppConfig.getActivityHost().getContext(),
                            String.format(
                                    AppConfig.getActivityHost().getContext().getString(PellemexStringIds.speakerLimitTip),
                                    maxSpeakers),
                            0);
                    return false;
                }
                queue.appendStageOn(
                        3, uid, 1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10008, uid);
            } else if (activeSpeakers.size() < maxSpeakers) {
                queue.appendStageOn(
                        3, uid, 1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10008, uid);
            } else if (CollectionsKt.any(activeSpeakers, item -> matchesUidAlt(uid, item))) {
                queue.appendStageOn(
                        3, uid, 1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10008, uid);
            } else {
                // isFreeForJoin is the same test as isFreeSeat, so the displaced member is chosen
                // exactly as in setMemberSpeaking.
                CourseMember freeMember = CollectionsKt.firstOrNull(activeSpeakers, PellemexStageManager::isFreeForJoin);
                if (freeMember == null) {
                    AppConfig.getActionLauncher().showToast(
                            AppConfig.getActivityHost().getContext(),
                            String.format(
                                    AppConfig.getActivityHost().getContext().getString(PellemexStringIds.speakerLimitTip),
                                    maxSpeakers),
                            0);
                    return false;
                }
                queue.prependStageOff(
                        4,
                        freeMember.getUid(),
                        1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10009, freeMember.getUid());
                queue.appendStageOn(
                        3, uid, 1 | (1 << 1) | (1 << 5));
                EventTool.companion.getOrCreateInstance().reportEventForUid(
                        10008, uid);
            }
        } else {
            CourseMember speaker = AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().get(uid);
            int mask = 1 | (1 << 5);
            if (speaker != null && speaker.getMicState() == 1) {
                mask = 1 << 5;
                queue.append(
                        3, uid, 1);
            }
            if (speaker != null && (speaker.isMicOn() || speaker.isAuthorized())) {
                mask ^= (1 << 7);
            }
            queue.prependStageOff(4, uid, mask);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10009, uid);
        }
        queue.flush();
        return enabled;
    }

    public static void setAllSpeaking(Boolean speaking) {
        // Sends bit 1 to every member with hasStateBit2 in one flushed queue, with op 3 when
        // speaking and op 4 otherwise; members without that state are left alone. speaking must be
        // non-null because it is unboxed.
        Collection<CourseMember> members = AppConfig.getProxy(CourseRoleProxy.class).getMemberList();
        CommandQueue queue = new CommandQueue();
        for (CourseMember item : members) {
            if (!item.hasStateBit2()) {
                continue;
            }
            if (speaking) {
                queue.append(
                        3, item.getUid(), 1);
            } else {
                queue.append(
                        4, item.getUid(), 1);
            }
        }
        queue.flush();
        if (speaking) {
            AppConfig.getActionLauncher().showCenterTip(
                    AppConfig.getActivityHost().getContext(),
                    StringIds.speakAllOnTip,
                    0, 17);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10041,
                    AppConfig.getProxy(CourseRoleProxy.class).getSessionId());
        } else {
            AppConfig.getActionLauncher().showCenterTip(
                    AppConfig.getActivityHost().getContext(),
                    StringIds.speakAllOffTip,
                    0, 17);
            EventTool.companion.getOrCreateInstance().reportEventForUid(
                    10040,
                    AppConfig.getProxy(CourseRoleProxy.class).getSessionId());
        }
        // toSpeakEventCode ignores the op, so each queued command reports the same code as the
        // session event: 10041 when speaking, 10040 otherwise.
        reportEvents(queue, uid -> toSpeakEventCode(speaking, uid));
    }

    public static void startRotation(Boolean on) {
        // The index is reset on every start and every stop, so the round-robin always restarts at
        // the first candidate.
        rotateIndex = 0;
        stageActive = on;
        if (on) {
            // The task runs on the Timer's own thread, first after 15 s and then every 15 s. Each
            // tick builds, fills and flushes its own queue. rotateOnce and releaseSeat are static
            // synchronized, so they serialize on the class lock with any other caller.
            rotateTimer = new Timer();
            rotateTask = new TimerTask() {
                @Override
                public void run() {
                    CommandQueue queue = new CommandQueue();
                    rotateOnce(queue);
                    queue.flush();
                }
            };
            rotateTimer.schedule(rotateTask, 15000L, 15000L);
            List<CourseMember> activeMembers = AppConfig.getProxy(CourseRoleProxy.class).getStageMembers();
            int maxSpeakers = AppConfig.getProxy(CourseRoleProxy.class).getMaxSpeakers();
            CommandQueue queue = new CommandQueue();
            // Fills empty seats at once instead of waiting for the first tick. Example:
            // maxSpeakers 6 with 2 on stage makes 4 rotateOnce calls into one queue. A stage at or
            // above maxSpeakers gives zero or less, and the loop is skipped.
            for (int i = 0; i < maxSpeakers - activeMembers.size(); i++) {
                rotateOnce(queue);
            }
            queue.flush();
        } else {
            // The null checks cover a stop that arrives before any start.
            if (rotateTimer != null) {
                rotateTimer.cancel();
            }
            if (rotateTask != null) {
                rotateTask.cancel();
            }
        }
    }

    // -------------------------------------------------------------------------
    // Commands
    // -------------------------------------------------------------------------

    public static void sendSpeakInvite(int uid) {
        // Sends bit 8 with op 3 straight to the SDK and reports 10016.
        WenbaPellemexSdk.getInstance().setSingleCtrl(
                3, uid, 8);
        EventTool.companion.getOrCreateInstance().reportEventForUid(
                10016, uid);
    }

    public static synchronized void releaseSeat(CourseMember member, int index) {
        // Acts only when Pellemex is enabled and rotation is active. If the member has
        // hasStateBit2, or its index is at or before rotateIndex, the index moves back by one, so
        // it keeps pointing at the same next candidate once that member leaves the list. Example:
        // rotateIndex 5 with the member at index 2 gives 4. The index can reach -1, which
        // rotateOnce and rebalanceStage reset to 0.
        if (AppConfig.getProxy(CourseRoleProxy.class).isPellemexEnabled()) {
            if (stageActive && (member.hasStateBit2() || index <= rotateIndex)) {
                rotateIndex--;
                // A member with hasStateBit2 also triggers one immediate rotation, sent in its own
                // flushed queue, so its seat is refilled without waiting for the next tick.
                if (member.hasStateBit2()) {
                    CommandQueue queue = new CommandQueue();
                    rotateOnce(queue);
                    queue.flush();
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Internal helpers
    // -------------------------------------------------------------------------

    private static synchronized void rotateOnce(CommandQueue queue) {
        // Once the course is not running, the timer is stopped from inside the tick itself and
        // nothing is queued.
        if (!AppConfig.getProxy(CourseRoleProxy.class).isRunning()) {
            if (rotateTimer != null) {
                rotateTimer.cancel();
            }
            if (rotateTask != null) {
                rotateTask.cancel();
            }
            return;
        }
        List<CourseMember> onStageMembers = AppConfig.getProxy(CourseRoleProxy.class).getStageMembers();
        List<CourseMember> eligibleMembers = CollectionsKt.filter(
                AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().values(),
                PellemexStageManager::isRotationCandidate);
        // No candidates, or as many candidates as members on stage, leaves nobody to rotate in.
        if (eligibleMembers.size() == 0) {
            return;
        }
        if (eligibleMembers.size() == onStageMembers.size()) {
            return;
        }
        int maxSpeakers = AppConfig.getProxy(CourseRoleProxy.class).getMaxSpeakers();
        int occupiedCount = CollectionsKt.count(onStageMembers, PellemexStageManager::isBusyRotation);
        // When every seat is held by a busy member there is nobody to swap out, so nothing is
        // queued.
        if (occupiedCount == maxSpeakers) {
            return;
        }
        if (rotateIndex >= eligibleMembers.size() || rotateIndex < 0) {
            rotateIndex = 0;
        }
        // Scans forward from rotateIndex for the first candidate without hasStateBit2 and stores
        // its position. If none is found before the end, the index stays where it was and the
        // check below handles it. Example: [A(bit2), B(bit2), C, D] with rotateIndex 0 sets
        // rotateIndex to 2, queues C and leaves the index at 3.
        for (int i = rotateIndex; i < eligibleMembers.size(); i++) {
            if (!eligibleMembers.get(i).hasStateBit2()) {
                rotateIndex = i;
                break;
            }
        }
        // When the index still points at an on-stage member, the method steps past it and
        // recurses. The recursion ends by wrapping at the end of the list, by one of the early
        // returns above, or by returning when every candidate is already on stage.
        if (eligibleMembers.get(rotateIndex).hasStateBit2()) {
            if (!CollectionsKt.any(eligibleMembers, item -> !item.hasStateBit2())) {
                return;
            }
            rotateIndex++;
            rotateOnce(queue);
        } else {
            // A full stage first takes down the first free on-stage member with mask 2.
            // CollectionsKt.first throws NoSuchElementException if no on-stage member passes the
            // free test.
            if (onStageMembers.size() >= maxSpeakers) {
                CourseMember freeMember = CollectionsKt.first(onStageMembers, PellemexStageManager::isFreeForRotation);
                queue.prependStageOff(4,
                        freeMember.getUid(), 1 << 1);
            }
            // The chosen candidate gets mask 2 with op 3. The index then moves past it, so the
            // next call continues from the following candidate.
            queue.appendStageOn(3,
                    eligibleMembers.get(rotateIndex).getUid(), 1 << 1);
            rotateIndex++;
        }
    }

    /**
     * 上报事件列表
     */
    private static void reportEvents(CommandQueue queue,
            java.util.function.Function<Integer, Integer> transform) {
        // Builds one event per queued command from its op (passed through transform) and its uid,
        // and sends them all in a single batch. An empty queue still makes one sendEventBatch
        // call, with an empty list.
        List<EventReported> events =
                new ArrayList<EventReported>();
        for (Command command : queue.getCommands()) {
            int eventCode = transform.apply(command.getOp());
            EventReported evt = EventTool.companion.getOrCreateInstance()
                    .buildEvent(eventCode, command.getUid());
            events.add(evt);
        }
        EventTool.companion.getOrCreateInstance().sendEventBatch(events);
    }

    private static Boolean isSpeakingCandidate(CourseMember member) {
        // Same test as isRotationCandidate: online and identity 6. rebalanceStage and rotateOnce
        // therefore draw from the same candidate set.
        return member.isOnline() && member.isIdentity6();
    }

    private static Boolean isBusy(CourseMember member) {
        // Exact negation of the free tests below, so every on-stage member is either counted here
        // or eligible to be displaced.
        return member.getMicState() == 1 || member.hasStateBit128() || member.isLocked();
    }

    private static Boolean isRotationCandidate(CourseMember member) {
        return member.isOnline() && member.isIdentity6();
    }

    private static Boolean isBusyRotation(CourseMember member) {
        return member.getMicState() == 1 || member.hasStateBit128() || member.isLocked();
    }

    private static Boolean isFreeForRotation(CourseMember member) {
        // isFreeForStudent, isFreeSeat and isFreeForJoin repeat this expression: no raised hand,
        // no bit 128 and not locked.
        return member.getMicState() != 1 && !member.hasStateBit128() && !member.isLocked();
    }

    private static Integer toStageEventCode(Integer op) {
        // Maps op 3 to 10000 and any other op to 10001, the same codes setStudentMic reports for a
        // grant and a removal.
        if (op == 3) {
            return 10000;
        }
        return 10001;
    }

    private static Integer toSpeakEventCode(Boolean allOn, Integer op) {
        // The op is ignored; only the on or off flag chooses the code.
        if (allOn) {
            return 10041;
        }
        return 10040;
    }

    private static Integer toAllEventCode(Integer op) {
        // Every command maps to 10042 whatever its op.
        return 10042;
    }

    private static Boolean isFreeForStudent(CourseMember member) {
        return member.getMicState() != 1 && !member.hasStateBit128() && !member.isLocked();
    }

    private static Boolean matchesUid(int uid, CourseMember member) {
        return member.getUid() == uid;
    }

    private static Boolean isFreeSeat(CourseMember member) {
        return member.getMicState() != 1 && !member.hasStateBit128() && !member.isLocked();
    }

    private static Boolean matchesUidAlt(int uid, CourseMember member) {
        return member.getUid() == uid;
    }

    private static Boolean isFreeForJoin(CourseMember member) {
        return member.getMicState() != 1 && !member.hasStateBit128() && !member.isLocked();
    }

    private static void syncPraiseState() {
        // Praises every non-null member (count plus 1, flag 1), then appends, with unchanged count
        // and flag 0, the pending members that are not in the member list. An empty member list
        // returns before anything is sent or reported.
        List<CourseMember> members = AppConfig.getProxy(CourseRoleProxy.class).getMemberList();
        if (members.isEmpty()) {
            return;
        }
        ArrayList<Integer> uidList = new ArrayList<>();
        KvPraiseMsg msg = new KvPraiseMsg();
        for (CourseMember memberItem : members) {
            if (memberItem != null) {
                KvPraiseMsg.Data data = new KvPraiseMsg.Data(
                        memberItem.getUid(), memberItem.getPraiseCount() + 1, 1);
                msg.getData().add(data);
                uidList.add(memberItem.getUid());
            }
        }
        Map<Integer, CourseMember> pendingMembers = AppConfig.getProxy(CourseRoleProxy.class).getPendingMembers();
        // Removing the listed uids keeps any member from appearing twice in one message.
        for (int i = 0; i < uidList.size(); i++) {
            if (pendingMembers.containsKey(uidList.get(i))) {
                pendingMembers.remove(uidList.get(i));
            }
        }
        for (Map.Entry<Integer, CourseMember> entry : pendingMembers.entrySet()) {
            KvPraiseMsg.Data data = new KvPraiseMsg.Data(
                    entry.getKey(), entry.getValue().getPraiseCount(), 0);
            msg.getData().add(data);
        }
        // uidList holds only the members that were praised, not the pending ones, so only those
        // uids are sent to the server on success.
        sendPraiseBatches(msg, uidList, members);
    }

    private static void sendPraiseBatches(KvPraiseMsg msg,
            ArrayList<Integer> uidList, List<CourseMember> members) {
        // ret starts at -1, so nothing is forwarded or reported unless a send returned 0.
        int ret = -1;
        // A message that fits within the batch size goes out as one section with the base message
        // type.
        if (msg.getData().size() <= RtcSendLimits.INSTANCE.batchSize()) {
            ret = sendPraiseSection(184549376, msg.getMsgType(),
                    msg.getData());
        } else {
            // Example: batchSize 50 with 170 entries gives 3 full sections and a remainder of 20.
            // Because msgType += i accumulates, the sections use base, base+1 and base+3, and the
            // remainder uses base+4.
            int sectionCount = msg.getData().size() / RtcSendLimits.INSTANCE.batchSize();
            int remainder = msg.getData().size() % RtcSendLimits.INSTANCE.batchSize();
            int msgType = 184549376;
            int index = 0;
            for (int i = 0; i < sectionCount; i++) {
                ArrayList<KvPraiseMsg.Data> data = new ArrayList<>();
                int end = RtcSendLimits.INSTANCE.batchSize() + index;
                for (; index < end; index++) {
                    data.add(msg.getData().get(index));
                }
                msgType += i;
                ret = sendPraiseSection(msgType, msg.getMsgType(), data);
                // A failed section is only logged. ret is overwritten by the next send, so the
                // decision below depends on the last send alone.
                if (ret != 0) {
                    LegacyLogger.debug("multipleSendKvPraiseMsg",
                            "section sendKvPraiseMsg fail,ret:" + ret);
                }
            }
            if (remainder > 0) {
                ArrayList<KvPraiseMsg.Data> data = new ArrayList<>();
                msgType++;
                int end = index + remainder;
                for (int i = index; i < end; i++) {
                    data.add(msg.getData().get(i));
                }
                ret = sendPraiseSection(msgType, msg.getMsgType(), data);
                if (ret != 0) {
                    LegacyLogger.debug("multipleSendKvPraiseMsg",
                            "remainder sendKvPraiseMsg fail,ret:" + ret);
                }
            }
        }
        // On success the whole unsplit message is encoded again and forwarded to the proxy with
        // the base type on the relay executor; then the server is told.
        if (ret == 0) {
            sendPraiseAsync(184549376, msg.getMsgType(), msg.getData());
        }
        reportPraiseResult(uidList, members, ret);
    }

    private static int sendPraiseSection(int msgType, int type,
            ArrayList<KvPraiseMsg.Data> data) {
        JsonObject msgJson = new JsonObject();
        try {
            // Returns the SDK's result for the encoded section, or -1 if encoding or sending
            // throws. The byte array's length is passed with it.
            ProtoMsgCodec.encodeToParaise(type, msgJson, 0, data);
            byte[] bytes = msgJson.toString().getBytes();
            return WenbaPellemexSdk.getInstance().sendDrawObjData(msgType, bytes, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static void sendPraiseAsync(int msgType, int type,
            ArrayList<KvPraiseMsg.Data> data) {
        JsonObject msgJson = new JsonObject();
        try {
            ProtoMsgCodec.encodeToParaise(type, msgJson, 0, data);
            byte[] bytes = msgJson.toString().getBytes();
            // The lambda captures the effectively final byte array, and the relay executor runs
            // the proxy send later. If encoding throws, the error is only printed and nothing is
            // forwarded.
            Executor.companion.getInstance().relay().execute(() -> sendBytesToProxy(msgType, bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendBytesToProxy(int msgType, byte[] bytes) {
        AppConfig.getProxy(CourseRoleProxy.class).sendRaw(1, msgType, bytes);
    }

    private static kotlin.Unit onSingleResultA(Object data) {
        // Success callback that ignores its data; it returns null where kotlin.Unit is expected.
        return null;
    }

    private static kotlin.Unit buildResultA(ResultBuilder builder) {
        // Registers only an onSuccess handler; no failure handler is set here, so the outcome of
        // the server call changes nothing in this class.
        builder.setOnSuccess(PellemexStageManager::onSingleResultA);
        return null;
    }

    private static void sendPraiseOnExecutor(int uid, KvPraiseMsg msg, CourseMember member) {
        // Moves the batching, the SDK sends and the server call for a single praise off the
        // caller's thread onto the background executor.
        Executor.companion.getInstance().background().execute(() -> sendPraiseBatch(msg, uid, member));
    }

    private static void sendPraiseBatch(KvPraiseMsg msg, int uid, CourseMember member) {
        // Uses the same splitting, type numbering and last-result rule as sendPraiseBatches. The
        // only difference is the final server call, which names the single uid through
        // reportSeatResult.
        int ret = -1;
        if (msg.getData().size() <= RtcSendLimits.INSTANCE.batchSize()) {
            ret = sendPraiseSection(184549376, msg.getMsgType(),
                    msg.getData());
        } else {
            int sectionCount = msg.getData().size() / RtcSendLimits.INSTANCE.batchSize();
            int remainder = msg.getData().size() % RtcSendLimits.INSTANCE.batchSize();
            int msgType = 184549376;
            int index = 0;
            for (int i = 0; i < sectionCount; i++) {
                ArrayList<KvPraiseMsg.Data> data = new ArrayList<>();
                int end = RtcSendLimits.INSTANCE.batchSize() + index;
                for (; index < end; index++) {
                    data.add(msg.getData().get(index));
                }
                msgType += i;
                ret = sendPraiseSection(msgType, msg.getMsgType(), data);
                if (ret != 0) {
                    LegacyLogger.debug("divideSendKvPraiseMsg",
                            "section sendKvPraiseMsg fail,ret:" + ret);
                }
            }
            if (remainder > 0) {
                ArrayList<KvPraiseMsg.Data> data = new ArrayList<>();
                msgType++;
                int end = index + remainder;
                for (int i = index; i < end; i++) {
                    data.add(msg.getData().get(i));
                }
                ret = sendPraiseSection(msgType, msg.getMsgType(), data);
                if (ret != 0) {
                    LegacyLogger.debug("divideSendKvPraiseMsg",
                            "remainder sendKvPraiseMsg fail,ret:" + ret);
                }
            }
        }
        if (ret == 0) {
            sendPraiseAsync(184549376, msg.getMsgType(), msg.getData());
        }
        reportSeatResult(uid, member, ret);
    }

    private static kotlin.Unit onSingleResultB(Object data) {
        // Success callback for the single-uid request; it ignores its data and returns null for
        // kotlin.Unit.
        return null;
    }

    private static kotlin.Unit buildResultB(ResultBuilder builder) {
        // Registers only an onSuccess handler, like buildResultA.
        builder.setOnSuccess(PellemexStageManager::onSingleResultB);
        return null;
    }

    private static void reportPraiseResult(ArrayList<Integer> uidList,
            List<CourseMember> members, int ret) {
        // The list request is made only when the last praise send returned 0, using the room code
        // read at call time.
        if (ret == 0) {
            SingleRequest.Companion.getInstance().praiseGiveToList(
                    AppConfig.getProxy(CourseRoleProxy.class).getRoomCode(), uidList,
                    builder -> buildResultA(builder));
        }
    }

    private static void reportSeatResult(int uid, CourseMember member, int ret) {
        // Reports the single uid on success even when praiseMember found no member for it and sent
        // only the pending entries.
        if (ret == 0) {
            SingleRequest.Companion.getInstance().praiseGive(
                    AppConfig.getProxy(CourseRoleProxy.class).getRoomCode(), uid,
                    builder -> buildResultB(builder));
        }
    }
}
