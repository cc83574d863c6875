/*
 * Wraps classroom-session server requests for the screens, starting each one inside launch with a
 * single shared repository. Results reach callers in one of three ways. Some are assigned to a
 * LiveData that the screen observes through a getter. Some are handed to a caller-built
 * ResultBuilder through parseData on the main dispatcher. Others fire a Callback, ResultCallback
 * or Consumer, mostly only when isSuccess holds. A few requests discard their response entirely.
 */
package com.jalnelia.aclass.view_model

import androidx.lifecycle.MutableLiveData
import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.AnswerCardQuestion
import com.velnovio.data_module.enitiy.AnswerCardResponse
import com.velnovio.data_module.enitiy.AnswerSheetData
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.CourseCard
import com.velnovio.data_module.enitiy.CourseMemberList
import com.velnovio.data_module.enitiy.CourseThemeList
import com.velnovio.data_module.enitiy.CourseTool
import com.velnovio.data_module.enitiy.PraiseData
import com.velnovio.data_module.enitiy.ReplayReport
import com.velnovio.data_module.parseData
import com.velnovio.data_module.repository.CourseSessionRepository
import com.velnovio.framework.viewmodel.BaseViewModel
import com.velnovio.model.BaseResponse
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CourseSessionViewModel : BaseViewModel() {

    /**
     * Built on first use, then reused by every request in this view model.
     */
    private val repository by lazy { CourseSessionRepository() }

    /**
     * Each request replaces the whole value, so a LiveData holds only the outcome of whichever
     * request finished last.
     */
    private val courseMemberData = MutableLiveData<ApiResponse<CourseMemberList?>>()
    private val praiseData = MutableLiveData<ApiResponse<PraiseData>>()
    private val reportEchoData = MutableLiveData<ApiResponse<Any?>>()
    private val voiceNoticeData = MutableLiveData<ApiResponse<BaseResponse>>()
    private val answerSheetData = MutableLiveData<ApiResponse<AnswerSheetData?>>()

    /**
     * Returns the MutableLiveData itself, so holders of this reference can also write to it.
     */
    fun getCourseMemberLiveData() = courseMemberData

    fun getReportEchoLiveData() = reportEchoData

    fun getVoiceNoticeLiveData() = voiceNoticeData

    /**
     * Passes null as the uid, while loadCourseMemberListByUid passes one. Assigning through value
     * (setValue) is only allowed on the main thread by LiveData, so this block must already be
     * running there.
     */
    fun loadCourseMemberList(course_id: String) {
        launch {
            // **属于请求完成自动回调**
            getCourseMemberLiveData().value = repository.getCourseMemberList(course_id, null)
        }
    }

    fun loadCourseMemberListByUid(course_id: String, uid: Int, listenerBuilder: (ResultBuilder<CourseMemberList?>.() -> Unit)) {
        launch {
            // **属于请求完成手动回调**
            val response = repository.getCourseMemberList(course_id, uid)
            // The request finishes first; only the parseData call with the caller's builder is
            // moved to the main dispatcher, so the builder's handlers can touch views.
            withContext(Dispatchers.Main) {
                response.parseData(listenerBuilder)
            }
        }
    }

    /**
     * Same request-then-parseData-on-Main pattern as loadCourseMemberListByUid, with the progress
     * and replay id forwarded unchanged.
     */
    fun replayReport(courseId: String, replay_progress: Int, replay_id: Int, listenerBuilder: (ResultBuilder<ReplayReport>.() -> Unit)) {
        launch {
            // **属于请求完成手动回调**
            val response = repository.replayReport(courseId, replay_progress, replay_id)
            withContext(Dispatchers.Main) {
                response.parseData(listenerBuilder)
            }
        }
    }

    fun courseTool(course_id: String, student_key: String, listenerBuilder: (ResultBuilder<CourseTool>.() -> Unit)) {
        launch {
            // **属于请求完成手动回调**
            val response = repository.courseTool(course_id, student_key)
            withContext(Dispatchers.Main) {
                response.parseData(listenerBuilder)
            }
        }
    }

    fun answerCardGetQuestionInfoStudent(course_id: String, uid: Int, listenerBuilder: (ResultBuilder<AnswerCardResponse>.() -> Unit)) {
        launch {
            // **属于请求完成手动回调**
            val response = repository.answerCardGetQuestionInfoStudent(course_id, uid)
            withContext(Dispatchers.Main) {
                response.parseData(listenerBuilder)
            }
        }
    }

    fun answerCardQuestionInfo(course_id: String, uid: Int, sequence: Int, start: Int, listenerBuilder: (ResultBuilder<AnswerCardResponse>.() -> Unit)) {
        launch {
            // **属于请求完成手动回调**
            val response = repository.answerCardQuestionInfo(course_id, uid, sequence, start)
            withContext(Dispatchers.Main) {
                response.parseData(listenerBuilder)
            }
        }
    }

    /**
     * The builder is star-projected, so the caller's handlers get no typed payload from this
     * commit; answer_result may be null and is forwarded as is.
     */
    fun cardNewCommit(course_id: String, sequence: Int, answer_result: List<String>?, listenerBuilder: (ResultBuilder<*>.() -> Unit)) {
        launch {
            // **属于请求完成手动回调**
            val response = repository.cardNewCommit(course_id, sequence, answer_result)
            withContext(Dispatchers.Main) {
                response.parseData(listenerBuilder)
            }
        }
    }

    /**
     * The request sent is buzzerChoice. onDone runs on Main only when isSuccess is true; on
     * failure no callback is made at all.
     */
    fun buzzerStop(course_id: String, uid: Int, onHttpListener: BaseViewModel.Callback) {
        launch {
            // **属于请求完成手动回调**
            if (repository.buzzerChoice(course_id, uid).isSuccess) {
                withContext(Dispatchers.Main) {
                    onHttpListener.onDone()
                }
            }
        }
    }

    /**
     * Same success-only onDone pattern as buzzerStop, with user_role forwarded to buzzerCommit.
     */
    fun buzzerCommit(course_id: String, user_role: Int, onHttpListener: BaseViewModel.Callback) {
        launch {
            // **属于请求完成手动回调**
            if (repository.buzzerCommit(course_id, user_role).isSuccess) {
                withContext(Dispatchers.Main) {
                    onHttpListener.onDone()
                }
            }
        }
    }

    fun courseCardInfo(course_id: String, uid: Int, listenerBuilder: (ResultBuilder<CourseCard>.() -> Unit)) {
        launch {
            // **属于请求完成手动回调**
            val response = repository.courseCardInfo(course_id, uid)
            withContext(Dispatchers.Main) {
                response.parseData(listenerBuilder)
            }
        }
    }

    /**
     * The map goes to the repository unchanged; the outcome is published through reportEchoData
     * for observers.
     */
    fun reportEcho(map: Map<String, Any>) {
        launch {
            // **属于请求完成自动回调**
            getReportEchoLiveData().value = repository.reportEcho(map)
        }
    }

    /**
     * The outcome lands in voiceNoticeData; callers learn of it only by observing
     * getVoiceNoticeLiveData.
     */
    fun voiceNotice(cwId: String, uid: Int) {
        launch {
            // **属于请求完成自动回调**
            getVoiceNoticeLiveData().value = repository.voiceNotice(cwId, uid)
        }
    }

    /**
     * The response is discarded, so callers get no success or failure signal.
     */
    fun startAnswerSheet(cwId: String) {
        launch {
            repository.startAnswerSheet(cwId)
        }
    }

    /**
     * onDone fires only on success; a failed dice start is silent to the caller.
     */
    fun startDice(course_id: String, dice_value: Int, onHttpListener: BaseViewModel.Callback) {
        launch {
            // **属于请求完成手动回调**
            if (repository.startDice(course_id, dice_value).isSuccess) {
                withContext(Dispatchers.Main) {
                    onHttpListener.onDone()
                }
            }
        }
    }

    /**
     * Reuses the dice_value parameter name for the value sent to userPick; onDone fires only on
     * success.
     */
    fun userPick(course_id: String, dice_value: Int, onHttpListener: BaseViewModel.Callback) {
        launch {
            // **属于请求完成手动回调**
            if (repository.userPick(course_id, dice_value).isSuccess) {
                withContext(Dispatchers.Main) {
                    onHttpListener.onDone()
                }
            }
        }
    }

    fun counterStart(course_id: String, counter_value: Int, onHttpListener: BaseViewModel.Callback) {
        launch {
            // **属于请求完成手动回调**
            if (repository.counterStart(course_id, counter_value).isSuccess) {
                withContext(Dispatchers.Main) {
                    onHttpListener.onDone()
                }
            }
        }
    }


    /**
     * Unlike the Callback variants, both outcomes are reported. Success calls onDone. Otherwise
     * onResult gets the response's msg and its full toString, both on Main.
     */
    fun prepareAnswerCard(cwId: String, questionList: MutableList<AnswerCardQuestion>, onHttpListener: BaseViewModel.ResultCallback) {
        launch {
            // **属于请求完成手动回调**
            val response = repository.prepareAnswerCard(cwId, questionList)
            if (response.isSuccess) {
                withContext(Dispatchers.Main) {
                    onHttpListener.onDone()
                }
            } else {
                withContext(Dispatchers.Main) {
                    onHttpListener.onResult(response.msg, response.toString())
                }
            }
        }
    }

    /**
     * Fire-and-forget form; destroySmallToolsWithCallback sends the same request and adds a
     * success-only onDone.
     */
    fun destroySmallTools(cwId: String, type: Int) {
        launch {
            repository.destroySmallTools(cwId, type)
        }
    }

    fun destroySmallToolsWithCallback(cwId: String, type: Int, onHttpListener: BaseViewModel.Callback) {
        launch {
            // **属于请求完成手动回调**
            if (repository.destroySmallTools(cwId, type).isSuccess) {
                withContext(Dispatchers.Main) {
                    onHttpListener.onDone()
                }
            }
        }
    }

    /**
     * 获取 成员答卷信息
     */
    fun getAnswerSheetLiveData() = answerSheetData

    /**
     * Publishes every outcome, success or not, to answerSheetData.
     */
    fun getAnswerSheetInfo(cwId: String) {
        launch {
            // **属于请求完成自动回调**
            getAnswerSheetLiveData().value = repository.getAnswerSheetInfo(cwId)
        }
    }

    /**
     * Same request as getAnswerSheetInfo, but it leaves answerSheetData untouched. The consumer is
     * called on Main only for a successful response; on failure nothing is delivered.
     */
    fun getAnswerSheetInfoAsync(cwId: String, consumer: Consumer<ApiResponse<AnswerSheetData?>>) {
        launch {
            val response = repository.getAnswerSheetInfo(cwId)
            if (response.isSuccess) {
                withContext(Dispatchers.Main) {
                    consumer.accept(response)
                }
            }
        }
    }

    /**
     * 提交答案结束答题
     */
    fun finishAnswerBoard(cwId: String, array: MutableList<Int>) {
        // Sends the list through assignCourseUsers and ignores the response, so callers cannot
        // tell whether it succeeded.
        launch {
            repository.assignCourseUsers(cwId, array)
        }
    }

    /**
     * Same request-then-parseData-on-Main pattern; the builder receives a CourseThemeList result.
     */
    fun courseThemeList(course_id: String, listenerBuilder: (ResultBuilder<CourseThemeList>.() -> Unit)) {
        launch {
            // **属于请求完成手动回调**
            val response = repository.courseThemeList(course_id)
            withContext(Dispatchers.Main) {
                response.parseData(listenerBuilder)
            }
        }
    }

}
