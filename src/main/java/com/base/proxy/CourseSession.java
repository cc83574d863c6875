package com.base.proxy;

import androidx.lifecycle.LiveData;

import com.common.entity.protomsg.CwPageStateMsg;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.data_module.enitiy.CourseMember;

import java.util.Map;

/**
 * The running course as the views and tools see it, registered with AppConfig by the course
 * session. Several members are read under more than one name; those are default methods over
 * one accessor.
 */
public interface CourseSession {

    /** Room members by uid. */
    Map<Integer, CourseMember> getMemberMap();

    default Map<Integer, CourseMember> getMembers() {
        return getMemberMap();
    }

    /** Emits a member each time one changes. */
    LiveData<CourseMember> getMemberLiveData();

    default LiveData<CourseMember> memberLiveData() {
        return getMemberLiveData();
    }

    default LiveData<CourseMember> getMemberChanges() {
        return getMemberLiveData();
    }

    /** Uid of the signed-in user in this course. */
    int getSelfUid();

    default int getUserId() {
        return getSelfUid();
    }

    default int userId() {
        return getSelfUid();
    }

    default int currentUserId() {
        return getSelfUid();
    }

    String courseId();

    boolean isTeacher();

    boolean isStudentMode();

    boolean isAdminMode();

    boolean isLive();

    boolean isReplay();

    boolean isCompactMode();

    boolean isGeoTagEnabled();

    boolean isThemeRestricted();

    boolean isThemeExempt();

    boolean isRedPenRole();

    boolean isRedPenUser();

    boolean isAnswerBoardShown();

    /** Whether the room runs group voice (answers are reported per group). */
    boolean isGroupVoice();

    boolean isMarkImportantEnabled();

    boolean isMarkImportantUnsupported();

    boolean isPageSyncEnabled();

    boolean hasWhiteboardRight();

    boolean canControlCourseware();

    /** Whether praise animations shrink away instead of popping and hiding. */
    boolean useShrinkAnim();

    /** Tool bar look: 0 or 1. */
    int styleType();

    /** Source ids whose strokes are drawn first, and the one drawn from cache. */
    int prioritySrcId();

    int cachedSrcId();

    void setCurrentCwId(Integer cwId);

    void removeCourseware(int cwId);

    void updateDetailBoard(CwPageStateMsg.DetailBoard detailBoard, int cwId);

    void deleteDetailBoard(CwPageStateMsg.DetailBoard detailBoard, int cwId);

    /** Opens a cloud file as courseware; true when it was taken. */
    boolean selectFile(CloudDiverFile file);
}
