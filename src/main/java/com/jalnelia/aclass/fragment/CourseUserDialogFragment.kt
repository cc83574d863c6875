/*
 * Shows one course member's details in a full-screen dialog (name, group, praise count, team icon,
 * avatar and media state) and lets a host or co-host send stage commands through
 * PellemexStageManager. The caller hands a member to showMember, which stores it and redraws at
 * once only if the dialog is already showing; otherwise the show listener set in onCreateView
 * redraws when the dialog appears. The click listeners read courseMember when tapped, so a member
 * must be set before the dialog can be used. Each dismissal records a timestamp in the companion
 * object, shared by all instances.
 */
package com.jalnelia.aclass.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.base.courseSession
import com.base.fragment.FullScreenDialogFragment
import com.base.proxy.CourseRoleProxy
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.utils.DebouncedClickListener
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.CourseUserDialogBinding
import com.jalnelia.aclass.view_model.CourseSessionViewModel
import com.jalnelia.rtc.PellemexStageManager

class CourseUserDialogFragment : FullScreenDialogFragment() {
    /**
     * Assigned in onCreateView; updateMemberView runs only after that, through the show listener
     * or while the dialog is showing.
     */
    private lateinit var binding: CourseUserDialogBinding
    /**
     * Null until showMember is called; the click handlers and updateMemberView dereference it with
     * !!, so a tap or redraw without a member throws.
     */
    private var courseMember: CourseMember? = null
    /**
     * Scoped to this fragment by ViewModelProvider(this), and used only to fetch a missing avatar.
     */
    private var viewModel: CourseSessionViewModel? = null

    fun showMember(courseMember: CourseMember) {
        this.courseMember = courseMember
        // When the dialog is not showing yet, the redraw is left to the show listener.
        if (dialog?.isShowing == true) updateMemberView()
    }

    /** 通过反射重置 DialogFragment 的显示状态后，以指定 tag 添加到 manager */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            // Reflection on DialogFragment's private fields mDismissed and mShownByMe;
            // if a library update renames them, the catches only print the trace and the fragment
            // is still added below.
            val mDismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissedField.isAccessible = true
            // These two values are the ones DialogFragment.show() sets before its own transaction,
            // so the fragment is treated as shown by this call.
            mDismissedField.set(this, false)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val mShownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMeField.isAccessible = true
            mShownByMeField.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss lets the add go through after the host's state is saved, at the cost
        // of the add not being restored with that state.
        ft.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if called before the dialog is created, which is why it is
        // called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.YkDialogFullScreenNoBackground)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyFullScreenWindow()
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.course_user_dialog,
            container,
            false,
        )
        isCancelable = true
        viewModel = ViewModelProvider(this).get(CourseSessionViewModel::class.java)
        bindClickListeners(binding.root)
        // The listener redraws on every show, which covers a member stored by showMember before
        // the dialog appeared.
        dialog?.setOnShowListener { updateMemberView() }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Stored in the companion object, so getLastDismissTime reports the latest dismissal of
        // any instance.
        lastDismissTime = System.currentTimeMillis()
        super.onDismiss(dialog)
    }

    private fun bindClickListeners(view: View) {
        // 消费内容区域的点击，避免触发根布局的关闭
        binding.container.setOnClickListener {  }
        // Both the header image and the backdrop close the dialog.
        binding.headerImage.setOnClickListener { dismiss() }
        binding.root.setOnClickListener { dismiss() }
        binding.toggleFour.setOnClickListener(object: DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // If the manager returns false, the toggle is forced back to unchecked; on true it
                // keeps the state the user tapped.
                val handled = PellemexStageManager.setStudentMic(courseMember!!.uid, binding.toggleFour.isChecked())
                if (!handled) {
                    binding.toggleFour.setChecked(false)
                }
            }
        })
        binding.toggleThree.setOnClickListener(object: DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Unlike the other toggles, no result is checked here, so the toggle keeps
                // whatever the tap set.
                PellemexStageManager.setMemberHand(courseMember!!.uid, binding.toggleThree.isChecked())
            }
        })
        binding.toggleOne.setOnClickListener(object: DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                val handled = PellemexStageManager.setCameraOn(courseMember!!.uid, binding.toggleOne.isChecked())
                if (!handled) {
                    binding.toggleOne.setChecked(false)
                }
            }
        })
        binding.toggleTwo.setOnClickListener(object: DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                val handled = PellemexStageManager.setMicOn(courseMember!!.uid, binding.toggleTwo.isChecked())
                if (!handled) {
                    binding.toggleTwo.setChecked(false)
                }
            }
        })
        // These four bulk actions do not depend on the shown member.
        binding.labelEight.setOnClickListener (ClearHandsClickListener())
        binding.labelTwo.setOnClickListener (ClearAllClickListener())
        binding.labelThree.setOnClickListener (UnmuteAllClickListener())
        binding.labelSix.setOnClickListener (MuteAllClickListener())
        binding.labelOne.setOnClickListener(object: DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // The praise count in labelSeven is not changed here; it only changes on the next
                // updateMemberView.
                PellemexStageManager.praiseMember(courseMember!!.uid)
            }
        })
    }

    private fun updateMemberView() {
        // The nickname goes to labelNine when there is a group name and to labelFive otherwise,
        // and the unused label is cleared.
        if (courseMember?.hasGroupName() == true) {
            binding.labelFive.setGone()
            binding.labelNine.setVisible()
            binding.labelFive.text = ""
            binding.labelNine.text = courseMember?.nickName
        } else {
            binding.labelFive.setVisible()
            binding.labelNine.setGone()
            binding.labelFive.text = courseMember?.nickName
            binding.labelNine.text = ""
        }
        // Only an empty group name hides labelFour; a null groupName makes the comparison false,
        // so the label stays visible.
        if (courseMember?.groupName?.isEmpty() == true) {
            binding.labelFour.visibility = View.GONE
        } else {
            binding.labelFour.visibility = View.VISIBLE
        }
        binding.labelFour.text = courseMember?.groupName
        binding.labelSeven.text = courseMember?.praiseCount?.toString()
        // Team 0 shows the red icon and team 1 the blue one; any other value makes the icon
        // INVISIBLE, which keeps its layout space.
        when(courseMember!!.pkTeam) {
            0 -> {
                binding.iconRight.visibility = View.VISIBLE
                binding.iconRight.setImageResource(R.drawable.detail_pk_red)
            }
            1 -> {
                binding.iconRight.visibility = View.VISIBLE
                binding.iconRight.setImageResource(R.drawable.detail_pk_blue)
            }
            else -> {
                binding.iconRight.visibility = View.INVISIBLE
            }
        }
        // These options serve both load paths: RGB_565 uses 2 bytes per pixel instead of 4, the
        // default head covers loading and errors, and the cropped circle is what is cached on
        // disk.
        var requestOptions = RequestOptions().apply {
            format(DecodeFormat.PREFER_RGB_565)
            placeholder(R.drawable.detail_head_default)
            error(R.drawable.detail_head_default)
            transform(CenterCrop(), CircleCrop())
            diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        }
        if (courseMember!!.photo.isEmpty()) {
            // With no photo, the members of the current course are fetched for this uid, and the
            // photo of the entry whose uid matches is copied into the held member.
            viewModel?.loadCourseMemberListByUid(courseSession().courseId(), this.courseMember!!.uid) {
                setOnSuccess {
                    it?.memberList?.forEach { member ->
                        val match = this@CourseUserDialogFragment.courseMember?.let { member.uid == it.uid } ?: false
                        if (match) {
                            this@CourseUserDialogFragment.courseMember?.photo = member.photo
                        }
                    }
                    // The callback may arrive after the dialog has gone, so the fragment's
                    // attachment and view are checked before Glide loads into it.
                    if (isAdded && view != null) {
                        Glide.with(binding.iconLeft)
                            .load(this@CourseUserDialogFragment.courseMember?.photo ?: "")
                            .apply(requestOptions)
                            .into(binding.iconLeft)
                    }
                }
            }
        } else {
            Glide.with(binding.iconLeft)
                .load(courseMember!!.photo)
                .apply(requestOptions)
                .into(binding.iconLeft)
        }

        // The hand toggle is checked only when micState equals 1; toggleFour mirrors hasStateBit2.
        binding.toggleThree.setChecked(courseMember!!.micState == 1)
        binding.toggleOne.setChecked(courseMember!!.isCameraOpen)
        binding.toggleTwo.setChecked(courseMember!!.isMicOpen)
        binding.toggleFour.setChecked(courseMember!!.hasStateBit2())

        // All rows are made visible first, then hidden by role, so a member of another role shown
        // in the same view gets its own rows.
        binding.rowOne.visibility = View.VISIBLE
        binding.rowTwo.visibility = View.VISIBLE
        binding.rowThree.visibility = View.VISIBLE
        binding.rowFour.visibility = View.VISIBLE
        binding.labelSeven.visibility = View.VISIBLE
        // A teacher loses rowOne, rowFour and the praise count; an assistant loses rowTwo,
        // rowThree, rowFour and the praise count; the third identity loses rowTwo and rowThree;
        // anyone else keeps every row.
        if (courseMember!!.isTeacher) {
            binding.rowOne.visibility = View.GONE
            binding.rowFour.visibility = View.GONE
            binding.labelSeven.visibility = View.GONE
        } else if (courseMember!!.isAssistant) {
            binding.rowFour.visibility = View.GONE
            binding.labelSeven.visibility = View.GONE
            binding.rowThree.visibility = View.GONE
            binding.rowTwo.visibility = View.GONE
        } else if (courseMember!!.isIdentity3()) {
            binding.rowThree.visibility = View.GONE
            binding.rowTwo.visibility = View.GONE
        }

        val proxy = AppConfig.getService(CourseRoleProxy::class.java)
        // These checks use the viewer's role from CourseRoleProxy, not the shown member's. A
        // viewer who is neither host nor co-host gets the whole table dimmed to 0.4 and all nine
        // controls disabled.
        if (!proxy.isHost && !proxy.isCoHost) {
            binding.settingsTable.alpha = 0.4f
            binding.toggleFour.isEnabled = false
            binding.toggleThree.isEnabled = false
            binding.toggleOne.isEnabled = false
            binding.toggleTwo.isEnabled = false
            binding.labelThree.isEnabled = false
            binding.labelSix.isEnabled = false
            binding.labelTwo.isEnabled = false
            binding.labelEight.isEnabled = false
            binding.labelOne.isEnabled = false
        } else if ((proxy.isHost || proxy.isCoHost) && courseMember!!.hasStateBit2()) {
            // For a host or co-host, the camera, mic and hand toggles are usable only while the
            // member has state bit 2; toggleFour and the labels are left as they are in both of
            // these branches.
            binding.toggleThree.alpha = 1f
            binding.toggleOne.alpha = 1f
            binding.toggleTwo.alpha = 1f
            binding.toggleThree.isEnabled = true
            binding.toggleOne.isEnabled = true
            binding.toggleTwo.isEnabled = true
        } else {
            binding.toggleThree.alpha = 0.4f
            binding.toggleOne.alpha = 0.4f
            binding.toggleTwo.alpha = 0.4f
            binding.toggleThree.isEnabled = false
            binding.toggleOne.isEnabled = false
            binding.toggleTwo.isEnabled = false
        }

        // A read-only role also loses the revoke-all action, whatever branch ran above.
        if (proxy.isReadOnlyRole) {
            binding.labelTwo.alpha = 0.4f
            binding.labelTwo.isEnabled = false
        }
    }

    /**
     * Nested without an outer reference, these listeners act on the whole class rather than on one
     * member.
     */
    private class UnmuteAllClickListener : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            PellemexStageManager.setAllSpeaking(true)
        }
    }

    private class MuteAllClickListener : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            PellemexStageManager.setAllSpeaking(false)
        }
    }

    private class ClearHandsClickListener : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            PellemexStageManager.clearHands()
        }
    }

    private class ClearAllClickListener : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            PellemexStageManager.revokeAllSpeakers()
        }
    }

    companion object {
        /**
         * Stays 0 until any dialog of this class is dismissed, and lives only as long as the
         * process.
         */
        private var lastDismissTime = 0L
        fun getLastDismissTime(): Long {
            return lastDismissTime
        }
    }

    fun getMemberUid(): Int {
        // Returns -1 when no member has been set.
        return courseMember?.uid ?: -1
    }
}
