/*
 * A popup menu dialog is placed just below an anchor view. showAt shows it, records the anchor's
 * on-screen rectangle and keeps a Cancellable, and initView uses that rectangle to position the
 * container and its arrow icon. The join row closes the dialog and starts the Cancellable 100 ms
 * later, the replay row closes it and cancels the Cancellable, and a tap on the background only
 * closes it.
 */
package com.jalnelia.aclass.fragment

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.base.fragment.BaseDialogFragment
import com.genyuan.meeting.R
import com.velnovio.base.executors.delay
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.Cancellable
import com.valnevik.utils.AppUtils

class HomePageMoreDialogFragment : BaseDialogFragment() {

    private var anchorRect = Rect()
    var courseViewPager : Cancellable? = null
        private set

    fun showAt(
        manager: FragmentManager?,
        target: View,
        courseViewPagerFragment: Cancellable
    ): DialogFragment {
        // Throws if manager is null.
        showDialog(manager!!, "home_page_more")
        target.getGlobalVisibleRect(anchorRect)
        courseViewPager = courseViewPagerFragment
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.home_page_dialog_more
    }

    override fun initView(view: View) {
        val dialogContainer = view.findViewById<View>(com.jalnelia.upload.R.id.container)
        val icon_top = view.findViewById<View>(R.id.icon_top)
        dialogContainer.y = anchorRect.bottom.toFloat()
        // Centres the top arrow icon under the anchor view
        (icon_top.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = DimensionUtils.getDimensionPixels(context, R.dimen.dp_20).let {
            // The margin is the gap from the anchor's right edge to the screen edge, plus half of
            // what is left of the anchor width after the icon, minus dp_8. With screen width 1080,
            // anchor right 1000, anchor width 80, dp_20 = 40 and dp_8 = 16, the margin is 80 + 20
            // - 16 = 84.
            AppUtils.getRealScreenSize().x - anchorRect.right + (anchorRect.width() - it)/2 - DimensionUtils.getDimensionPixels(context, R.dimen.dp_8)
        }
        val joinClass = view.findViewById<View>(R.id.join_class_container)
        joinClass.setOnSingleClickListener {
            closeDialog()
            // start runs 100 ms after closeDialog, not in the same click.
            delay(100) { courseViewPager?.start() }
        }
        val replayContainer = view.findViewById<View>(R.id.replay_container)
        replayContainer.setOnSingleClickListener {
            closeDialog()
            courseViewPager?.cancel()
        }
        // Clicks that reach the root view without being handled by a child close the dialog.
        view.setOnClickListener {
            onOutsideClick(it)
        }
    }

    private fun onOutsideClick(view: View) {
        closeDialog()
    }

    override fun onStop() {
        super.onStop()
    }


}
