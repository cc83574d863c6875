/*
 * Teacher-side H5 courseware view that turns pages, broadcasts its page and media state, and keeps
 * the page tools bar in sync. Clicks in initViews call gotoStepPage, which records
 * localOperateDetailPPT and drives the web page; gotoPptState records remoteDetailPPT. When
 * onPptState reports the state that was reached, it is matched against those two targets to decide
 * whether to broadcast. Media events from the page arrive in onMediaState, and commands applied
 * locally are logged by setMediaState. Comparing the two keeps echoes of applied commands from
 * being re-sent.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.base.getCourseSession
import com.common.entity.protomsg.CwPPTCtrlMsg
import com.common.entity.protomsg.CwPageMetaMsg
import com.common.entity.protomsg.CwPageStateMsg
import com.common.entity.protomsg.ProtoMsgCodec
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.framework.ktx.setOnSafeClickListener
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.view.media.MediaHelper
import com.jalnelia.aclass.view_model.ParticipantViewModel
import com.jalnelia.rtc.pellemex.LegacyLogger
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk
import com.velnovio.courseware.sendPageState
import java.util.LinkedList

class CourseH5TeacherView : CourseH5View {

    val TAG = CourseH5TeacherView::class.java.simpleName
    /**
     * Slides are 1-based and steps 0-based; the tools bar works with the slide minus one.
     */
    var mCurrentSlide = 1
    var mCurrentStep = 0
    private var localOperateDetailPPT: CwPageStateMsg.DetailPPT? = null
    private var remoteDetailPPT: CwPageStateMsg.DetailPPT? = null

    /**
     * Recent media states applied through setMediaState, capped at 10 entries; onMediaState checks
     * them to spot page events that only echo an applied command.
     */
    var cwPPTCtrlMsgs: LinkedList<CwPPTCtrlMsg> = LinkedList<CwPPTCtrlMsg>()
    /**
     * Last media message handled per element_id; messages without an element_id share the null
     * key.
     */
    var cache: HashMap<String, CwPPTCtrlMsg> = HashMap()

    constructor(context: Context,  pageMeta: CwPageMetaMsg, boardStyle : Int)
        : super(context, pageMeta,  boardStyle) {
        initViews()
    }

    constructor(
        context: Context,
        pageMeta: CwPageMetaMsg,
        courseUrl:String,
        boardStyle : Int
    ) : super(context, pageMeta,courseUrl,  boardStyle) {
        initViews()
    }

    constructor(
        context: Context,
        pageMeta: CwPageMetaMsg,
        courseUrl:String,
        canWrite: Boolean,
        boardStyle : Int
    ) : super(context, pageMeta, courseUrl, canWrite, boardStyle) {
        initViews()
    }


    /** 按页(slide)缓存的媒体播放控制消息, key 为 element_id. */
    var mediaMap: LinkedHashMap<Int, MutableMap<String, CwPPTCtrlMsg>> = LinkedHashMap()

    /**
     * The context must be both a LifecycleOwner and a ViewModelStoreOwner, or the casts below
     * throw. Fields are initialized before the constructor bodies run, so the observers already
     * exist here.
     */
    fun initViews() {
        val profile = getCourseSession().getMembers()[CourseSession.getSelfUid()]
        // Only the local member's own entry decides whether the page accepts input; memberObserver
        // updates this later.
        webController.setControllable(profile?.shouldEnable() == true || profile?.isAuthorized == true)

        setOnSafeClickListener(bottomPageToolsView.mBinding.pageNext) {
            onPageNextClick(it)
        }

        setOnSafeClickListener(bottomPageToolsView.mBinding.pagePre) {
            onPagePreClick(it)
        }

        bottomPageToolsView.mBinding.badgeImage.setOnClickListener {
            onToggleClick(it)
        }

        getCourseSession().getMemberLiveData().observe(
                context as LifecycleOwner,
                memberObserver
        )

        ViewModelProvider(context as ViewModelStoreOwner).get(ParticipantViewModel::class.java)
                .getCurrentCwId().observe(
                        context as LifecycleOwner,
                        countObserver
                )
    }

    /**
     * 将缓存中正在播放的媒体置为暂停, 并同步给远端
     */
    private fun sendPendingCtrlMsgs(slide: Int) {
        // Flag 1 means playing and 2 means paused. Each playing entry is switched to paused and
        // applied locally before it is broadcast.
        mediaMap[slide]?.values?.forEach {
            if (it.flag == 1) {
                it.flag = 2
                //1.更新本地播放状态
                setMediaState(it.element_id, 2, it.value)
                //2.直接发送控制消息
                if (CourseSession.isTeacher() || !CourseSession.isSelfGroupLeader() && !CourseSession.isSelfAssistant() || CourseSession.getSelfMember()?.isAuthorized != false) {
                    if (MediaHelper.findHost(this)!=null) {
                        val jsonObject = com.google.gson.JsonObject()
                        ProtoMsgCodec.encodeTo(it, jsonObject)
                        WenbaPellemexSdk.getInstance().sendCtrlMessage(
                            0,
                            0, jsonObject.toString().toByteArray()
                        )
                    }
                } else {
                    // This returns from the whole method, not just the lambda, so later entries on
                    // the slide are left as they are.
                    return
                }
            }
        }
    }

    /**
     * 下一页
     */
    private fun onPageNextClick(view: View) {
        // Example: with totalSlides 10 and mCurrentSlide 10, nothing happens; with mCurrentSlide
        // 4, step 0 of slide 5 is requested.
        if ((mCurrentSlide + 1) <= totalSlides) {
            gotoStepPage(0, mCurrentSlide + 1, true)
        }
    }

    /**
     * 上一页
     */
    private fun onPagePreClick(view: View) {
        if ((mCurrentSlide - 1) >= 1) {
            gotoStepPage(0, mCurrentSlide - 1, true)
        }
    }

    /**
     * 播放/暂停
     */
    private fun onToggleClick(view: View) {
        bottomPageToolsView.mBinding.badgeImage.run {
            //切换状态
            isSelected = !isSelected
            // isSelected has already been flipped, so a selected badge means the user asked to
            // play.
            if (isSelected) {
                playPresentation()
            } else {
                pausePresentation()
            }
        }
    }

    /**
     * 远端参与者cw id 变化
     */
    private fun onRemoteCwIdChanged(count: Int?) {
        // A null id or the id of this view's own courseware is ignored. Any other id pauses and
        // broadcasts the media playing on the current slide, provided this member may control
        // courseware.
        if (count != null && count != pageMeta.cw_id) {
            if (getCourseSession().canControlCourseware() || CourseSession.getSelfMember()?.isAuthorized == true) {
                sendPendingCtrlMsgs(mCurrentSlide)
            }
        }
    }

    /**
     * 自己的成员信息变化时, 更新课件是否可操作
     */
    private val observer: (CourseMember?) -> Unit = {
        if (it != null && it.uid == CourseSession.getSelfUid()) {
            webController?.setControllable(it.shouldEnable() || it.isAuthorized)
        }
    }

    /**
     * Kept as fields so that unregisterCw can remove the same instances that initViews added.
     */
    private val memberObserver = Observer<CourseMember?>(observer)

    private val countObserver = Observer<Int> { onRemoteCwIdChanged(it) }

    override fun setMediaState(element_id: String?, flag: Int, value: Int) {
        val ctrlMsg = CwPPTCtrlMsg()
        ctrlMsg.element_id = element_id
        ctrlMsg.flag = flag
        ctrlMsg.value = value
        ctrlMsg.timeStamp = System.currentTimeMillis()
        // Timestamped so that onMediaState can tell whether a page event followed this command
        // within 500 ms.
        cwPPTCtrlMsgs.addLast(ctrlMsg)
        if (cwPPTCtrlMsgs.size > 10) {
            cwPPTCtrlMsgs.removeFirst()
        }
        AppConfig.getLogger().d(TAG, "ctrlPPT  $ctrlMsg")
        super.setMediaState(element_id, flag, value)
    }

    override fun gotoPptState(detailPPT: CwPageStateMsg.DetailPPT?, bReportProgress: Boolean) {
        remoteDetailPPT = detailPPT
        super.gotoPptState(detailPPT, bReportProgress)
    }

    /**
     * An empty element_id yields a message that carries only flag 4 and is not stored in mediaMap.
     * Otherwise the progress is converted from seconds to milliseconds (1.5 s gives 1500) and
     * stored under the current slide.
     */
    override fun onMediaState(index: Int, element_id: String?, playing: Boolean, latestHeardTimeInSec: Double) {
        super.onMediaState(index, element_id, playing, latestHeardTimeInSec)
        val ctrlMsg = CwPPTCtrlMsg()
        if (TextUtils.isEmpty(element_id)) {
            ctrlMsg.flag = 4
        } else {
            ctrlMsg.element_id = element_id
            ctrlMsg.value = (1000 * latestHeardTimeInSec).toInt()
            ctrlMsg.cw_id = pageMeta.cw_id
            ctrlMsg.flag = if (playing) 1 else 2
            mediaMap.getOrPut(mCurrentSlide) { mutableMapOf() }[ctrlMsg.element_id] = ctrlMsg
        }
        if (CourseSession.isTeacher() || !CourseSession.isSelfGroupLeader() && !CourseSession.isSelfAssistant() || CourseSession.getSelfMember()?.isAuthorized != false) {
            val lastMsg = cache[element_id]
            cache[ctrlMsg.element_id] = ctrlMsg
            //同步动作
            if (lastMsg != null && equals(lastMsg.value, ctrlMsg.value) && lastMsg.flag == ctrlMsg.flag) {
                AppConfig.getLogger().d(TAG, "has called return $ctrlMsg")
            } else {
                var matched: CwPPTCtrlMsg? = null
                // There is no break, so the last matching entry is the one used.
                for (m in cwPPTCtrlMsgs) {
                    if (m.element_id.equals(ctrlMsg.element_id) && equals(m.value, ctrlMsg.value) && m.flag == ctrlMsg.flag) {
                        matched = m
                    }
                }
                var flag = true
                if (matched != null) {
                    // Example: setMediaState pauses an element at t=1000 and the page reports the
                    // pause at t=1300. The 300 ms gap is within 500, so it is treated as an echo
                    // and not sent. A report at t=1700 would be sent, and the entry is removed
                    // either way.
                    if (System.currentTimeMillis() - matched.timeStamp <= 500) {
                        flag = false
                    }
                    cwPPTCtrlMsgs.remove(matched)
                }
                if (flag) {
                    if (!CourseSession.isCourseWareRunning()) {
                        return
                    }
                    if (MediaHelper.findHost(this)!=null) {
                        val jsonObject = com.google.gson.JsonObject()
                        ProtoMsgCodec.encodeTo(ctrlMsg, jsonObject)
                        WenbaPellemexSdk.getInstance().sendCtrlMessage(
                            0,
                            0, jsonObject.toString().toByteArray()
                        )
                    }

                } else {
                    AppConfig.getLogger().d(TAG, "remote msg  $ctrlMsg cwPPTCtrlMsgs size  ${cwPPTCtrlMsgs.size}")

                }
            }
        }


    }

    /** 播放进度比较, 目前总是视为一致 */
    fun equals(i: Int, value: Int) : Boolean = true


    override fun onPageStateChanged(total: Int, timestamp: Long, width: Int, height: Int) {
        super.onPageStateChanged(total, timestamp, width, height)
        // The new total is shown against the slide already held in mCurrentSlide. The update is
        // posted to the UI thread.
        post { bottomPageToolsView.updatePageInfo(mCurrentSlide - 1, total) }
    }

    /**
     * onPptState(int n, int m ,boolean isUser):
     * n 为 slide, m 为 step.
     * 本地翻页或远端同步到达目标状态时更新当前页; 用户操作时同步状态给远端.
     */
    override fun onPptState(n: Int, m: Int, isUser: Boolean) {
        super.onPptState(n, m, isUser)
        AppConfig.getLogger().i(TAG, "onPPtState  localOperateDetailPPT : $localOperateDetailPPT  slide: $n step: $m bReportProgress: $isUser")
        when {
            // The local click target was reached: pause this slide's media, broadcast the new
            // page, then clear the target so later events fall through to the other branches.
            localOperateDetailPPT != null && localOperateDetailPPT!!.step == m && localOperateDetailPPT!!.slide == n -> {
                sendPendingCtrlMsgs(mCurrentSlide)
                syncPPTState(slide = n, step = m)
                updateCurrentPage(n, m)
                localOperateDetailPPT = null
            }
            // The remote target was reached: only the local page info is updated, so the state is
            // not sent back to its sender.
            remoteDetailPPT != null && remoteDetailPPT!!.step == m && remoteDetailPPT!!.slide == n -> {
                remoteDetailPPT = null
                updateCurrentPage(n, m)
            }
            !isUser -> {
                //非用户操作, 不处理
            }
            else -> {
                //用户操作: 发送缓存的媒体消息并同步翻页状态
                sendPendingCtrlMsgs(mCurrentSlide)
                syncPPTState(slide = n, step = m)
                updateCurrentPage(n, m)
            }
        }
    }


    private fun syncPPTState(slide: Int, step: Int) {
        if (!CourseSession.isCourseWareRunning()) {
            return
        }
        if (MediaHelper.findHost(this)!=null) {
            // The slide and step are written into the detailPPT object returned by pageState
            // before it is sent.
            val msg = pageState
            val detailPPT = msg.detailPPT
            detailPPT.slide = slide
            detailPPT.step = step
            val session = CourseSession.getInstance()
            if (session!=null) {
                session.sendPageState(msg, false)
            }

        }
    }


    /**
     * Both values are stored at once; the tools bar gets 0-based indexes on the UI thread, so
     * slide 3 becomes index 2.
     */
    private fun updateCurrentPage(n: Int, m: Int) {
        mCurrentSlide = n
        mCurrentStep = m
        post {
            bottomPageToolsView.updatePageInfo(n - 1, totalSlides)
            bottomPageToolsView.turnToPage(n - 1)
        }
    }

    override fun getCurrPage(): Int {
        // For a PPT page this returns the 0-based index of mCurrentSlide rather than asking the
        // superclass.
        return if (isPPtOrOther == 1) {
            mCurrentSlide - 1
        } else super.getCurrPage()
    }

    private fun gotoStepPage(stepLocal: Int, slideLocal: Int, bReportProgress: Boolean) {
        val mCurrentDetailPPT = CwPageStateMsg.DetailPPT()
        // Set before loading the script, so onPptState can recognise the resulting state as this
        // local request.
        localOperateDetailPPT = mCurrentDetailPPT
        mCurrentDetailPPT.step = stepLocal
        mCurrentDetailPPT.slide = slideLocal
        AppConfig.getLogger().i(TAG, "localGotoPage localOperateDetailPPT : $localOperateDetailPPT  slide: $slideLocal step: $stepLocal ")
        LegacyLogger.info("yttest", "gotoStepPage gotoStep m:$stepLocal" + "  n:$slideLocal" + " mCurrentStep:$mCurrentStep" + " mCurrentSlide:$mCurrentSlide")
        // The arguments are passed step first, then slide, then 1.
        webController?.loadUrl("javascript:window.GotoStep($stepLocal,$slideLocal,1)")
    }

    override fun getCurrentState(): Any? {
        // For cw_type 4 the state is rebuilt from the tracked slide and step with flag 0; other
        // types defer to the superclass.
        return if (pageMeta.cw_type == 4) {
            val detailPPT = CwPageStateMsg.DetailPPT()
            detailPPT.step = mCurrentStep
            detailPPT.slide = mCurrentSlide
            detailPPT.flag = 0
            detailPPT
        } else super.getCurrentState()
    }

    override fun unregisterCw() {
        super.unregisterCw()
        // These removals undo the registrations made in initViews. Clearing mediaMap drops the
        // media states cached for every slide.
        getCourseSession().getMemberLiveData().removeObserver(memberObserver)
        ViewModelProvider(context as ViewModelStoreOwner).get(ParticipantViewModel::class.java)
                .getCurrentCwId().removeObserver(countObserver)
        mediaMap.clear()
    }
}
