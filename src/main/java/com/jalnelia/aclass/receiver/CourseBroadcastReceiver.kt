/*
 * Receives app broadcasts about the course list and session and forwards them to a
 * CourseViewPagerFragment supplied through FragmentProvider. Intents without an action are
 * dropped; the rest are handed to handleBroadcast through ThreadUtils.post. handleBroadcast acts
 * only once the fragment exists and its view is created, and otherwise the broadcast is discarded.
 * Each action string selects a branch that parses its JSON from the "jsontxt" extra, calls
 * fragment methods or updates the shared CourseSession. An exception in any branch, such as a
 * parse failure, is caught and logged rather than propagated.
 */
package com.jalnelia.aclass.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.base.common.utils.ToastUtils
import com.base.utils.JsonUtils
import com.didiglobal.booster.instrument.ShadowToast
import com.genyuan.meeting.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.data_module.enitiy.CourseCountdownPushMode
import com.velnovio.data_module.enitiy.CourseRefreshPushMode
import com.velnovio.data_module.enitiy.CourseUpdatePushMode
import com.velnovio.data_module.utils.EventTool
import com.velnovio.proxy.AppConfig
import com.velnovio.utils.ThreadUtils
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.extensions.reportExitRoom
import com.jalnelia.aclass.fragment.CourseViewPagerFragment
import com.jalnelia.aclass.log.UploadLogManager
import com.jalnelia.rtc.pellemex.LegacyLogger

class CourseBroadcastReceiver(private var fragmentProvider: FragmentProvider?) : BroadcastReceiver() {
    private var tag: String = CourseBroadcastReceiver::class.java.simpleName

    /**
     * Lets the owner hand over the current fragment when it is needed. Returning null turns every
     * broadcast into a no-op.
     */
    interface FragmentProvider {
        fun getFragment(): CourseViewPagerFragment?
    }

    /**
     * 分发广播(自定义Action)到 CourseViewPagerFragment
     * @param intent 接收到的广播
     */
    private fun dispatchBroadcast(ctx: Context?, intent: Intent?) {
        if (intent == null) return
        val action = intent.action
        intent.getStringExtra("courseid")
        val jsonText = intent.getStringExtra("jsontxt")
        intent.getIntExtra("CourseFlag", 0)
        if (action == null) return // 如果广播Action为空消息不分发
        // handleBroadcast reads the fragment only when this posted block runs, not at the moment
        // the broadcast arrives.
        ThreadUtils.post {
            handleBroadcast(
                this, action, intent, jsonText, ctx)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        dispatchBroadcast(context, intent)
    }

    companion object {
        /**
         * Lives in the companion and takes the receiver as a parameter, reaching its private
         * fragmentProvider and tag through it.
         */
        private fun handleBroadcast(
            receiver: CourseBroadcastReceiver,
            action: String,
            intent: Intent,
            json: String?,
            context: Context?,
        ) {
            try {
                val provider = receiver.fragmentProvider
                val fragment = provider?.getFragment()
                // Both checks must pass. Otherwise every action is skipped, including the session
                // teardown of FinishActivity.
                if (fragment != null && fragment.isViewCreated()) {
                    when (action) {
                        "FinishActivity" -> {
                            // 被踢下线
                            context?.let {
                                ShadowToast.show(
                                    Toast.makeText(
                                        it,
                                        it.getString(R.string.str_logout_force),
                                        Toast.LENGTH_SHORT
                                    )
                                )
                            }
                            // Session teardown runs only when a session exists, and the exit
                            // report is skipped for replays. The tracker event at the end is
                            // recorded whatever the session state.
                            if (CourseSession.getInstance() != null) {
                                LegacyLogger.info(
                                    receiver.tag,
                                    "force logout destroy youkecoursesession"
                                )
                                if (!CourseSession.isReplay()) {
                                    EventTool.getInstance().reportExitRoom("2","用户被挤号退出房间")
                                }
                                CourseSession.destroyInstance()
                            }
                            AppConfig.getTracker().track("1", "挤号退出登录")
                        }
                        "RefreshCourse" -> {
                            val pushMode = JsonUtils.fromJson(
                                json,
                                CourseRefreshPushMode::class.java
                            )
                            val isAutoReload = pushMode.isAutoReload
                            // reloadType 0 refreshes the course list and 1 calls
                            // onSortModeChanged, each only when isAutoReload is true; otherwise
                            // each shows the needs-refresh toast. reloadType 2 does both and
                            // ignores isAutoReload, and other values do nothing. For example,
                            // reloadType 1 with isAutoReload false only shows the toast.
                            when (pushMode.reloadType) {
                                0 -> if (isAutoReload) {
                                    fragment.refreshCourses()
                                } else {
                                    if (context != null) ToastUtils.showResToast(context, R.string.course_list_need_refresh)
                                }
                                1 -> if (isAutoReload) {
                                    fragment.onSortModeChanged()
                                } else {
                                    if (context != null) ToastUtils.showResToast(context, R.string.course_list_need_refresh)
                                }
                                2 -> {
                                    fragment.refreshCourses()
                                    fragment.onSortModeChanged()
                                }
                                else -> {}
                            }
                            // Runs after the switch for every RefreshCourse, including unknown
                            // reloadType values. It goes through ThreadUtils.execute instead of
                            // the posted block.
                            ThreadUtils.execute {
                                uploadCourseLogs()
                            }
                        }
                        "UpdateCourse" -> {
                            val pushMode = JsonUtils.fromJson(
                                json,
                                CourseUpdatePushMode::class.java
                            )
                            val info = pushMode.courseInfo
                            // update_type follows the same pattern: 0 calls updateCourseInfo, 1
                            // calls onCourseInfoChanged, 2 calls both in that order, and anything
                            // else is ignored.
                            when (pushMode.update_type) {
                                0 -> fragment.updateCourseInfo(info)
                                1 -> fragment.onCourseInfoChanged(info)
                                2 -> {
                                    fragment.updateCourseInfo(info)
                                    fragment.onCourseInfoChanged(info)
                                }
                                else -> {

                                }
                            }
                        }
                        "ReConnectServer" -> {
                            // Calls releaseCourses and then onSortModeChanged; this action parses
                            // no payload.
                            fragment.releaseCourses()
                            fragment.onSortModeChanged()
                        }
                        "CourseCountdown" ->{
                            // Countdown pushes are ignored entirely when no CourseSession exists.
                            val courseSession = CourseSession.getInstance()
                            if (courseSession != null) {
                                val pushMode = JsonUtils.fromJson(
                                    json,
                                    CourseCountdownPushMode::class.java
                                )
                                val courseId = pushMode.courseId
                                val endTime = pushMode.course_end_time
                                val courseTime = pushMode.courseTime
                                val courseRealTime = pushMode.courseRealTime
                                val serverTime = pushMode.serverTime
                                val course = courseSession.getCourseInfo()
                                val currentCourseId = course?.courseInfo?.courseBaseInfo?.courseId
                                // The server offset and course times are updated only for the
                                // course the session currently holds. A push for another course id
                                // leaves them unchanged.
                                if (courseId == currentCourseId) {
                                    courseSession.setServerTimeOffset(serverTime)
                                    courseSession.getCourseInfo()?.courseInfo?.courseBaseInfo?.course_real_time = courseRealTime
                                    courseSession.getCourseInfo()?.courseInfo?.courseBaseInfo?.course_time = courseTime
                                }
                                // The countdown fires whenever endTime is positive, even when
                                // courseId did not match. The remaining time is endTime minus
                                // serverTime in the payload's units: 1_000_600 and 1_000_000 give
                                // 600. An endTime of 0 or less sends no countdown.
                                if (endTime > 0L) {
                                    courseSession.onCountdown(courseId, endTime - serverTime)
                                }
                            }
                        }
                        "NetWorkState" -> {
                            // YkService sends hasNetwork as "value", so false means disconnected;
                            // it defaults to true, so a missing extra counts as connected.
                            val isDisConnect = !intent.getBooleanExtra("value", true)
                            fragment.setDisconnected(isDisConnect)
                            // Subscribers to "net_change" receive true when the connection is lost
                            // and false when it is present.
                            LiveEventBus.get<Boolean>("net_change").post(isDisConnect)
                        }
                        else -> {}
                    }
                }
            } catch (e: Exception) {
                // Errors from any branch land here, including a failed fromJson. They are printed
                // and logged with their message under the receiver's tag.
                e.printStackTrace()
                LegacyLogger.debug(
                    receiver.tag,
                    "error:parseBroadcastReceiver:" + e.message
                )
            }
        }

        private fun uploadCourseLogs() {
            UploadLogManager.getInstance().uploadAllCourseLogs()
        }
    }


}
