/*
 * A bottom toolbar for a courseware page that shows "current/total" page labels, previous/next
 * buttons and a page sync toggle. Each button pushes the new page to the course session first and
 * then moves the page's board locally. Every instance joins a shared companion list, so the pinned
 * flag and expand/collapse apply to all live toolbars at once. A shared container view is faded to
 * low opacity 3000 ms after the last touch while pinned. The member-change observer reapplies page
 * state for the local user, and release() must be called to unregister it and leave the shared
 * list.
 */
package com.velnovio.aclass.view

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.base.getCourseSession
import com.common.entity.protomsg.CwPageStateMsg
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.lanrivex.res.databinding.ProfileCardBinding
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.view.media.MediaHelper
import com.velnovio.courseware.hasEditPermission
import com.velnovio.courseware.setCoursePage
import com.velnovio.courseware.setCourseWareSyncType

class BottomPageToolsView(
    val coursePageView: CoursePageView
) : ConstraintLayout(
    coursePageView.context!!
) {

    var currentPage = 0
    var maxPage = 0

    /**
     * Ignores changes to other members; for the local user it reapplies the stored page state, so
     * button enabling follows their current rights.
     */
    var observer: (CourseMember?) -> Unit = { courseMember ->
        if (courseMember != null && courseMember.uid == CourseSession.getSelfUid()) {
            updatePageInfo(currentPage, maxPage)
            if (courseMember.isIdentity9Or12()) {
                expandTools()
            }
        }
    }

    @JvmField
    var mBinding: ProfileCardBinding

    // Kept so that the same instance can be removed again in release()
    private val memberObserver: Observer<CourseMember?>

    // Fades the shared container while the tools stay pinned
    private val autoHideRunnable = Runnable {
        // The runnable is posted on the shared container, so it can fire after its screen is gone;
        // a destroyed lifecycle ends it early.
        if (sContainer?.let { MediaHelper.findLifecycle(it) }?.currentState == Lifecycle.State.DESTROYED) {
            return@Runnable
        }
        if (sPinned) {
            sContainer?.alpha = 0.1f
        }
    }

    init {
        // Added before applyPinned runs at the end of init, so the expandAll/collapseAll there
        // reaches this view as well.
        sInstances.add(this)
        val inflater = LayoutInflater.from(context)
        mBinding = DataBindingUtil.inflate<ProfileCardBinding>(
            inflater,
            com.genyuan.meeting.R.layout.layout_course_page_tools,
            this,
            true
        )
        // The toggle and its label flip the same selected state and send it for this courseware;
        // selected means sync is on, matching updateSyncState.
        mBinding.pageSync.setOnSingleClickListener {
            mBinding.pageSync.isSelected = !mBinding.pageSync.isSelected
            CourseSession.getInstance()?.setCourseWareSyncType(
                coursePageView.pageMeta.cw_id,
                mBinding.pageSync.isSelected
            )
        }
        mBinding.pageSyncLabel.setOnSingleClickListener {
            mBinding.pageSync.isSelected = !mBinding.pageSync.isSelected
            CourseSession.getInstance()?.setCourseWareSyncType(
                coursePageView.pageMeta.cw_id,
                mBinding.pageSync.isSelected
            )
        }
        mBinding.pageNext.setOnSingleClickListener {
            // maxPage holds the page count, so this keeps currentPage below the count (e.g. at most
            // index 4 when there are 5 pages); updatePageInfo disables the next button on the last
            // page.
            if (currentPage + 1 < maxPage) {
                CourseSession.getInstance()?.setCoursePage(coursePageView.pageMeta.cw_id, currentPage + 1)
                turnToPage(currentPage + 1)
            }
        }
        // The lambda value is captured here, so reassigning observer later does not change what
        // the registered Observer calls.
        val callback = observer
        memberObserver = Observer { callback(it) }
        // Bound to the context's lifecycle, so the context must be a LifecycleOwner or this cast
        // throws.
        getCourseSession().getMemberChanges().observe(context as LifecycleOwner, memberObserver)
        mBinding.pagePre.setOnSingleClickListener {
            // At index 0 the click does nothing, so the page never goes negative.
            if (currentPage - 1 >= 0) {
                CourseSession.getInstance()?.setCoursePage(coursePageView.pageMeta.cw_id, currentPage - 1)
                turnToPage(currentPage - 1)
            }
        }
        mBinding.badgeImage.setOnClickListener {
        }

        // Starts selected until updateSyncState reports the session's value.
        mBinding.pageSync.isSelected = true
        mBinding.infoLayout.setOnClickListener {
        }
        // sCompact is read only here, so setCompact affects only toolbars created afterwards.
        if (sCompact) {
            (mBinding.infoLayout.layoutParams as RelativeLayout.LayoutParams).removeRule(
                RelativeLayout.CENTER_HORIZONTAL
            )
            (mBinding.infoLayout.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                resources.getDimension(com.genyuan.meeting.R.dimen.dp_24).toInt()
        }
        // The pinned flag is static, so this choice also applies to toolbars created later.
        mBinding.subtitleLabel2.setOnClickListener {
            sPinned = true
            applyPinned(true)
        }

        mBinding.coverImage.setOnClickListener {
            sPinned = false
            applyPinned(false)
        }
        applyPinned(sPinned)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val rect = Rect()
        mBinding.coverImage.getGlobalVisibleRect(rect)
        // Built from the view's own x/y, which are relative to the parent, while the cover
        // rectangle is in screen coordinates and is tested against the raw event position.
        val rectf = RectF(
            mBinding.infoLayout.x,
            mBinding.infoLayout.y,
            mBinding.infoLayout.x + mBinding.infoLayout.width,
            mBinding.infoLayout.y + mBinding.infoLayout.height
        )
        // Touches on the cover image pass straight through; touches inside the info layout restore
        // full opacity on ACTION_DOWN and restart the fade timer.
        if (rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            return super.dispatchTouchEvent(ev)
        } else if (rectf.contains(ev.x, ev.y)) {
            if (ev.actionMasked == MotionEvent.ACTION_DOWN && visibility == VISIBLE) {
                resetAlpha()
            }
            scheduleAutoHide()
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun resetAlpha() {
        sContainer?.alpha = 1.0f
        sContainer?.invalidate()
    }

    /**
     * Removes the exact Observer instance registered in init and drops this view from the shared
     * list, then clears the container shared by every instance once no instance remains.
     */
    fun release() {
        getCourseSession().getMemberChanges().removeObserver(memberObserver)
        sInstances.remove(this)
        // The pending fade is removed before the container may be cleared, so it cannot fire for a
        // released view.
        sContainer?.removeCallbacks(autoHideRunnable)
        if (sInstances.isEmpty()) {
            sContainer = null
        }
    }

    fun turnToPage(page: Int) {
        // Page types not listed here are left unmoved.
        when (coursePageView?.pageMeta?.cw_type) {
            1 -> {
                // This type is positioned by a fixed offset per page
                val offset = page * 10800
                coursePageView?.boardView?.scrollToOffset(
                    offset
                )
            }
            2, 3 -> {
                coursePageView?.boardView?.moveToPage(
                    page,
                    0
                )
            }
            4, 7 -> {
                coursePageView?.boardView?.setCtrlPageIdx(page)
            }
        }
    }

    fun updatePageInfo(
        currentPage: Int,
        pageSize: Int
    ) {
        // Without a session the new page state is not stored either.
        CourseSession.getInstance() ?: return
        this.currentPage = currentPage
        this.maxPage = pageSize
        mBinding.titleLabel2.text = "${currentPage + 1}/${pageSize}"
        mBinding.subtitleLabel2.text = "${currentPage + 1}/${pageSize}"
        // If the local user is missing from the member map, the buttons keep their previous state.
        val courseMember = getCourseSession()
            .getMemberMap()[CourseSession.getSelfUid()]
        if (courseMember != null) {
            if (courseMember.isIdentity9Or12() || courseMember.isAuthorized) {
                // Example with 5 pages: index 0 shows "1/5" with only next enabled, index 4 shows
                // "5/5" with only previous enabled, and a single page disables both.
                if (pageSize == 1) {
                    mBinding.pagePre.isEnabled = (false)
                    mBinding.pageNext.isEnabled = (false)
                } else if (currentPage + 1 == 1) {
                    mBinding.pagePre.isEnabled = (false)
                    mBinding.pageNext.isEnabled = (true)
                } else if (currentPage + 1 == pageSize) {
                    mBinding.pagePre.isEnabled = (true)
                    mBinding.pageNext.isEnabled = (false)
                } else {
                    mBinding.pagePre.isEnabled = (true)
                    mBinding.pageNext.isEnabled = (true)
                }
            } else {
                mBinding.pagePre.isEnabled = (false)
                mBinding.pageNext.isEnabled = (false)
                // Users without these rights lose both buttons and the expanded tools.
                collapseTools()
            }
        }
    }

    fun updateControlsVisibility() {
        // The sync controls follow the session's setting, while the badge is always hidden.
        mBinding.pageSync.visibility =
            if (getCourseSession().isPageSyncEnabled()) View.VISIBLE else View.GONE
        mBinding.pageSyncLabel.visibility =
            if (getCourseSession().isPageSyncEnabled()) View.VISIBLE else View.GONE
        mBinding.badgeImage.visibility = View.GONE
    }

    fun updateSyncState(courseState: CwPageStateMsg) {
        mBinding.pageSync.isSelected = (courseState.cw_sync_type == 0)
    }

    fun hideControls() {
        mBinding.pageSync.visibility = View.GONE
        mBinding.pageSyncLabel.visibility = View.GONE
        mBinding.badgeImage.visibility = View.GONE
    }

    fun applyPinned(pinned: Boolean) {
        if (pinned) {
            expandAll()
        } else {
            collapseAll()
        }
    }

    fun expandTools() {
        // A missing session yields null rather than false, so the tools still expand in that case.
        if (CourseSession.getInstance()
                ?.hasEditPermission() == false
        ) {
            collapseTools()
            return
        }
        // When already expanded, this only hides the action layout and does not restart the fade
        // timer.
        if (mBinding.infoLayout.visibility == View.VISIBLE) {
            mBinding.actionLayout.visibility = View.GONE
            return
        }
        mBinding.actionLayout.visibility = View.GONE
        mBinding.infoLayout.visibility = View.VISIBLE
        resetAlpha()
        scheduleAutoHide()
    }

    fun collapseTools() {
        // Shows the action layout instead of the page controls and returns the container to full
        // opacity.
        mBinding.actionLayout.visibility = View.VISIBLE
        mBinding.infoLayout.visibility = View.GONE
        sContainer?.let { it.alpha = 1.0f }
        removeCallbacks(autoHideRunnable)
    }

    fun scheduleAutoHide() {
        // Removing first makes repeated calls restart the 3000 ms delay instead of queuing several
        // fades; nothing is posted while no container is set.
        sContainer?.removeCallbacks(autoHideRunnable)
        sContainer?.postDelayed(autoHideRunnable, 3000)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    companion object {
        /**
         * Holds strong references; a view stays here until its release() is called.
         */
        private val sInstances: MutableList<BottomPageToolsView> = mutableListOf()
        /**
         * Evaluated once, when the companion object is first initialised.
         */
        private var sPinned: Boolean = CourseSession.isTeacher()
        /**
         * Set through setContainer and shared by all instances; cleared when the last instance is
         * released.
         */
        private var sContainer: ViewGroup? = null
        private var sCompact: Boolean = false

        fun expandAll() {
            getInstances().forEach { it.expandTools() }
        }

        fun collapseAll() {
            getInstances().forEach { it.collapseTools() }
        }

        fun getInstances(): List<BottomPageToolsView> = sInstances

        fun setContainer(container: ViewGroup?) {
            sContainer = container
        }

        fun setCompact(compact: Boolean) {
            sCompact = compact
        }
    }
}
