/*
 * Shows an interim screen before the course screen opens. It reads the course info, uid, an image
 * string and two frame rects from the intent, sizes its views to those frames and shows the image.
 * After 500 ms it routes to CourseActivity, then finishes itself 100 ms later. onCreate sets up a
 * full-screen, immersive window before the base class builds the view. AutoSize scales the layout
 * against a height of 375 dp.
 */
package com.jalnelia.aclass.activity

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.activity.ScreenAdaptable
import com.genyuan.meeting.R
import com.velnovio.base.executors.delay
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.AbstractFrameBinding
import com.jalnelia.aclass.view_model.CourseSessionViewModel
import me.jessyan.autosize.internal.CustomAdapt

@Route(path = "/pxx/activity/CourseLoadingActivity")
class CourseLoadingActivity(flag: Boolean = false) : AppBaseVMActivity<CourseSessionViewModel, AbstractFrameBinding>(),
    ScreenAdaptable, CustomAdapt {
    override fun getLayoutId(): Int? {
        return R.layout.activity_loading_course
    }

    /**
     * Assigned in initView, so reading it before then throws.
     */
    lateinit var connectCourse: ConnectCourse

    override fun initView(savedInstanceState: Bundle?) {
        // The caller must put a ConnectCourse under "courseInfo"; a missing or different extra
        // makes this cast throw.
        connectCourse = intent.getSerializableExtra("courseInfo") as ConnectCourse
        // When "my_uid" is absent, the default is passed on to CourseActivity unchanged.
        val uid = intent.getIntExtra("my_uid", 88888888)
        val bitmap = intent.getStringExtra("screen_bitmap")

        // Only the uid and course info are forwarded. The image string is used on this screen
        // alone.
        delay(500) {
            ARouter.getInstance().build("/pxx/activity/CourseActivity")
                .withInt("my_uid", uid)
                .withSerializable("courseInfo", connectCourse)
                .withTransition(R.anim.anim_show_fade_in, R.anim.anim_show_fade_out)
                .navigation(this@CourseLoadingActivity)
            // Finishing 100 ms after navigation starts lets CourseActivity begin opening before
            // this screen is removed.
            delay(100) {
                finish()
            }
        }

        // Expects at least two Rects: index 0 is the content frame and index 1 is the screen
        // frame. For example, a content frame of Rect(0, 0, 1200, 800) sets contentLayout to 1200
        // by 800 px. With no extra, the layout keeps its XML sizes.
        val param = intent.getParcelableArrayExtra("param")
        param?.also {
            val contentFrame = it[0] as Rect
            val screenFrame = it[1] as Rect
            mBinding.contentLayout.layoutParams.width =  contentFrame.width()
            mBinding.contentLayout.layoutParams.height =  contentFrame.height()
            mBinding.backgroundView.layoutParams.width = screenFrame.width()
            mBinding.backgroundView.layoutParams.height = screenFrame.height()
        }

        AppConfig.getImageLoader().loadImage(this@CourseLoadingActivity, bitmap, mBinding.rightIcon)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window setup happens before super.onCreate, so the flags apply before the content view
        // exists. Translucent status is cleared so that statusBarColor, drawn through
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        //设置状态栏为透明色
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val lp = window.attributes
        // Hides the status and navigation bars in sticky immersive mode; a swipe shows them
        // briefly, then they hide again.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // Cutout mode exists only from API 28; SHORT_EDGES lets the layout extend into the notch
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setAttributes(lp)
        super.onCreate(savedInstanceState)
    }

    /**
     * Because isBaseOnWidth is false, 375 dp maps to the screen height. On a 750 px tall screen,
     * for example, 1 dp becomes 2 px.
     */
    override fun getSizeInDp(): Float {
        return 375f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

}
