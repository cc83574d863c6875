/*
 * Wraps the course-session HTTP endpoints of CourseApiService as suspend functions. Almost every
 * method hands its service call to executeHttp, inherited from BaseRemoteRepository, and returns
 * whatever that yields. Most methods forward their arguments unchanged. A few build a JSON request
 * body first, using org.json or JsonParser, with the media type application/json and UTF-8. Every
 * method goes through one lazily created service, and no call depends on another having run first.
 */
package com.velnovio.data_module.repository

import com.base.utils.JsonParser
import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.CourseApiService
import com.velnovio.data_module.enitiy.AnswerCardQuestion
import com.velnovio.data_module.enitiy.AnswerCardResponse
import com.velnovio.data_module.enitiy.AnswerSheetData
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseCard
import com.velnovio.data_module.enitiy.CourseList
import com.velnovio.data_module.enitiy.CourseMemberList
import com.velnovio.data_module.enitiy.CourseThemeList
import com.velnovio.data_module.enitiy.CourseTool
import com.velnovio.data_module.enitiy.ReplayReport
import com.velnovio.model.BaseResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class CourseSessionRepository : BaseRemoteRepository() {

    /**
     * The service is built on the first call of any method and then reused by this instance.
     * Kotlin's default lazy mode is synchronized, so concurrent first calls still create only one
     * service.
     */
    private val service: CourseApiService by lazy {
        BaseRetrofitClient().createService(CourseApiService::class.java)
    }


    /**
     * 连接课程对话
     */
    suspend fun connectRoom(courseId: String) = executeHttp {
        // The return type is inferred from executeHttp and the service method's result type, so
        // changing either changes what callers receive.
        service.joinCourseRoom(courseId)
    }

    /**
     * 创建课程连接
     */
    suspend fun createCourseConnectRoom() = executeHttp {
        service.createCourse()
    }


    /**
     * 通过课件id获取课程信息
     */
    suspend fun courseConnectCheck(
        courseId: String? = null,
        invitationCode: String? = null
    ) = executeHttp {
        // Both arguments default to null, so a caller can look up a course by id, by invitation
        // code or by both. Whichever are given are forwarded as they are.
        service.checkCourseConnect(courseId, invitationCode)
    }


    /**
     * 连接课程对话
     */
    suspend fun codeConnectRoom(invitationCode: String) = executeHttp {
        service.connectCourseRoom(invitationCode)
    }

    /**
     * 结束课程
     */
    suspend fun finishCourse(cwid: String) = executeHttp {
        service.finishCourse(cwid)
    }


    /**
     * 获取课程消息卡片
     */
    suspend fun courseCardInfo(courseId: String, uid: Int) = executeHttp {
        val requestData = mapOf(
            "course_id" to courseId,
            "uid" to uid
        )
        service.getCourseCard(courseId, uid)
    }

    /**
     * 获取问题详情
     */
    suspend fun answerCardQuestionInfo(
        courseId: String,
        uid: Int,
        sequence: Int,
        start: Int
    ) = executeHttp {
        service.getAnswerCardListBySequence(courseId, uid, sequence, start)
    }

    /**
     * 获取全部问题列表（学生）
     */
    suspend fun answerCardGetQuestionInfoStudent(courseId: String, uid: Int) =
        executeHttp {
            service.getAnswerCardList(courseId, uid)
        }

    /**
     * 说话通知
     */
    suspend fun voiceNotice(cwId: String, uid: Int) = executeHttp {
        service.notifyCourseMember(cwId, uid)
    }

    /**
     * 获取成员列表
     */
    suspend fun getCourseMemberList(courseId: String, uid: Int?) =
        executeHttp {
            val param = HashMap<String, Any>()
            param["course_id"] = courseId
            uid?.let { param["uid"] = it }
            // A null uid is passed straight to the service rather than being dropped here.
            service.getCourseMemberList(courseId, uid)
        }


    /**
     * 给予经验值
     */
    suspend fun praiseGive(courseId: String, uids: ArrayList<Int>) = executeHttp {
        // Builds one entry per uid, each with praise_count fixed at 1. For example, uids [3, 7]
        // gives user_list [{"uid":3,"praise_count":1},{"uid":7,"praise_count":1}]. A repeated uid
        // yields repeated entries, and an empty list sends an empty array.
        val userList = JSONArray()
        uids.forEach {
            val userEntry = JSONObject()
            userEntry.put("uid", it)
            userEntry.put("praise_count", 1)
            userList.put(userEntry)
        }

        val param = JSONObject()
        param.put("course_id", courseId)
        param.put("user_list", userList)

        // The JSON text becomes the raw request body, so field names here must match what the
        // server expects exactly.
        val requestBody =
            param.toString().toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
        service.givePraise(requestBody)
    }


    /**
     * 获取课程主题列表
     */
    suspend fun courseThemeList(courseId: String) = executeHttp {
        service.getCourseThemeList(courseId)
    }


    /**
     * 分配角色
     */
    suspend fun assignCourseUsers(courseId: String, list: List<Int>) {
        // org.json wraps the List value as a JSON array. Course "c1" with list [1, 2] becomes
        // {"course_id":"c1","user_list":[1,2]}. This method calls the service directly rather than
        // through executeHttp, so it returns Unit, and any exception from the call reaches the
        // caller.
        val param = JSONObject(mapOf("course_id" to courseId, "user_list" to list))
        val requestBody =
            param.toString().toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
        service.endAnswerSheet(requestBody)
    }

    /**
     * 开始答题卡
     */
    suspend fun startAnswerSheet(cwId: String) = executeHttp {
        service.startAnswerSheet(cwId)
    }


    /**
     * 小工具列表
     */
    suspend fun courseTool(courseId: String, type: String) = executeHttp {
        val params = mapOf("course_id" to courseId)
        service.getCourseTool(courseId, type)
    }


    /**
     * 上报回放进度
     */
    suspend fun replayReport(courseId: String, replayProgress: Int, replayId: Int) = executeHttp {
        service.reportReplayProgress(courseId, replayProgress, replayId)
    }

    /**
     * 上报回显数据
     */
    suspend fun reportEcho(map: Map<String, Any>) = executeHttp {
        // The caller's map is the entire body, so its keys are the wire field names. Nested maps
        // and collections are wrapped by org.json.
        val requestBody =
            JSONObject(map).toString()
                .toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())

        service.reportRoomEcho(requestBody)
    }


    /**
     * 开始掷骰子
     */
    suspend fun startDice(courseId: String, diceValue: Int) = executeHttp {
        // diceValue is forwarded without any range check here.
        service.startDice(courseId, diceValue)
    }

    /**
     * 举手
     */
    suspend fun userPick(courseId: String, uid: Int) = executeHttp {
        service.pickToolUser(courseId, uid)
    }

    /**
     * 关闭工具
     */
    suspend fun destroySmallTools(cwId: String, type: Int) = executeHttp {
        service.destroyCourseTool(cwId, type)
    }

    /**
     * 开始计数器
     */
    suspend fun counterStart(courseId: String, counterValue: Int) = executeHttp {
        // counterValue is forwarded as given; no bounds are applied in this layer.
        service.startCounter(courseId, counterValue)
    }

    /**
     * 抢答
     */
    suspend fun buzzerChoice(courseId: String, uid: Int) = executeHttp {
        service.chooseBuzzer(courseId, uid)
    }

    /**
     * 抢答-裁判
     */
    suspend fun buzzerCommit(courseId: String, userRole: Int) = executeHttp {

        val requestData = mapOf(
            "course_id" to courseId,
            "user_role" to userRole
        )

        // Only courseId and userRole reach the service.
        service.commitBuzzer(courseId, userRole)
    }

    /**
     * 提交答题卡
     */
    suspend fun cardNewCommit(courseId: String, sequence: Int, answerResultList: List<String>?) =
        executeHttp {

            // answer_result_list is always present. A null answerResultList sends an empty array
            // instead of omitting the field. Sequence 2 with ["A","C"] sends
            // {"course_id":…,"sequence":2,"answer_result_list":["A","C"]}.
            val requestData = JSONObject()
            requestData.put("course_id", courseId)
            requestData.put("sequence", sequence)
            val answerList = JSONArray()
            answerResultList?.forEach {
                answerList.put(it)
            }
            requestData.put("answer_result_list", answerList)


            val requestBody =
                requestData.toString()
                    .toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())

            service.commitCourseCard(requestBody)
        }

    /**
     * 获取答题卡数据
     */
    suspend fun getAnswerSheetInfo(cwId: String) = executeHttp {
        service.getAnswerSheetInfo(cwId)
    }

    /**
     * 获取课程列表
     */
    suspend fun getCourseList(type: Int, offset: Int, categoryType: Int?) = executeHttp {
        val params = mapOf(
            "type" to type,
            "offset" to offset
        )

        // categoryType may be null and is passed through unchanged alongside type and offset.
        service.getCourseList(type, offset, categoryType)
    }

    /**
     * 获取视频课程
     */
    suspend fun getVideoCourse(courseId: String) = executeHttp {
        val params = mapOf("course_id" to courseId)
        service.getCourseRecordInfo(courseId)
    }

    /**
     * 准备卡片
     */
    suspend fun prepareAnswerCard(
        cwId: String,
        questionList: List<AnswerCardQuestion>
    ) = executeHttp {

        // For each question, joins the string forms of its questionOptionLocal entries with no
        // separator and overwrites questionOption. For example, ["A","B","D"] becomes "ABD". This
        // mutates the caller's objects in place, so the list shows the joined values after the
        // call, even if the request fails.
        questionList.forEach {
            var questionOption = ""
            it.questionOptionLocal.forEach { option ->
                questionOption += option
            }
            it.questionOption = questionOption
        }

        // cwId is sent under the course_id key. The map, including the questions with their
        // freshly set questionOption, is serialized by JsonParser.toJson rather than org.json.
        val param = mapOf("course_id" to cwId, "question_list" to questionList)
        service.prepareCourseCard(
            JsonParser.toJson(param)
                .toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
        )
    }

}
