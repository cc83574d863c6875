/*
 * Shows a full-screen dialog whose menu container is placed just below the right edge of a target
 * view. Each choice reports a mark action to the session's UI data provider and closes the dialog.
 */
package com.jalnelia.aclass.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.base.fragment.FullScreenDialogFragment
import com.genyuan.meeting.R
import com.velnovio.base.utils.DimensionUtils
import com.jalnelia.aclass.CourseSession
import com.valnevik.utils.SingleClickListener

class MarkImportantDialog : FullScreenDialogFragment() {
    /**
     * Filled in by showAt and read by initContent to position the menu.
     */
    private val visibleRect = Rect()

    fun showAt(fragmentManager: FragmentManager?, target: View): DialogFragment {
        // show() commits its transaction asynchronously, so onCreateView runs after the rect below
        // is captured.
        show(fragmentManager!!, "mark_important")
        target.getGlobalVisibleRect(visibleRect)
        return this
    }


    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        // Ensure full-screen as early as possible
        applyFullScreenWindow()
        dialog?.window?.setWindowAnimations(R.style.DialogFadeAnim)
        val rootView = inflater.inflate(getLayoutRes(), container, false)
        setCancelable(true)
        // 构建菜单内容
        initContent(rootView)
        return rootView
    }

    fun initContent(view: View) {
        val container = view.findViewById<View>(com.jalnelia.upload.R.id.container)
        // The container's x is the target's right edge minus dp_92, and its y is the target's
        // bottom plus dp_6. For example, a right edge at 1000 px with dp_92 resolving to 184 px
        // gives x = 816.
        container.x = visibleRect.right.toFloat() - DimensionUtils.getDimensionPixels(context,R.dimen.dp_92)
        container.y = visibleRect.bottom.toFloat()+DimensionUtils.getDimensionPixels(context,R.dimen.dp_6)
        view.findViewById<View>(R.id.join_class_container).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(view: View) {
                // The join choice reports 0, while the replay choice and a tap on the background
                // both report -1.
                CourseSession.getUiDataProvider().onMarkAction(0)
                dismiss()
            }
        })
        view.findViewById<View>(R.id.replay_container).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(view: View) {
                // Here dismiss runs before the action is reported, which is the reverse of the
                // join handler's order.
                dismiss()
                CourseSession.getUiDataProvider().onMarkAction(-1)
            }
        })
        view.setOnClickListener {
            CourseSession.getUiDataProvider().onMarkAction(-1)
            dismiss()
        }

    }


    fun getLayoutRes(): Int = R.layout.course_mark_important_dialog



}
