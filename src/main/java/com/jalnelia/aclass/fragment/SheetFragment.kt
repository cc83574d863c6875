/*
 * Extends CourseFragment with two tabs, the teacher's marks and the current user's marks, and
 * links the tab indicator and the ViewPager2 both ways. A selected tab moves the pager and is
 * shown in bold. A page change selects the matching tab.
 */
package com.jalnelia.aclass.fragment

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.zalroren.common.view.TabSelectedListener
import com.jalnelia.aclass.CourseSession

class SheetFragment : CourseFragment() {

    private val tabTitles = listOf(
        R.string.str_teachers_mark,
        R.string.str_students_mark
    )
    /**
     * Subclass properties are set after the superclass constructor finishes, but getFragments is
     * first called from initView, so this list exists by then. The teacher page falls back to uid
     * 0 when there is no session or teacherId.
     */
    private val tabFragments = listOf(
            CourseMarkImportantFragment(CourseSession.getInstance()?.teacherId ?: 0),
            CourseMarkImportantFragment(getCurrentUid())
        )
    override fun initView(view: View) {
        // The superclass sets up the adapter and the auto-close timer before the tabs are wired
        // below.
        super.initView(view)
        binding?.listLayout?.setVisible()
        binding?.textTwo?.setGone()
        binding?.indicatorView?.setVisible()
        binding?.let { bind ->
            bind.indicatorView?.apply {
                // The indicator is not given tab titles; it uses textOne and titleText, in that
                // order, as tabs 0 and 1.
                addTab(bind.textOne)
                addTab(bind.titleText)

                setOnTabSelectedListener(object: TabSelectedListener{
                    override fun onTabSelected(tab: View, position: Int) {
                        binding?.viewPager?.currentItem= position
                        if(tab is TextView){
                            tab.setTypeface(null, Typeface.BOLD)
                        }
                    }

                    override fun onTabUnselected(tab: View, position: Int) {
                        if(tab is TextView){
                            tab.setTypeface(null, Typeface.NORMAL)
                        }
                    }
                })
            }
        }
        binding?.viewPager?.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Keeps the indicator in step when the user swipes between pages.
                    binding?.indicatorView?.selectTab(position)
                }
            })
        }
        // Starts on the teacher tab, which also moves the pager to page 0 through the listener
        // above.
        binding?.indicatorView?.selectTab(0)

    }

    /**
     * Replaces the superclass's single page with the two tab pages.
     */
    override fun getFragments(): List<CourseMarkImportantFragment>{
        return tabFragments
    }

}
