/*
 * Builds analytics event records and posts them through the repository's batch report call on a
 * coroutine running on the shared executor's dispatcher. Every single-event entry point wraps its
 * record in a one-element list and hands it to one of two batch senders: one ignores the outcome,
 * the other forwards success or failure to caller-supplied callbacks. Field values come from
 * caller arguments or from the account and user-info services, looked up through AppConfig on each
 * call. One shared instance is created on first access through the companion object.
 */
package com.velnovio.data_module.utils

import com.base.utils.Callback
import com.velnovio.base.executors.Executor
import com.velnovio.data_module.api.AccountProvider
import com.velnovio.data_module.api.UserInfoProvider
import com.velnovio.data_module.enitiy.EventReported
import com.velnovio.data_module.parseDataNoToast
import com.velnovio.data_module.repository.UnifiedRepository
import com.velnovio.proxy.AppConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 埋点、打点上报事件
 */
class EventTool {

    // 懒加载数据仓库
    private val unifiedRepository: UnifiedRepository by lazy {
        // Created on the first send and then reused by every later send from this instance.
        UnifiedRepository()
    }

    /**
     * uid is passed through unchanged, so null stays null here, unlike buildEvent, which falls
     * back to the current user's uid.
     */
    fun reportEvent(eventType: Int, uid: Int?, content: String?){
        // The account token goes in the first EventReported argument, while reportEventDetailed
        // passes content in that slot; content here goes to param1 instead.
        sendEvent(EventReported(AppConfig.getService(AccountProvider::class.java).getToken(), eventType, param1 = content, room_id = AppConfig.getService(AccountProvider::class.java).getUserId(), uid = uid))
    }

    /**
     * No service lookups happen here: pageId goes to extra_data, elementId to param1 and userId to
     * room_id, and any omitted argument stays null.
     */
    fun reportEventDetailed(
        eventType: Int,
        uid: Int ? = null,
        userId: Int ? = null,
        content: String? = null,
        elementId: String? = null,
        pageId: String? = null) {
        sendEvent(EventReported(
            content,
            eventType,
            extra_data = pageId,
            param1 = elementId,
            room_id = userId,
            uid = uid)
        )
    }

    // 细化埋点字段，结果通过回调通知
    fun reportEventWithCallback(
        eventType: Int,
        uid: Int?,
        userId: Int?,
        content: String?,
        elementId: String?,
        pageId: String?,
        success: Callback?,
        fail: Callback?
    ){
        // pageId and elementId are passed positionally, so the fields they land in follow
        // EventReported's parameter order, whereas reportEventDetailed names its fields
        // explicitly.
        sendEventWithCallback(
            EventReported(content,
                eventType,
                pageId,
                elementId,
                room_id = userId,
                uid = uid),
                success, fail
        )
    }
    /**
     * 构造自定义埋点事件
     */
    fun buildEvent(eventType: Int, uid: Int?): EventReported {
        // 1. 处理uid可选参数：传null则使用当前用户ID
        val targetUid = uid ?: AppConfig.getService(UserInfoProvider::class.java).getUserInfo().uid

        // 2. 获取全局配置信息
        val userId = AppConfig.getService(AccountProvider::class.java).getUserId() // 当前用户ID
        // Token and user id are read from AccountProvider at build time, so the event carries
        // whichever account is active at that moment.
        val globalToken = AppConfig.getService(AccountProvider::class.java).getToken() // 全局Token

        // 3. 构造并返回EventReported
        return EventReported(
            globalToken,                       // 全局配置中的Token
            eventType,                         // 事件类型
            room_id = userId,                  // 当前用户ID
            uid = targetUid                    // 目标用户uid
        )
    }

    /**
     * 上报指定用户的埋点事件
     * @param uid 目标用户uid，传null则使用当前用户ID
     */
    fun reportEventForUid(eventType: Int, uid: Int?) {
        // 单条上报转换为批量上报
        sendEvent(buildEvent(eventType, uid))
    }

    /**
     * 上报单条事件
     */
    fun sendEvent(eventReported: EventReported) {
        // A single event travels the same path as a batch, as a list of size one.
        sendEventBatch(arrayListOf(eventReported))
    }

    /**
     * 最终的发送逻辑
     */
    fun sendEventBatch(eventReported: List<EventReported>) {
        // 异步发起上报请求
        GlobalScope.launch(Executor.getInstance().getDispatcher()) {
            // 调用批量上报接口
            val response = unifiedRepository.eventReportBatch(eventReported)

            response.parseDataNoToast {
                // All outcome handlers here are empty, so a failed report is dropped without
                // notifying the caller.
                setOnFailedOrError { _, _, _ ->
                    false
                }
                setOnFailed { code, msg -> }
                setOnError { }
            }
        }
    }

    /**
     * 批量上报事件，结果通过回调通知
     */
    fun sendEventBatchWithCallback(eventReported: List<EventReported>, success: Callback?, fail: Callback?){
        // 异步发起上报请求
        GlobalScope.launch(Executor.getInstance().getDispatcher()) {
            val response = unifiedRepository.eventReportBatch(eventReported)
            response.parseDataNoToast {
                // Both callbacks are optional; a null callback is skipped by the safe call, and
                // each one runs inside the coroutine on the executor's dispatcher.
                setOnSuccess {
                    success?.call()
                }
                setOnFailedOrError {_, _, _ ->
                    fail?.call()
                    false
                }
                setOnFailed { _, _ -> fail?.call() }
                setOnError { fail?.call() }
            }
        }
    }
    /**
     * 上报单条事件，采用回调方式通知结果
     */
    fun sendEventWithCallback(eventReported: EventReported, success: Callback?, fail: Callback?) {
        // Reuses the callback batch path by wrapping the event in a one-element list.
        sendEventBatchWithCallback(arrayListOf(eventReported), success, fail)
    }

    companion object {

        private lateinit var sInstance: EventTool

        /**
         * Exposes the companion object to Java as a static field.
         */
        @JvmField
        val companion = this

        @JvmStatic
        fun getInstance(): EventTool = getOrCreateInstance()

        val instance: EventTool
            /**
             * Java sees this getter as instanceOf.
             */
            @JvmName("instanceOf") get() = getOrCreateInstance()


        fun getOrCreateInstance(): EventTool {
            // The first call finds sInstance uninitialized and constructs an EventTool; every
            // later call gets back that same stored object.
            val instance = if (::sInstance.isInitialized) sInstance else EventTool()
            sInstance = instance
            return sInstance
        }
    }
}
