/*
 * Shows a full-screen dialog that pages through CourseMarkImportantFragment instances with
 * ViewPager2 and closes itself 5 seconds after the last touch ends, except in replay. onCreateView
 * wraps the inflated binding in a FrameLayout that sees every touch first: a finger going down
 * cancels the pending close, and other events reschedule it. Subclasses can replace the layout,
 * the page list and initView, as SheetFragment does.
 */
package com.jalnelia.aclass.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.base.fragment.FullScreenDialogFragment
import com.base.getCourseSession
import com.genyuan.meeting.R
import com.velnovio.data_module.api.UserInfoProvider
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.IndicatorPagerBinding
import com.jalnelia.aclass.CourseSession

open class CourseFragment :FullScreenDialogFragment(){
    /**
     * Built while the dialog is constructed, so the uid is resolved from the session at creation
     * time, not when the dialog is shown.
     */
    private val fragments = listOf(
            CourseMarkImportantFragment(getCurrentUid())
        )
    /**
     * Identities 12 and 3 resolve to the session's teacherId; everyone else gets the provider's
     * uid. Both paths fall back to CourseSession.getSelfUid(), for example an identity-3 user when
     * teacherId is null.
     */
    fun getCurrentUid(): Int {
        val courseInfo = CourseSession.getInstance()?.courseInfo?.courseInfo
        val userInfo = courseInfo?.userInfo

        return if (userInfo != null && userInfo.identity == 12) {
            CourseSession.getInstance()?.teacherId ?: CourseSession.getSelfUid()
        } else {
            val courseInfo = CourseSession.getInstance()?.courseInfo?.courseInfo
            val userInfo = courseInfo?.userInfo

            if (userInfo != null && userInfo.identity == 3) {
                return CourseSession.getInstance()?.teacherId ?: CourseSession.getSelfUid()
            }
            val userInfoProvider = AppConfig.getService(UserInfoProvider::class.java)
             userInfoProvider?.getUserInfo()?.uid ?: CourseSession.getSelfUid()
        }
    }
    var binding: IndicatorPagerBinding? = null
        private set
    open fun getFragments(): List<CourseMarkImportantFragment> = fragments
    /**
     * A single instance is used so that removeCallbacks can match the Runnable that was posted.
     */
    val dismissRunnable = Runnable {
        dismiss()
    }
    open fun getLayoutRes(): Int = R.layout.course_mark_important_list_dialog

    fun showDialog(fragmentManager: FragmentManager?): DialogFragment {
        fragmentManager?.let {
            show(it, "course_important_list")
        }
        return this
    }
    /**
     * Removing the pending Runnable before posting keeps only one timer alive, so each call
     * restarts the full 5000 ms countdown.
     */
    fun scheduleAutoDismiss() {

        if (CourseSession.isReplay()) {
            return
        }
        val root = binding?.root
        root?.removeCallbacks(dismissRunnable)
        root?.postDelayed(dismissRunnable, 5*1000)
    }
    private fun initViewPager() {
        // 设置适配器
        binding?.viewPager?.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int = getFragments().size

            override fun createFragment(position: Int): Fragment {
                return getFragments()[position]
            }
        }

        // 页面切换监听
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Each time a page is selected, its fragment is asked to refresh.
                getFragments()[position].refresh()
            }
        }
        binding?.viewPager?.registerOnPageChangeCallback(pageChangeCallback)

    }


    override fun
            onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Ensure full-screen as early as possible
        applyFullScreenWindow()
        dialog?.window?.setWindowAnimations(R.style.DialogRightAnim)
        // The inflated root is not returned directly; it goes inside the touch-watching wrapper
        // below.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutRes(), container, false)
        setCancelable(true)

        val context = requireContext()
        // Because the wrapper is the returned view, it sees every touch before the content does.
        // MOVE leaves the timer untouched, and a null event reschedules the close just as UP or
        // CANCEL does.
        val frameLayout = object : FrameLayout(context) {
            override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
                Log.d("alex_mark","dispatchTouchEvent :ev $ev")
                if(ev!=null) {
                    if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                        // 用户开始触摸，取消自动关闭，避免关闭
                        binding?.root?.removeCallbacks(dismissRunnable)
                    } else if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
                        // 滑动过程不引入额外计时

                    } else {
                        // 非 DOWN/MOVE（如 UP/CANCEL）重新安排 5s 自动关闭
                        scheduleAutoDismiss()
                    }
                }else{
                    scheduleAutoDismiss()
                }

                return super.dispatchTouchEvent(ev)
            }
        }
        // The content's root becomes the wrapper's only child, and initView is called before the
        // view is returned.
        frameLayout.addView(binding!!.root)
        initView(binding!!.root)
        return frameLayout
    }
    /**
     * Tapping frameOne only restarts the timer, while tapping the root or the background cancels
     * the pending close and dismisses at once. The first countdown is scheduled before the pager
     * is set up.
     */
    open fun initView(view: View) {
        binding?.frameOne?.setOnClickListener {

            scheduleAutoDismiss()
        }
        // 根视图点击取消自动关闭并立即关闭
        binding?.root?.setOnClickListener {
            binding?.root?.removeCallbacks(dismissRunnable)
            dismiss()
        }
        // 背景点击取消自动关闭并立即关闭
        binding?.backgroundImage?.setOnClickListener {
            binding?.root?.removeCallbacks(dismissRunnable)
            dismiss()
        }

        // 启动后初始安排一次自动关闭

        scheduleAutoDismiss()
        initViewPager()
        // For teachers, textTwo's default text is replaced.
        if(getCourseSession().isTeacher()){
            binding?.textTwo?.setText(R.string.teacher_mark_important)
        }
    }
}
