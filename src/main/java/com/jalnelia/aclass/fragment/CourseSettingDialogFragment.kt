/*
 * Shows a full-screen in-class settings dialog with the course name, id and invitation code, a
 * live network-signal label with a detail popup, a running class clock, and finish or leave
 * buttons, plus a background-theme grid for teachers. onCreate sets the style, then onCreateView
 * inflates the binding, creates the view model and calls initView, which wires every view. Two
 * sources keep pushing into the views: the session's net LiveData, observed forever through
 * classInfoObserver, and a Timer that ticks every second into updateClassTime. Both are released
 * in dismiss and again in onDestroyView. Remote UI config toggles can later change the visibility
 * that initView set by role.
 */
package com.jalnelia.aclass.fragment

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.PopupWindowCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.velnovio.base.utils.DimensionUtils
import com.base.common.dialog.CountdownDialog
import com.base.fragment.FullScreenDialogFragment
import com.base.utils.ThrowableUtils
import com.base.utils.ViewVisibilityHelper
import com.base.whiteboard.ConfigChangeListener
import com.common.entity.protomsg.CwThemeUpdateMsg
import com.common.entity.protomsg.ProtoMsgCodec
import com.genyuan.meeting.R
import com.google.gson.JsonObject
import com.velnovio.base.executors.runInMain
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.utils.ResourceUtils
import com.velnovio.data_module.config.BaseConfig
import com.velnovio.data_module.config.ToggleGroup
import com.velnovio.data_module.enitiy.CourseInfo.CourseBaseInfo
import com.velnovio.data_module.enitiy.CourseInfo.Theme
import com.velnovio.data_module.enitiy.DialogPushData
import com.velnovio.data_module.repository.CourseSessionRepository
import com.velnovio.data_module.utils.EventTool
import com.velnovio.event.EventBusHelper
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.lanrivex.res.databinding.FragmentDialogCourseSettingBinding
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.extensions.reportExitRoom
import com.valnevik.utils.ToastUtils
import com.velnovio.aclass.view.NetSignalPopup
import com.jalnelia.aclass.view.adapter.CourseSettingBackgroundAdapter
import com.jalnelia.aclass.view_model.CourseSessionViewModel
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.jessyan.autosize.internal.CustomAdapt

class CourseSettingDialogFragment : FullScreenDialogFragment(), CustomAdapt {

    private lateinit var binding: FragmentDialogCourseSettingBinding
    private var courseNumber: String? = null
    private lateinit var courseInfo: CourseBaseInfo
    /**
     * Holds the countdown dialog that is currently shown; showExitDialog replaces it each time,
     * and its click listeners close whatever this field points to.
     */
    private var exitDialog: CountdownDialog? = null

    /**
     * Last signal level drawn; it starts at 0, which matches no level, so the first update always
     * sets the label text and icon.
     */
    private var netSignalLevel: Int = 0
    private var viewModel: CourseSessionViewModel? = null
    /**
     * Set by the caller before the dialog is shown; its id preselects a grid item, and a theme
     * click replaces it.
     */
    var theme: Theme? = null

    private val LEVEL_GOOD = 1
    private val LEVEL_NORMAL = 2
    private val LEVEL_POOR = 3

    private var repository = CourseSessionRepository()

    /**
     * A single Timer serves the fragment's lifetime; dismiss and onDestroyView cancel it, and
     * scheduling on a cancelled Timer throws IllegalStateException, which the try in initView
     * catches.
     */
    private var timer = Timer("CourseSettingDialogFragmentTimer")

    private var timeFormat = SimpleDateFormat("HH:mm:ss")

    private val themes = arrayListOf<Theme>()
    /**
     * The adapter shares the themes list itself, so the list is changed in place and then
     * notifyDataSetChanged is called.
     */
    private val themeAdapter = CourseSettingBackgroundAdapter(themes)
    private var netSignalPopup: NetSignalPopup? = null

    /**
     * Expects an array of round-trip time in ms at index 0 and packet loss rate at index 1; a null
     * value is ignored.
     */
    private var classInfoObserver = Observer<Array<Int>?> {
        if (it != null) {
            updateNetSignal(it[0], it[1])
        }
    }

    /**
     * 弹出结束课程确认框
     */
    private fun showExitDialog() {
        // Closes any dialog that is still showing before the field is pointed at the new one.
        if (exitDialog != null && exitDialog!!.isShowing) {
            exitDialog?.dismiss()
        }
        val dialog = CountdownDialog(activity)
        dialog.setConfirmClickListener { _ ->
            exitDialog?.dismiss()
        }
        dialog.setActionClickListener { _ ->
            finishCourse()
            exitDialog?.dismiss()
        }
        exitDialog = dialog
        exitDialog!!.show()
    }

    /**
     * The UI provider is told first, then the repository call runs on GlobalScope, so it is not
     * cancelled when this dialog goes away; it is skipped when courseNumber is null.
     */
    private fun finishCourse() {
        CourseSession.getUiDataProvider()?.finishCourse()
        GlobalScope.launch {
            courseNumber?.let { repository.finishCourse(it) }
        }
    }

    /**
     * Reports the exit with code "1" before the session is destroyed, while the event tool can
     * still report it.
     */
    private fun reportExitAndLeave() {
        EventTool.getInstance()
            .reportExitRoom("1", "用户主动点击按钮退出房间")
        CourseSession.destroyInstance()
    }

    private fun initView(view: View) {
        // With the zone at GMT+0, Date(seconds * 1000) formats as a plain duration, so 3725
        // seconds shows as 01:02:05 instead of being shifted by the device zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"))

        binding.imageHeader.setOnClickListener {
            dismiss()
        }

        val courseSession = CourseSession.getInstance()
        // Falls back to an empty CourseBaseInfo so that the lateinit field is always set before
        // updateClassTime reads it on the timer thread.
        courseInfo = courseSession?.getCourseInfo()?.courseInfo?.courseBaseInfo ?: CourseBaseInfo()
        courseNumber = courseInfo.courseId
        binding.subtitleText.setText(courseInfo.courseName)
        binding.subtitleText.setCompoundDrawablePadding(
            resources.getDimension(R.dimen.dp_4).toInt()
        )
        binding.tvInvitationCode.setText(courseInfo.courseInvitationCode)
        // The invitation code and its label are shown only for courseType 4.
        if (courseInfo.courseType == 4) {
            binding.extraText.visibility = View.VISIBLE
            binding.tvInvitationCode.visibility = View.VISIBLE
        } else {
            binding.extraText.visibility = View.GONE
            binding.tvInvitationCode.visibility = View.GONE
        }

        if (CourseSession.isTeacher() || CourseSession.isSelfAssistant()) {
            setVisible(binding.statusText)
            setVisible(binding.tvCourseNumber)
        } else {
            setGone(binding.statusText)
            setGone(binding.tvCourseNumber)
        }
        binding.tvCourseNumber.setText(courseInfo.courseId)
        // Integer division by 60, so a duration of 5430 shows as "90" followed by the minute
        // string.
        binding.tagText.setText((courseInfo.courseDuration / 60).toString() + getString(R.string.str_minute))

        // Copies only the raw course id, while the invitation-code click below copies a two-line
        // text with the course name and the code.
        binding.tvCourseNumber.setOnSingleClickListener {
            val copyManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            copyManager.text = courseInfo.courseId
            ToastUtils.showToastGravity(
                context,
                resources.getString(R.string.str_invite_code_copy_success),
                Gravity.CENTER,
                0
            )
        }
        binding.tvInvitationCode.setOnSingleClickListener {
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val inviteCode = getString(R.string.course_setting_course_name) + " :" + courseInfo.courseName +
                    " \n " + getString(R.string.str_invite_code) + " :" + courseInfo.courseInvitationCode + " "
            clipboard.text = inviteCode

            ToastUtils.showToastGravity(
                context,
                resources.getString(R.string.str_invite_code_copy_success),
                Gravity.CENTER,
                0
            )
        }
        binding.tvTvNetSignal.setVisibility(View.VISIBLE)

        // Pushes the current value right away; observeForever may deliver it a second time, but
        // the level check in updateNetSignal keeps the icon from being set again. The observer has
        // no lifecycle owner, so it must be removed by hand.
        classInfoObserver.onChanged(CourseSession.getInstance()?.getNetLive()?.value)
        CourseSession.getInstance()?.getNetLive()?.observeForever(classInfoObserver)

        binding.courseFinish.setOnClickListener {
            showExitDialog()
        }
        binding.exitCourse.setOnClickListener {
            reportExitAndLeave()
        }
        binding.authorText.setOnClickListener {
            reportExitAndLeave()
        }

        try {
            // First tick at once, then every 1000 ms at a fixed rate on the Timer's own thread,
            // which is why updateClassTime posts its view changes to the main thread.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    updateClassTime()
                }
            }, 0, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A tap on the dimmed area outside the content closes the dialog; frameContainer below
        // takes taps inside the content so they do not reach this listener.
        binding.root.setOnClickListener {
            dismiss()
        }
        binding.frameContainer.setOnClickListener {
            // 消费点击事件禁止事件透传
        }

        CourseSession.getUiDataProvider()?.subscribeConfig(this, object : ConfigChangeListener {
            override fun onConfigChanged(pxxUiConfig: BaseConfig) {
                applyUiConfig(pxxUiConfig.toggles)
            }
        })
        // Teachers get authorText and courseFinish; everyone else gets exitCourse. A later config
        // callback can still override courseFinish and exitCourse.
        if (CourseSession.isTeacher()) {
            setVisible(binding.authorText)
            setVisible(binding.courseFinish)
            setGone(binding.exitCourse)
        } else {
            setGone(binding.authorText)
            setGone(binding.courseFinish)
            setVisible(binding.exitCourse)
        }

        val context = requireContext()
        netSignalPopup = NetSignalPopup(context)
        // Measured once here so measuredWidth is ready for the offset math before the popup is
        // ever shown.
        if (netSignalPopup?.getContentView() != null) {
            netSignalPopup?.getContentView()!!.measure(
                netSignalPopup!!.toMeasureSpec(netSignalPopup!!.getWidth()),
                netSignalPopup!!.toMeasureSpec(netSignalPopup!!.getHeight())
            )
        }

        binding.tvTvNetSignal.setOnSingleClickListener {
            val text = binding.tvTvNetSignal.text
            // The label stays empty until updateNetSignal has set a level, and until then there is
            // no popup to show.
            if (text.isEmpty()) {
                return@setOnSingleClickListener
            }
            val anchorNeeds: Int = netSignalPopup?.getContentView()?.measuredWidth ?: 0
            // Lines the popup's right edge up with the label's right edge under START gravity: a
            // 200 px label and a 150 px popup give an x offset of 50.
            val xOffset: Int = binding.tvTvNetSignal.width - anchorNeeds
            val yOffset: Int = DimensionUtils.dpToPxStatic(4f)
            if (netSignalPopup != null) {
                PopupWindowCompat.showAsDropDown(netSignalPopup!!, binding.tvTvNetSignal, xOffset, yOffset, Gravity.START)
            }
        }

        if (CourseSession.isTeacher()) {
            setVisible(binding.dividerBottom)
            setVisible(binding.dateText)
            setVisible(binding.recyclerList)
            binding.recyclerList.isNestedScrollingEnabled = false
            binding.recyclerList.layoutManager = GridLayoutManager(context, 2)
            binding.recyclerList.adapter = themeAdapter
            themeAdapter.selectTheme(theme?.id ?: 0)
            // A null courseNumber is sent as an empty string; a null result leaves the current
            // list unchanged.
            viewModel?.courseThemeList(courseNumber ?: "") {
                this.onSuccess { result ->
                    if (result != null) {
                        themes.clear()
                        themes.addAll(result.theme_list)
                        themeAdapter.notifyDataSetChanged()
                    }
                }
            }

            // Encodes the chosen theme as JSON and sends its UTF-8 bytes with their byte length
            // through the SDK. If encoding throws, the trace is printed and whatever jsonObject
            // holds is still sent. The session background and the local selection are then updated
            // to the same item.
            themeAdapter.setOnItemClickListener { item, position ->
                val msg = CwThemeUpdateMsg()
                msg.setData(item)
                val jsonObject = JsonObject()
                try {
                    ProtoMsgCodec.encodeTo(msg, jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val bytes = jsonObject.toString().toByteArray()
                WenbaPellemexSdk.getInstance().sendDrawObjData(0xC000000, bytes, bytes.size)

                CourseSession.getInstance()?.setLargeHeadBg(item)
                theme = item
                themeAdapter.selectTheme(theme?.id ?: 0)
            }

        } else {
            setGone(binding.dividerBottom)
            setGone(binding.dateText)
            setGone(binding.recyclerList)
        }

    }

    /**
     * Picks a level by thresholds checked from worst to best: loss at least 80 or RTT at least 300
     * is poor; loss at least 20 or RTT at least 150 is normal; otherwise good. RTT 120 with loss
     * 25 gives normal. The text and icon change only when the level changes, but the popup text is
     * rebuilt on every call.
     */
    private fun updateNetSignal(timeRttInMs: Int, packetLossRate: Int) {
        if (packetLossRate >= 80 || timeRttInMs >= 300) {
            if (netSignalLevel != LEVEL_POOR) {
                netSignalLevel = LEVEL_POOR
                binding.tvTvNetSignal.setText(getContext()?.getString(R.string.course_setting_net_signal_range))
                binding.tvTvNetSignal.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_internet_poor,
                    0,
                    0,
                    0
                )
            }
        } else if (packetLossRate >= 20 || timeRttInMs >= 150) {
            if (netSignalLevel != LEVEL_NORMAL) {
                netSignalLevel = LEVEL_NORMAL
                binding.tvTvNetSignal.setText(getContext()?.getString(R.string.course_setting_net_signal_normal))
                binding.tvTvNetSignal.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_internet_general,
                    0,
                    0,
                    0
                )
            }
        } else {
            if (netSignalLevel != LEVEL_GOOD) {
                netSignalLevel = LEVEL_GOOD
                binding.tvTvNetSignal.setText(getContext()?.getString(R.string.course_setting_net_signal_good))
                binding.tvTvNetSignal.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_internet_good,
                    0,
                    0,
                    0
                )
            }
        }
        // The popup shows the rate divided by 10, so a rate of 25 appears as 2.5.
        val packetLoss = packetLossRate / 10.0f
        val context: Context? = getContext()
        if (context != null) {
            val baseString: String =
                ResourceUtils.INSTANCE.getResourceString(context, R.string.net_signal)
            val formattedString = String.format(
                baseString,
                timeRttInMs,
                ThrowableUtils.formatFloat(packetLoss)
            )
            netSignalPopup?.updateSignalText(formattedString)
        }
    }

    /**
     * Elapsed seconds are 0 when there is no real start time. When the real start is later than
     * the scheduled time they are counted from the real start, otherwise from the scheduled time
     * once it has passed. Scheduled 1000, real 1060 and now 1300 give 240.
     */
    private fun updateClassTime() {
        val nowTimeSec = CourseSession.getServerTime()

        val time = if (courseInfo.courseRealTime == 0L) {
            0L
        } else if (courseInfo.courseRealTime > courseInfo.courseTime) {
            nowTimeSec - courseInfo.courseRealTime
        } else {
            if (nowTimeSec >= courseInfo.courseTime) {
                nowTimeSec - courseInfo.courseTime
            } else {
                0L
            }
        }
        runInMain {
            val date = Date(time * 1000)
            val timeString = timeFormat.format(date)

            // Under an hour, substring(3) drops the "HH:" part, so "00:04:00" shows as "04:00".
            if (time >= 3600) {
                // 一小时以上的显示
                binding.tvClassDuration.text = timeString
            } else {
                // 只显示分钟和秒钟的部分
                val formattedTime = timeString.substring(3)
                binding.tvClassDuration.text = formattedTime
            }
        }
    }

    /**
     * Each toggle drives one view's visibility. The divider shows when any of the bluetooth, gps
     * or wifi toggles is on, even though only gps also controls a view here.
     */
    fun applyUiConfig(config: ToggleGroup) {
        ViewVisibilityHelper.setVisible(binding.tvClassDuration, config.gps.enabled)
        ViewVisibilityHelper.setVisible(binding.tvClassDurationTitle, config.gps.enabled)
        ViewVisibilityHelper.setVisible(binding.courseFinish, config.vibration.enabled)
        ViewVisibilityHelper.setVisible(binding.exitCourse, config.sound.enabled)
        ViewVisibilityHelper.setVisible(binding.tvTvNetSignal, config.nfc.enabled)
        val hasVisibleChild =
            config.bluetooth.enabled || config.gps.enabled || config.wifi.enabled
        if (hasVisibleChild) {
            binding.dividerBottom.setVisibility(View.VISIBLE)
        } else {
            binding.dividerBottom.setVisibility(View.GONE)
        }
    }

    /**
     * Uses the host activity's design size when it implements CustomAdapt, so the dialog scales
     * the same way as its host.
     */
    override fun getSizeInDp(): Float {
        val act = activity
        return if (act is CustomAdapt) {
            act.getSizeInDp()
        } else {
            // Fallback design base width if hosting activity isn't adaptive
            375f
        }
    }

    override fun dismiss() {
        // dismissAllowingStateLoss does not throw when the host state has already been saved. The
        // observer and timer are then released, and a DialogPushData event is posted.
        super.dismissAllowingStateLoss()
        CourseSession.getInstance()?.getNetLive()?.removeObserver(classInfoObserver)
        timer.cancel()
        EventBusHelper.postEvent(DialogPushData())
    }

    override fun onDestroyView() {
        // Back press and outside taps close the dialog without calling dismiss, so the observer
        // and the clock are released here as well.
        CourseSession.getInstance()?.getNetLive()?.removeObserver(classInfoObserver)
        timer.cancel()
        super.onDestroyView()
    }

    /**
     * Follows the host activity's choice when it implements CustomAdapt; otherwise scaling is
     * based on width.
     */
    override fun isBaseOnWidth(): Boolean {
        val act = activity
        return if (act is CustomAdapt) {
            act.isBaseOnWidth()
        } else {
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.YkDialogFullScreenNoBackground)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyFullScreenWindow()
        binding =
            DataBindingUtil.inflate<FragmentDialogCourseSettingBinding>(
                LayoutInflater.from(context),
                R.layout.fragment_dialog_course_setting, container, false
            )
        // Must be set before initView, because initView requests the theme list through viewModel
        // with a safe call that would silently do nothing while the field is still null.
        viewModel = ViewModelProvider(this).get(CourseSessionViewModel::class.java)
        // Lets a back press or an outside tap close the dialog; those paths do not call dismiss,
        // which is why onDestroyView releases the observer and timer too.
        setCancelable(true)
        initView(binding.root)
        return binding.root
    }
}
