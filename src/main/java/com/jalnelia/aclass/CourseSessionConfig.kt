package com.jalnelia.aclass

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.common.entity.protomsg.CwPageStateMsg
import com.common.entity.protomsg.ProtoMsgCodec
import com.google.gson.JsonObject
import com.velnovio.courseware.addCourseFile
import com.velnovio.courseware.hasEditPermission
import com.velnovio.courseware.removeBoardObject
import com.velnovio.courseware.removeCourseWare
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.enitiy.CourseMember
import com.jalnelia.aclass.view_model.BottomToolsViewModel

/**
 * The running course as the views and tools read it through AppConfig.getConfig
 * (com.base.proxy.CourseSession); registered by the session when a screen attaches it.
 */
class CourseSessionConfig(private val session: CourseSession) : com.base.proxy.CourseSession {

    override fun getMemberMap(): Map<Int, CourseMember> = session.memberMap

    override fun getMemberLiveData(): LiveData<CourseMember> = session.memberLive

    override fun getSelfUid(): Int = CourseSession.getSelfUid()

    override fun courseId(): String = session.courseInfo?.courseInfo?.courseBaseInfo?.courseId ?: ""

    override fun isTeacher(): Boolean = CourseSession.isTeacher()

    /**
     * Refuses the tool bar's mark box: teachers mark through their own button (CourseToastView), as
     * the horizontal tool bar also refuses them; students and the others mark from the tool bar.
     */
    override fun isStudentMode(): Boolean = CourseSession.isTeacher()

    /** Teachers and assistants. */
    override fun isAdminMode(): Boolean = CourseSession.isSelfControlling()

    override fun isLive(): Boolean = !CourseSession.isReplay()

    override fun isReplay(): Boolean = CourseSession.isReplay()

    /** A replay only shows the board: the compact tool bar. */
    override fun isCompactMode(): Boolean = CourseSession.isReplay()

    override fun isGeoTagEnabled(): Boolean = CourseSession.isTeacher()

    /** In a live course the pen tools (the theme toggle) are only for members who may draw. */
    override fun isThemeRestricted(): Boolean = !CourseSession.isReplay()

    /** Whiteboard rights as the course tab reads them: the session's or the member's own. */
    override fun isThemeExempt(): Boolean =
        hasWhiteboardRight() || CourseSession.getSelfMember()?.shouldEnable() == true

    /** The teacher writes in red, and so does the assistant. */
    override fun isRedPenRole(): Boolean = CourseSession.isTeacher()

    override fun isRedPenUser(): Boolean = CourseSession.isSelfAssistant()

    override fun isAnswerBoardShown(): Boolean = session.courseWareView?.isBoardShowing == true

    override fun isGroupVoice(): Boolean = CourseSession.isGroupCourse()

    override fun isMarkImportantEnabled(): Boolean =
        session.courseInfo?.courseInfo?.courseConfigInfo?.enable_mark == 1

    /** Screen sharing hides the pages, so there is nothing to mark. */
    override fun isMarkImportantUnsupported(): Boolean = CourseSession.isScreenShareVisible()

    override fun isPageSyncEnabled(): Boolean = session.hasEditPermission()

    override fun hasWhiteboardRight(): Boolean = CourseSession.getSelfMember() != null && session.canDrawBoard()

    override fun canControlCourseware(): Boolean = session.isPageOperable

    override fun useShrinkAnim(): Boolean = CourseSession.isReplay()

    override fun styleType(): Int = if (CourseSession.isSelfControlling()) 0 else 1

    /** The teacher's strokes are drawn first; the user's own ones come from the cache. */
    override fun prioritySrcId(): Int = session.teacherId

    override fun cachedSrcId(): Int = CourseSession.getSelfUid()

    override fun setCurrentCwId(cwId: Int?) {
        val activity = session.activity ?: return
        ViewModelProvider(activity).get(BottomToolsViewModel::class.java).currentCwId.value = cwId
    }

    override fun removeCourseware(cwId: Int) {
        session.removeCourseWare(cwId)
    }

    /** Sends the changed object as a page-state command of type 1 on its courseware page. */
    override fun updateDetailBoard(detailBoard: CwPageStateMsg.DetailBoard, cwId: Int) {
        val msg = CwPageStateMsg()
        msg.cw_cmd_type = 1
        msg.detailBoard = detailBoard
        msg.cw_id = cwId
        val json = JsonObject()
        ProtoMsgCodec.encodeTo(msg, json)
        val data = json.toString().toByteArray()
        session.sdk?.sendDrawObjData(detailBoard.key, data, data.size)
    }

    override fun deleteDetailBoard(detailBoard: CwPageStateMsg.DetailBoard, cwId: Int) {
        session.removeBoardObject(detailBoard, cwId)
    }

    override fun selectFile(file: CloudDiverFile): Boolean {
        if (!session.hasEditPermission()) return false
        session.addCourseFile(file)
        return true
    }
}
