package com.base.proxy;

import androidx.lifecycle.MutableLiveData;

import com.common.entity.protomsg.CwPageStateMsg;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.data_module.enitiy.CourseMember;

import java.util.List;
import java.util.Map;

/**
 * Session state for a course: status flags, members, page position and board drawing. Both member
 * maps are keyed by an integer id, and setMute takes a boxed Boolean, so each implementation
 * decides what null means.
 */
public interface CourseRoleProxy {
        boolean isMuted();
        boolean isRecording();
        boolean isPaused();
        String getToken();
        boolean isLocked();
        boolean isHost();
        boolean isVisible();
        boolean isLoading();
        boolean isReady();
        boolean isConnected();
        int getStatusCode();
        boolean isOnline();
        Map<Integer, CourseMember> getMembers();
        Map<Integer, CourseMember> getOnlineMembers();
        List<CourseMember> getMemberList();
        MutableLiveData<CourseMember> getMemberLiveData();
        void setMute(int memberLuid, Boolean isMute);
        int getCurrentPage();
        void setCurrentPage(Integer page);
        int getPageCount();
        void drawBoard(CwPageStateMsg.DetailBoard detailBoard, int detailWidth);
        void addBoard(CwPageStateMsg.DetailBoard detailBoard, int width);
        void updateBoard(CwPageStateMsg.DetailBoard detailBoard,int detailWidth);
        void removeMember(int cid);
        void showBoard(CwPageStateMsg.DetailBoard detailBoard, int detailWidth);
        boolean isEditable();
        boolean isSaving();
        boolean isShared();
        void sendFrame(int deviceSettingBase, int cwSCFileDown, byte[] resource);
        boolean canUpload(CloudDiverFile file);
        int getMode();
        String getRoomName();

        /** Uid of the signed-in user in the course. */
        int getUserId();

        /** The uid events are reported for: the signed-in user's. */
        int getSessionId();

        /** Course id, as the praise requests take it. */
        String getRoomCode();

        boolean isTeacher();

        boolean isStudent();

        /** Teacher or assistant: may manage the stage and the members. */
        boolean isManager();

        boolean isCoHost();

        /** Observers only look on. */
        boolean isReadOnlyRole();

        String getTeacherTitle();

        /** Members on the stage (speaking). */
        List<CourseMember> getStageMembers();

        int getMaxSpeakers();

        /** Discussion mode: members come on and off the stage freely. */
        boolean isFreeMode();

        /** The room holds as many devices as it may. */
        boolean isLimitReached();

        /** The media SDK is running. */
        boolean isPellemexEnabled();

        /** The courseware is running. */
        boolean isRunning();

        boolean isToastEnabled();

        /** Drawing data from the media SDK is shown. */
        boolean isGraphEnabled();

        void setSpeakRight(int uid, boolean enabled);

        /** Members whose praise counts are sent again with the next praise. */
        Map<Integer, CourseMember> getPendingMembers();

        void sendRaw(int channel, int msgType, byte[] data);

        default Map<Integer, CourseMember> getMemberMap() {
                return getMembers();
        }

        default Map<Integer, CourseMember> getCourseMemberMap() {
                return getMembers();
        }
}
