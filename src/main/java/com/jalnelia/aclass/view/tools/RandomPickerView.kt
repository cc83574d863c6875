/*
 * Shows an animated random pick in a draggable panel. A background step builds a shuffled list of
 * names, and the main thread swaps it in and starts a three-second timer that cycles those names
 * in the status text and drains the progress bar. When the timer ends, the name from the current
 * picker message is shown with a pulsing scale. Teachers also get a close icon and a tap on the
 * loading area that passes on the picked user's id, or sends a root click when there is no
 * message. Touches go to the drag helper first while dragging is allowed, and the companion ranks
 * members by praise, hand-up count and uid for the non-teacher list.
 */
package com.jalnelia.aclass.view.tools

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.common.entity.protomsg.CwRandomPickerMsg
import com.genyuan.meeting.R
import com.velnovio.base.executors.runInBg
import com.velnovio.base.executors.runInMain
import com.velnovio.base.time.TickTimer
import com.velnovio.base.utils.BoundedPriorityQueue
import com.velnovio.base.utils.DebouncedClickListener
import com.velnovio.data_module.enitiy.ConnectCourse.Companion.getRandomPickerCount
import com.velnovio.data_module.enitiy.CourseMember
import com.zalroren.common.view.DragHelper
import com.lanrivex.res.databinding.ProgressPanelBaseBinding
import com.jalnelia.aclass.CourseSession
import java.util.Collections

class RandomPickerView : FrameLayout {

    lateinit var binding: ProgressPanelBaseBinding
    var toolsOnClickListener: ToolsClickListener? = null
    /**
     * Holds the pick result; when it is null, a teacher's tap goes to onRootClick and
     * showPickedName leaves the text unchanged.
     */
    var cwRandomPickerMsg: CwRandomPickerMsg? = null
    var names: MutableList<String> = ArrayList()

    /**
     * Counts timer ticks and is read modulo the names size, so it wraps through the list;
     * resetState sets it back to 0.
     */
    var index = 0
    var randomClickUser: ((Int) -> Unit)? = null

    lateinit var randomTimer: TickTimer
    private var dragHelper = DragHelper(this)
    var draggable = true

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_random_picker, this, true)
        isClickable = true
        // Runs for 3000 ms with a tick every 200 ms; startNameAnimation starts it only when names
        // is non-empty, so the modulo in onTick never divides by zero.
        randomTimer = object : TickTimer(3000, 200) {
            override fun onFinish() {
                binding.loadingLayout.isEnabled = true
                showPickedName()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Incremented before it is read, so the first tick shows names[1 % size]; with
                // three names the ticks show indexes 1, 2, 0, 1 and so on.
                index++
                binding.statusText.text = names[index % names.size]
                // Maps the remaining time to a percent: 1500 ms left gives 1500 * 100 / 3000 = 50.
                binding.loadingBar.progress = (millisUntilFinished * 100 / 3000).toInt()
            }
        }
        init()
        if (CourseSession.isTeacher()) {
            binding.statusText.setText(R.string.start_selection)
            binding.statusIcon.visibility = VISIBLE
            binding.statusIcon.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    toolsOnClickListener?.onCloseClick()
                }
            })
            binding.loadingLayout.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    // With a result, the picked user's id is passed on, or 0 if the message has no
                    // id.
                    if (cwRandomPickerMsg != null) {
                        randomClickUser?.invoke(cwRandomPickerMsg?.picker_user_id ?: 0)
                    } else toolsOnClickListener?.onRootClick()
                }
            })
        }
    }

    private fun resetState() {
        index = 0
        // Cancelling the timer stops onTick and onFinish from running on the old names, and
        // clearing the animation stops the endless pulse started by showPickedName.
        randomTimer.cancel()
        binding.statusText.clearAnimation()
        binding.loadingLayout.isEnabled = true
    }

    fun resetPicker() {
        if (CourseSession.isTeacher()) {
            cwRandomPickerMsg = null
            binding.statusText.setText(R.string.start_selection)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (draggable) {
            // An event that the drag helper consumes never reaches the child views.
            if (dragHelper.handleTouchEvent(ev)) {
                return true
            }
            if (dragHelper.isDragging()) {
                // While a drag is in progress, the pressed state is cleared and the event is kept,
                // so lifting the finger after a drag does not click the loading area.
                binding.loadingLayout.isPressed = false
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun restart() {
        resetState()
        init()
        beginSelection()
    }

    fun reset() {
        resetState()
    }

    private fun init() {

    }

    fun showPickedName() {
        binding.loadingBar.visibility = View.GONE
        // With no message, the bar is still hidden but the text keeps its last value and no
        // animation starts.
        if (cwRandomPickerMsg != null) {
            // Grows the text from 1.0 to 1.3 about its center and back, 500 ms each way, repeating
            // until resetState clears it.
            val scaleAnim = ScaleAnimation(
                1.0f,
                1.3f,
                1.0f,
                1.3f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            scaleAnim.duration = 500
            scaleAnim.repeatMode = Animation.REVERSE
            scaleAnim.repeatCount = Animation.INFINITE
            cwRandomPickerMsg?.let {
                binding.statusText.text = it.picker_nick_name
            }
            binding.statusText.startAnimation(scaleAnim)
        }
    }

    fun beginSelection() {
        // The loading area takes no taps while names cycle; onFinish or resetState enables it
        // again.
        binding.loadingLayout.isEnabled = false
        startNameAnimation()
    }

    /**
     * 开始抽选卡片翻动
     */
    private fun startNameAnimation() {
        runInBg {
            // names is rebuilt on every run. Teachers use the list from the message. Other users
            // build it from the session's members. The new list is built here and swapped in on the
            // main thread, where the timer reads it.
            val newNames: MutableList<String> = ArrayList()
            if (CourseSession.isTeacher()) {
                cwRandomPickerMsg?.local_nick_name_list?.forEach {
                    newNames.add(it)
                }
            } else {
                val courseSession = CourseSession.getInstance()
                if (courseSession != null) {
                    val list = ArrayList<CourseMember>(courseSession.memberMap.values)
                    //只保留在麦并且授权
                    val enableList = list.filter { it.isMicOn && it.isAuthorized }
                    // With no eligible member, the list falls back to the single picked name from
                    // the message, if there is one.
                    if (enableList.isEmpty()) {
                        cwRandomPickerMsg?.picker_nick_name?.let {
                            newNames.add(it)
                        }
                    } else {
                        //需要抽取几个人
                        val count = courseSession.courseInfo.getRandomPickerCount()
                        // Returns the whole eligible list when it has count members or fewer;
                        // members with a null nickname are skipped below.
                        val pickedList = pickTop(enableList, count)
                        pickedList.forEach {
                            it?.nickName?.let {
                                newNames.add(it)
                            }
                        }
                    }
                } else {
                    cwRandomPickerMsg?.picker_nick_name?.let {
                        newNames.add(it)
                    }
                }
            }
            // Shuffling hides the ranked order, so the cycling names do not follow the pick order.
            Collections.shuffle(newNames)
            runInMain {
                names = newNames
                binding.loadingBar.visibility = VISIBLE
                // An empty list skips the timer and goes straight to showPickedName.
                if (names.size > 0) {
                    binding.loadingLayout.isEnabled = false
                    randomTimer.start()
                } else {
                    showPickedName()
                }
            }
        }
    }

    companion object MemberPicker {

        // The pick prefers the members praised least, then those who raised their hands least.
        private fun CourseMember.primarySortKey() = praiseCount
        private fun CourseMember.secondarySortKey() = handUpCount

        /**
         * Orders a member after another when it has fewer praises: compare(praise 2, praise 5) = 5
         * - 2 = 3 > 0. Ties fall to handUpCount and then to uid, compared in the same reversed
         * way.
         */
        private fun compareMembers(courseMember1: CourseMember, courseMember2: CourseMember): Int {
            return if (courseMember1.primarySortKey() != courseMember2.primarySortKey()) {
                courseMember2.primarySortKey() - courseMember1.primarySortKey()
            } else if (courseMember1.secondarySortKey() != courseMember2.secondarySortKey()) {
                courseMember2.secondarySortKey() - courseMember1.secondarySortKey()
            } else {
                courseMember2.uid - courseMember1.uid
            }
        }

        fun pickTop(collection: List<CourseMember>?, n: Int): List<CourseMember?> {
            if (collection == null) {
                return emptyList()
            }
            // When n covers the whole list, the list itself is returned rather than a copy.
            if (collection.size <= n) {
                return collection
            }

            val heap = BoundedPriorityQueue<CourseMember>(n) { s, t ->
                compareMembers(s, t)
            }
            // Each member is offered to the queue, which is bounded by n and ordered by
            // compareMembers.
            collection.forEach { member -> heap.offerLimited(member) }

            val result = ArrayList<CourseMember?>(heap.size())
            while (!heap.isEmpty()) {
                // Inserting at index 0 reverses the order in which poll yields the members.
                result.add(0, heap.poll())
            }
            return result
        }
    }

}
