/*
 * Renders one course member's tile: a placeholder image or a cropped video TextureView, plus name,
 * mic and audio level, permission icon, PK team icon, praise count, status hint, and Lottie
 * animations for hand-up and praise. Construction inflates the layout, makes each animation hide
 * itself on end or cancel, and applies theme colors. It then calls bindMember, which sets every
 * indicator from the member's flags. Callers drive the video with showVideo, refreshSurface,
 * updateCameraState and hideTexture, and push live changes through setAudioLevel,
 * showPraiseAnimation and showHandUp. Every method that reads member uses the one most recently
 * passed to bindMember.
 */
package com.velnovio.aclass.view

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.genyuan.meeting.R
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseMember
import com.zalroren.common.view.AudioLevelView
import com.zalroren.common.view.TextureViewCrop
import com.jalnelia.aclass.CourseSession
import com.valnevik.utils.ThemeColorHelper
import com.jalnelia.rtc.pellemex.LegacyLogger

/**
 * Head tile for one course member, built in code with a fixed size, so it has no XML-style
 * constructor. `member` is replaced by bindMember, and later calls read the latest one.
 */
@SuppressLint("ViewConstructor")
class UserHeadView(
    context: Context,
    private val viewWidth: Int,
    private val viewHeight: Int,
    private val course: ConnectCourse?,
    private var member: CourseMember
) : FrameLayout(context) {

    /**
     * This block must stay above the findViewById properties: Kotlin runs init blocks and property
     * initializers in source order, so lookups done before inflating would find no children.
     */
    init {
        inflate(context, R.layout.course_head_view, this)
    }

    private val head_layout: FrameLayout = findViewById(R.id.fl_head_layout)
    private val iv_state: ImageView = findViewById(R.id.iv_state)
    private val texture_user_head: TextureViewCrop = findViewById(R.id.texture_user_head)
    private val tv_group_name: TextView = findViewById(R.id.tv_group_name)
    private val tv_praise: TextView = findViewById(R.id.tv_praise)
    private val audio_level: AudioLevelView = findViewById(R.id.audio_level)
    private val iv_mic: ImageView = findViewById(R.id.iv_mic)
    private val tv_name: TextView = findViewById(R.id.tv_name)
    private val iv_permissions: ImageView = findViewById(R.id.iv_permissions)
    private val iv_pk: ImageView = findViewById(R.id.iv_pk)
    private val tv_hint: TextView = findViewById(R.id.tv_hint)
    private val view_shadow: View = findViewById(R.id.view_shadow)
    private val hand_up_animation: LottieAnimationView = findViewById(R.id.hand_up_animation)
    private val praise_animation: LottieAnimationView = findViewById(R.id.praise_animation)
    private val remove_praise_animation: LottieAnimationView = findViewById(R.id.remove_praise_animation)

    private val logTag = "UserHeadView"

    /**
     * Installed on the texture in init; setTextureCallback can replace it later.
     */
    private val surfaceListener = SurfaceTextureCallback()

    init {
        // Each animation's listener hides its view on end and on cancel, so a Lottie view is only
        // visible while it plays.
        hand_up_animation.setAnimation("Animation/handup.json")
        hand_up_animation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                hand_up_animation.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                hand_up_animation.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {

            }

        })

        praise_animation.setAnimation("Animation/PraiseAnimationFull.json")
        // 设置属性
        praise_animation.pivotX = 0f
        praise_animation.pivotY = 0f

        praise_animation.addAnimatorListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                praise_animation.visibility = View.GONE
            }

            override fun onAnimationCancel(animator: Animator) {
                praise_animation.visibility = View.GONE
            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })

        remove_praise_animation.setAnimation("Animation/remove_praise.json")

        remove_praise_animation.pivotX = 0f
        remove_praise_animation.pivotY = 0f

        remove_praise_animation.addAnimatorListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                remove_praise_animation.visibility = View.GONE
            }

            override fun onAnimationCancel(animator: Animator) {
                remove_praise_animation.visibility = View.GONE
            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
        // The tile starts at the constructor size; updateSurfaceSize can change it later.
        layoutParams = LayoutParams(viewWidth, viewHeight)
        // 上课界面背景
        course?.courseInfo?.courseConfigInfo?.theme?.let {
            setBackgroundColor(
                ThemeColorHelper.getBackgroundColor(
                    context,
                    it
                )
            )
        }
        // 头像框背景
        if (course?.courseInfo?.courseConfigInfo?.themeBoardMode == 0) {
            head_layout.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.board_black_head_bg
                )
            )
        } else {
            head_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.board_black_head_bg))
        }
        // Starting placeholder. bindMember below replaces it when the member is online.
        iv_state.setImageResource(R.drawable.svg_classroom_placeholder_leave)
        // Both texture settings are applied before bindMember, which may hide the texture.
        texture_user_head?.setSurfaceTextureListener(surfaceListener)
        texture_user_head?.isOpaque = false
        // Runs last, after every view and listener is ready, because it touches most of the child
        // views.
        bindMember(member)
    }

    /**
     * 获取头像TextureView 的Surface
     */
    val surface: Surface
        get() = texture_user_head.surface

    /**
     * 获取头像TextureView 的SurfaceTexture
     */
    val surfaceTexture: SurfaceTexture?
        get() = texture_user_head.surfaceTexture

    /**
     * 获取头像视频的TextureView
     */
    val textureView: TextureViewCrop
        get() = texture_user_head

    /**
     * Does nothing until the texture is available and the session does not report the activity as
     * unready. After that it binds the surface only for the local user's own tile outside replay;
     * every other case goes to clearSurface.
     */
    fun refreshSurface() {
        //当前的TextureView未初始化
        if (!texture_user_head.isAvailable) {
            return
        }
        //界面未就绪时不处理
        if (CourseSession.getInstance()?.isActivityReady == false) {
            return
        }
        //显示的不是自己视频,或者是录播
        if (CourseSession.getSelfUid() != member.uid || CourseSession.isReplay()) {
            LegacyLogger.debug(logTag, "clearSurface courseMember:${member}")
            //清除当前surface
            texture_user_head.clearSurface(texture_user_head.surface)
        } else {
            texture_user_head.bindSurface(texture_user_head.surface)
        }
    }

    /**
     * 绑定成员
     */
    fun bindMember(courseMember: CourseMember) {
        // Stored first so that later calls such as refreshSurface and applyVideoSize use this
        // member.
        this.member = courseMember
        //还未进入直播
        if (courseMember.isOnline() == false) {
            iv_state.setImageResource(R.drawable.svg_classroom_placeholder_leave)
            tv_name.visibility = GONE
            tv_group_name.visibility = GONE
            tv_praise.visibility = GONE
            iv_mic.visibility = GONE
            iv_permissions.visibility = GONE
            audio_level.visibility = GONE
            view_shadow.visibility = GONE
            hideTexture()
            return
        }
        //已进入直播间，显示默认头像占位
        iv_state.setImageResource(R.drawable.svg_classroom_placeholder_camera_no)
        tv_name.visibility = View.VISIBLE
        iv_permissions.visibility = View.VISIBLE
        iv_mic.visibility = View.VISIBLE
        audio_level.visibility = View.VISIBLE
        view_shadow.visibility = View.VISIBLE
        //是否在pk中
        when (courseMember.pkTeam) {
            0 -> { //红队
                iv_pk.visibility = View.VISIBLE
                iv_pk.setImageResource(R.drawable.svg_classroom_icon_red_team)
            }
            1 -> { //蓝队
                iv_pk.visibility = View.VISIBLE
                iv_pk.setImageResource(R.drawable.svg_classroom_icon_blue_team)
            }
            else -> { //不在pk中
                iv_pk.visibility = View.GONE
            }
        }
        //老师和大助变色
        if (courseMember.isTeacher || courseMember.isAssistant) {
            tv_name.setTextColor(ContextCompat.getColor(context, R.color.color_common_like))
        } else {
            tv_name.setTextColor(ContextCompat.getColor(context, com.jalnelia.upload.R.color.white))
        }

        //提示当前的权限
        if (!courseMember.isTeacher && courseMember.isAuthorized) {
            //授权模式
            iv_permissions.setImageResource(R.drawable.svg_classroom_icon_authorization)
            CourseSession.applyObjIdRange()
        } else if (!courseMember.isTeacher && courseMember.isSmallAuthorized) {
            //半授权模式
            iv_permissions.setImageResource(R.drawable.svg_classroom_icon_small_authorization)
            CourseSession.applyObjIdRange()
        } else {
            iv_permissions.visibility = View.GONE
        }

        //当前的麦克风状态
        if (courseMember.isMicOpen) {
            iv_mic.setImageResource(R.drawable.icon_mic)
            audio_level.visibility = View.VISIBLE
        } else {
            iv_mic.setImageResource(R.drawable.svg_classroom_icon_mic_no)
            audio_level.setLevel(0)
            audio_level.visibility = View.GONE
        }

        //当前的赞数量
        setPraiseCount(courseMember.praiseCount)

        //显示小组名称
        if (course?.courseInfo?.isTypeThreeCourse() == true && courseMember.groupName.isNotEmpty()) {
            tv_group_name.visibility = View.VISIBLE
            tv_group_name.text = courseMember.groupName
        } else {
            tv_group_name.visibility = View.GONE
        }

        //显示用户姓名
        tv_name.text = courseMember.name

        //显示不同的提示信息
        tv_hint.visibility = View.VISIBLE
        // Only one hint shows. cutScreenState 1 wins first, then permissionState 1, 2 or 3 in that
        // order; any other state hides the hint.
        if (courseMember.cutScreenState == 1) {
            tv_hint.text = context.getString(R.string.cut_screen)
        } else if (courseMember.permissionState == 1) {
            tv_hint.text = context.getString(R.string.str_no_audio_permission)
        } else if (courseMember.permissionState == 2) {
            tv_hint.text = context.getString(R.string.str_no_camera_permission)
        } else if (courseMember.permissionState == 3) {
            tv_hint.text = context.getString(R.string.str_no_audio_camera)
        } else {
            tv_hint.visibility = View.GONE
        }
    }

    /**
     * 显示赞动画
     */
    fun showPraiseAnimation(praiseCount: Int, isPraise: Boolean) {
        //点赞
        if (isPraise) {
            //如果取消赞正在播放，停止播放
            if(remove_praise_animation.isAnimating){
                // Cancelling the other animation fires its cancel listener, which hides it, so the
                // two praise animations never play together.
                remove_praise_animation.cancelAnimation()
            }
            praise_animation.visibility = View.VISIBLE
            praise_animation.playAnimation()
        } else {
            //如果点赞动画正在播放，停止播放
            if(praise_animation.isAnimating){
                praise_animation.cancelAnimation()
            }
            //取消赞
            remove_praise_animation.visibility = View.VISIBLE
            remove_praise_animation.playAnimation()
        }
        // The count is updated whether praise was added or removed.
        setPraiseCount(praiseCount)
    }

    /**
     * 返回赞图标的坐标点
     */
    fun getPraiseIconPoint(): Point {
        // Coordinates are relative to the window, not to this tile.
        val point = IntArray(2)
        tv_praise.getLocationInWindow(point)
        return Point(point[0], point[1])
    }

    /**
     * 摄像头关闭时显示占位图
     */
    fun updateCameraState(courseMember: CourseMember) {
        // Only an explicit false changes anything; a camera that is on does not show video here,
        // which is left to showVideo.
        if (courseMember.isCameraOpen == false) {
            iv_state.setImageResource(R.drawable.svg_classroom_placeholder_camera_no)
            hideTexture()
        }
    }

    private var videoWidth: Int = 0;
    private var videoHeight: Int = 0;

    /**
     * 设置图像变换
     */
    fun applyVideoSize(videoWidth: Int, videoHeight: Int) {
        // The logged and stored sizes are the new video dimensions; the tile's own size stays as
        // it is.
        LegacyLogger.debug(logTag, "setCutVideo : uid:${member.uid} videoWidth:${videoWidth} videoHeight:${videoHeight}")
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
        val matrix = Matrix()
        // An enlarged member uses the texture's current measured size; otherwise the fixed
        // constructor size is used.
        val screenWidth = (if (member.isEnlarged) texture_user_head.width else viewWidth) * 1.0f
        val screenHeight = (if (member.isEnlarged) texture_user_head.height else viewHeight) * 1.0f
        val scaleWidth =
            videoWidth * 1.0f / screenWidth;
        val scaleHeight = videoHeight * 1.0f / screenHeight;
        matrix.preTranslate(
            (screenWidth - videoWidth) / 2.0f,
            (screenHeight - videoHeight) / 2.0f
        )
        //先根据比例对视频进行变换
        matrix.preScale(scaleWidth, scaleHeight)
        val x = screenWidth  / videoWidth
        val y = screenHeight / videoHeight
        //以控件中心为基点进行缩放
        if (x >= y) {
            matrix.preScale(x, x, screenWidth/ 2, screenHeight / 2)
        } else {
            matrix.preScale(y, y, screenWidth/ 2, screenHeight / 2)
        }
        //记录当前视频的宽高
        texture_user_head.setVideoSize(videoWidth, videoHeight)
        texture_user_head.requestLayout()
    }

    /**
     * 显示举手动画
     */
    fun showHandUp() {
        // Starting only when not already playing keeps repeated hand-up events from restarting the
        // animation.
        if (hand_up_animation.isAnimating == false) {
            hand_up_animation.visibility = View.VISIBLE
            hand_up_animation.playAnimation()
        }
    }

    /**
     * 显示视频surface
     */
    fun showVideo() {
        //显示 Video
        texture_user_head.visibility = View.VISIBLE
        // Called after the texture is made visible; it still returns early if the texture's
        // surface is not available yet.
        refreshSurface()
    }

    /**
     * 更新surface尺寸
     */
    fun updateSurfaceSize(width: Int, height: Int) {
        // Resizes the whole tile, not just the texture, and relies on the layoutParams set during
        // construction.
        LegacyLogger.debug(logTag, "updateSurfaceLayoutParam : uid:${member.uid} width:$width height:$height")
        layoutParams.width = width
        layoutParams.height = height
        requestLayout()
    }

    /**
     * 设置赞数量
     */
    fun setPraiseCount(count: Int) {
        // Counts of 0 or less hide the label. Up to 99 the number is shown as is, so 42 shows
        // "42", while 150 shows the praise_99 string.
        if (count > 0) {
            tv_praise.visibility = View.VISIBLE
        } else {
            tv_praise.visibility = View.GONE
        }

        if (count <= 99) {
            tv_praise.text = count.toString()
        } else {
            tv_praise.text = context.getString(R.string.praise_99)
        }

    }

    /**
     * 隐藏头像
     */
    fun hideTexture() {
        // INVISIBLE keeps the texture's layout space, unlike the GONE used for other indicators.
        texture_user_head.visibility = INVISIBLE
    }

    /**
     * 设置音量等级
     */
    fun setAudioLevel(level: Int) {
        audio_level.setLevel(level)
    }

    /**
     * Replaces the surfaceListener installed during construction.
     */
    fun setTextureCallback(callback: TextureView.SurfaceTextureListener) {
        texture_user_head.surfaceTextureListener = callback
    }

    /**
     * Every callback is empty. onSurfaceTextureDestroyed returns false, which by the TextureView
     * contract leaves releasing the SurfaceTexture to its owner.
     */
    class SurfaceTextureCallback : TextureView.SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {

        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {

        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }
    }
}
