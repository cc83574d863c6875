/*
 * Shows course members in a list inside a FrameLayout and lets the user send a voice notice by
 * tapping a member. A tap records the member's uid and asks the shared CourseSessionViewModel to
 * send the notice. When the notice succeeds, the view shows a toast and reloads that member so the
 * list shows its new notify_status.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.courseSession
import com.base.proxy.CourseRoleProxy
import com.genyuan.meeting.R
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.data_module.observeState
import com.velnovio.framework.ktx.showToastFor
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.RecyclerPanelBinding
import com.jalnelia.aclass.view.adapter.CourseMemberListAdapterV4
import com.jalnelia.aclass.view_model.CourseSessionViewModel
import java.util.LinkedList

class CourseMemberListViewV4 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The adapter holds this same list instance, so it is only changed in place and never
     * reassigned.
     */
    private val members = LinkedList<CourseMember>()
    private lateinit var binding: RecyclerPanelBinding
    private lateinit var viewModel: CourseSessionViewModel
    private lateinit var adapter: CourseMemberListAdapterV4
    /**
     * Last tapped uid, read when a notice succeeds; a second tap before that success changes which
     * member is reloaded.
     */
    private var selectedUid = 0

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.view_course_member_list_layout_v4, this, true
        )
        // The context must be a ViewModelStoreOwner, and on the observe call a LifecycleOwner, or
        // these casts throw ClassCastException.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(CourseSessionViewModel::class.java)

        adapter = CourseMemberListAdapterV4(members)
        binding.itemList.layoutManager = LinearLayoutManager(context)
        binding.itemList.adapter = adapter

        // The title is shown only when the course role proxy reports a teacher.
        if (AppConfig.getService(CourseRoleProxy::class.java).isTeacher) {
            binding.titleText.visibility = View.VISIBLE
        } else {
            binding.titleText.visibility = View.GONE
        }

        viewModel.getVoiceNoticeLiveData().observeState(context as LifecycleOwner, {
            this.setOnSuccess {
                showToastFor(context, context.getString(R.string.has_send_voice_notice))
                updateMember(selectedUid)
            }
        })

        adapter.onItemClickListener = {
            selectedUid = it.uid
            viewModel.voiceNotice(courseSession().courseId(), it.uid)
        }
    }

    fun setMemberList(memberList: List<CourseMember>) {
        members.clear()
        members.addAll(memberList)

        // The footer row is shown only while the list is empty.
        if (members.isEmpty()) {
            binding.footerRow.visibility = View.VISIBLE
        } else {
            binding.footerRow.visibility = View.GONE
        }

        adapter.notifyDataSetChanged()
    }

    /** Reloads the given member and copies its voice notice state into the shown list. */
    private fun updateMember(uid: Int) {
        viewModel.loadCourseMemberListByUid(courseSession().courseId(), uid) {
            setOnSuccess {
                // Each returned member is matched to a shown member by uid, and returned members
                // with no match are skipped; the adapter is refreshed once per returned member.
                it?.memberList?.forEach { it1 ->
                    val member = members.firstOrNull { it2 ->
                        it2.uid == it1.uid
                    }
                    member?.notify_status = it1.notify_status
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
