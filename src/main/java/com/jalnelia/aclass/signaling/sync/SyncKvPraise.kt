/*
 * Applies a full praise-count snapshot from a sync message. The handling starts on a background
 * thread, which parses the payload and writes absolute counts into the shared course-member map
 * under a lock on that map. It then posts the screen updates to the main thread: rank list reload,
 * per-user count display, user-info refresh and PraiseHelper.handlePraise. Unlike the live handler
 * it plays no sound and changes no stage; it only overwrites counts.
 */
package com.jalnelia.aclass.signaling.sync

import android.view.View
import com.base.proxy.CourseRoleProxy
import com.common.entity.protomsg.KvPraiseMsg
import com.velnovio.base.executors.runInBg
import com.velnovio.base.executors.runInMain
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.signaling.PraiseHelper
import com.jalnelia.aclass.signaling.SignalingHost
import com.jalnelia.aclass.signaling.SyncHandler

//------------------------------------------------同步相关----------------------------------------------
class SyncKvPraise(private val host: SignalingHost?): SyncHandler {
    override fun canHandle(subType: Int): Boolean {
        // Same subtype window as PraiseSignalHandler: from getPraiseType() inclusive up to
        // PraiseHelper.getPraiseFlags() exclusive.
        return if (subType< PraiseHelper.getPraiseFlags() && subType>= getPraiseType()){ //全量点赞
            true
        }else{
            false
        }
    }

    override fun handle(protoId: Int, subType: Int, payload: ByteArray) {
        // Parsing and the map update run off the main thread. Only the view work is posted back to
        // it.
        runInBg {
            try {
                val meta: KvPraiseMsg? = PraiseHelper.parseKvPraise(payload)
                meta?.data?.let {
                    AppConfig.getService(CourseRoleProxy::class.java).courseMemberMap.run {
                        // 在同步块中操作
                        synchronized(this) {
                            for (i in 0 until it.size){
                                val kv = it[i]
                                val userId = kv.component1()//用户id
                                val value = kv.component2()//点赞次数
                                this[userId]?.let { user ->
                                    user.praiseCount = value
                                    this[userId] = user
                                } ?: run {
                                    //没有则是新加入的
                                    val courseMember = CourseMember()
                                    courseMember.run {
                                        var realValue  = 0
                                        // New members take the snapshot value, or 0 if it is
                                        // negative.
                                        if (value>=0){
                                            realValue = value
                                        }
                                        praiseCount = realValue
                                        uid = userId
                                    }
                                    this[userId] = courseMember
                                }
                            }
                        }
                        // The view updates run later on the main thread and read the map without
                        // the lock.
                        runInMain {
                            getHost()?.rankView?.let {
                                if (it.visibility == View.VISIBLE){
                                    getHost()?.assistToolsContainer?.loadRankView(getHost()?.rankView)
                                }
                            }

                            //个数更新
                            getHost()?.headStageLayout?.let { stageLayout ->
                                for (i in 0 until it.size){
                                    val kv = it[i]
                                    val userId = kv.component1()//用户id
                                    //更新点赞数量
                                    val user = this[userId]
                                    stageLayout.setPraiseCount(user)
                                }
                                getHost()?.courseToolsView?.refreshUserInfo()
                            }
                            PraiseHelper.handlePraise(getHost(), this)
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions from parsing or the map update are printed and dropped, and no UI
                // update is posted then.
                e.printStackTrace()
            }
        }
    }

    fun getHost(): SignalingHost? {
        return host
    }

    fun getPraiseType(): Int {
        return 184549376
    }

}
