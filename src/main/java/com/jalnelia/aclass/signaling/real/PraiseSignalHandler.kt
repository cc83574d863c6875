/*
 * Applies incremental praise (like) changes from a live signalling message to the shared
 * course-member map and then shows the result on screen. handle() parses the payload with
 * PraiseHelper and first updates each member's praiseCount under a lock on the map. A second pass
 * over the same entries drives the head-stage layout, the praise and remove-praise sounds and
 * stage changes, then refreshes the tool views. It finally passes the updated map to
 * PraiseHelper.handlePraise. playSound() shares the lastPlayTime debounce state across calls, and
 * the MediaPlayer instances it uses live on the host.
 */
package com.jalnelia.aclass.signaling.real

import android.media.MediaPlayer
import android.view.View
import com.base.proxy.CourseRoleProxy
import com.common.entity.protomsg.KvPraiseMsg
import com.genyuan.meeting.R
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.signaling.PraiseHelper
import com.jalnelia.aclass.signaling.SignalingHandler
import com.jalnelia.aclass.signaling.SignalingHost

class PraiseSignalHandler(private val host: SignalingHost?): SignalingHandler {
    // 防抖时间间隔，单位：毫秒
    private val debounceInterval = 300L
    /**
     * Time in ms when a sound was last started. Only playSound changes it, so calls skipped by the
     * debounce do not extend the quiet window.
     */
    private var lastPlayTime: Long = 0

    override fun canHandle(subType: Int): Boolean {
        // Accepts subtypes from getPraiseType() inclusive up to PraiseHelper.getPraiseFlags()
        // exclusive. SyncKvPraise uses the same bounds.
        return if (subType< PraiseHelper.getPraiseFlags() && subType>= getPraiseType()){ //全量点赞
            true
        }else{
            false
        }
    }

    override fun handle(protoId: Int, subType: Int, payload: ByteArray) {
        try {
            // A null message or null data list ends handling without touching the map or the UI.
            val data: KvPraiseMsg? = PraiseHelper.parseKvPraise(payload)
            data?.data?.let {
                AppConfig.getService(CourseRoleProxy::class.java).courseMemberMap.run {
                    // 在同步块中操作
                    synchronized(this) {
                        for (i in 0 until it.size){
                            val kv = it[i]
                            val userId = kv.component1()//用户id
                            val value = kv.component2()//点赞次数
                            val realCount = kv.component3()//真实变动值
                            this[userId]?.let { user ->
                                if (realCount!=0){
                                    // Known members get the delta added and floored at zero. For
                                    // example, count 2 with delta -5 gives -3, so 0 is stored.
                                    val realValue = user.praiseCount+realCount
                                    if (realValue>=0){
                                        user.praiseCount = user.praiseCount+realCount
                                    }else{
                                        user.praiseCount = 0
                                    }
                                    this[userId] = user
                                }
                            } ?: run {
                                //没有则是新加入的
                                val courseMember = CourseMember()
                                courseMember.run {
                                    var realValue  = 0
                                    // A member not yet in the map takes the absolute count from
                                    // the message, with a negative value replaced by 0. The delta
                                    // is not used here.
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

                    getHost()?.rankView?.let {
                        // The rank list is reloaded only while it is shown, so a hidden list picks
                        // up counts later.
                        if (it.visibility == View.VISIBLE){
                            getHost()?.assistToolsContainer?.loadRankView(getHost()?.rankView)
                        }
                    }

                    getHost()?.headStageLayout?.let { stageLayout ->
                        for (i in 0 until it.size){
                            val kv = it[i]
                            val userId = kv.component1()//用户id
                            val realCount = kv.component3()//真实变动值
                            var isPraise = true
                            // A negative delta counts as a removal and selects the remove sound
                            // and the reverse stage direction.
                            if (realCount<0){
                                isPraise = false
                            }
                            //realCount不为0才播放音效.
                            if (realCount!=0){
                                //全量点赞
                                val user = this[userId]
                                // applyPraise's result decides the path. If it is true, only the
                                // sound is played. If it is false, the sound may be played along
                                // with an explicit setStage call.
                                val changeStage = stageLayout.applyPraise(user,isPraise)
                                // Both players are created once on first use and then reused
                                // through the host by playSound.
                                if (getHost()?.praisePlayer == null){
                                    getHost()?.praisePlayer = MediaPlayer.create(getHost()?.context, R.raw.praise)
                                }
                                if (getHost()?.removePraisePlayer == null){
                                    getHost()?.removePraisePlayer = MediaPlayer.create(getHost()?.context, R.raw.remove_praise)
                                }
                                if (changeStage){
                                    getHost()?.run {
                                        playSound(isPraise, this)
                                    }
                                }
                                // selfModel is the current user's entry, looked up by host.userId.
                                val selfModel = getHost()?.userId?.let { it1 -> this?.get(it1) }
                                if (selfModel == null || user == null) {
                                    return
                                }
                                if (!changeStage){
                                    getHost()?.run {
                                        // In courses where isTypeThreeCourse() is true, sound and
                                        // stage change happen only for the user's own entry, or
                                        // when that user is a teacher or assistant. In other
                                        // courses they always happen.
                                        val isStuSide = connectCourse?.courseInfo?.isTypeThreeCourse() ?: false
                                        var realIsStuSide = false
                                        if (isStuSide){//学生侧 我本人or主讲or助教 走逻辑
                                            realIsStuSide = selfModel.uid == user.uid || selfModel.isTeacher || selfModel.isAssistant
                                        }

                                        //非学生侧 or 学生侧且realIsStuSide=true
                                        if (!isStuSide || (isStuSide && realIsStuSide) ){
                                            playSound(isPraise, this)
                                            setStage(userId, isPraise)
                                        }
                                    }
                                }
                            }
                        }
                        // These refreshes run once after all entries are processed.
                        getHost()?.courseToolsView?.refreshUserInfo()
                        getHost()?.assistToolsContainer?.hideAnswerCard()
                    }
                    PraiseHelper.handlePraise(getHost(), this)
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed. Map changes already made stay in place.
            e.printStackTrace()
        }
    }

    private fun playSound(praise: Boolean, host: SignalingHost) {
        // Debounce example: if the last start was at 1000 ms, a call at 1250 ms is skipped (250 is
        // not over 300), and a call at 1301 ms plays.
        val currentTime = System.currentTimeMillis()
        //当前时间与最后一次播放音效的时间差大于防抖时间间隔时，才进行播放
        if (currentTime - lastPlayTime > debounceInterval) {
            if (praise) {
                // The other sound is paused and rewound so the two don't overlap and its next
                // start begins from the beginning.
                if (host.removePraisePlayer != null && host.removePraisePlayer!!.isPlaying) {
                    host.removePraisePlayer?.pause()
                    host.removePraisePlayer?.seekTo(0)
                }
                host.praisePlayer?.start()
            } else {
                if (host.praisePlayer != null && host.praisePlayer!!.isPlaying) {
                    host.praisePlayer?.pause()
                    host.praisePlayer?.seekTo(0)
                }
                host.removePraisePlayer?.start()
            }
            //更新最后一次播放音效的时间
            lastPlayTime = currentTime
        }
    }

    /**
     * Lower bound of the subtype range accepted by canHandle.
     */
    fun getPraiseType(): Int {
        return 184549376
    }

    fun getHost(): SignalingHost? {
        return host
    }
}
