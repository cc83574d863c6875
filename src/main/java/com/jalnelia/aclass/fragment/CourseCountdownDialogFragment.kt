/*
 * Shows a full-screen dialog for picking a countdown length as minutes and seconds, each from 0 to
 * 59. The caller sets seconds, onChange and onConfirm before the view is created, because
 * initViews reads seconds once to place the two pickers. Both pickers report the same total,
 * minPicker times 60 plus maxPicker, through onChange on every scroll and through onConfirm when
 * subtitle is tapped. updateConfirmState runs after each change and keeps the confirm control
 * disabled while the total is zero.
 */
package com.jalnelia.aclass.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.base.fragment.FullScreenDialogFragment
import com.genyuan.meeting.R
import com.velnovio.base.utils.DebouncedClickListener
import com.lanrivex.res.databinding.CourseCountdownDialogBinding

class CourseCountdownDialogFragment : FullScreenDialogFragment() {

    /**
     * Set in onCreateView, so it must not be touched before the view exists.
     */
    private lateinit var binding: CourseCountdownDialogBinding

    /**
     * Only read when the view is built, so changing it afterwards does not move the pickers; 125
     * shows as 02 and 05.
     */
    var seconds: Int = 0
    var onChange:((newValue: Int) -> Unit)? = null
    var onConfirm:((newValue: Int) -> Unit)? = null
    private fun initViews(view: View) {
        // 禁用点击事件
        binding.container.setOnClickListener {

        }

        // 关闭事件
        binding.icon.setOnClickListener {
            dismiss()
        }

        // Tapping the dimmed area outside the card closes the dialog; the empty container listener
        // above consumes taps on the card so they do not reach this one.
        binding.root.setOnClickListener {
            dismiss()
        }

        // Keeps the picker's text field from taking focus, so the value can only be scrolled, not
        // typed.
        binding.minPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.minPicker.maxValue = 59
        binding.minPicker.minValue = 0
        binding.minPicker.value = 1
        // Pads to two digits, so 5 is shown as 05.
        binding.minPicker.setFormatter {
            String.format("%02d", it)
        }

        binding.maxPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.maxPicker.maxValue = 59
        binding.maxPicker.minValue = 0
        binding.maxPicker.value = 0
        binding.maxPicker.setFormatter {
            String.format("%02d", it)
        }

        binding.minPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            onChange?.invoke(binding.minPicker.value * 60 + binding.maxPicker.value)
            updateConfirmState()
        }
        binding.maxPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            onChange?.invoke(binding.minPicker.value * 60 + binding.maxPicker.value)
            updateConfirmState()
        }

        // Setting values in code does not call the change listeners, so onChange is not fired here
        // and the confirm state is refreshed explicitly at the end.
        binding.minPicker.value = seconds / 60
        binding.maxPicker.value = seconds % 60

        // Debounced so a rapid double tap does not deliver onConfirm twice.
        binding.subtitle.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                onConfirm?.invoke(binding.minPicker.value * 60 + binding.maxPicker.value)
                dismiss()
            }
        })

        updateConfirmState()
    }

    private fun updateConfirmState() {
        // 时长为 0 时禁用确认
        if (binding.minPicker.value == 0 && binding.maxPicker.value == 0) {
            binding.subtitle.isEnabled = false
            binding.subtitle.alpha = 0.32f
        } else {
            binding.subtitle.isEnabled = true
            binding.subtitle.alpha = 1f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.YkDialogFullScreenNoBackground)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Applies the full-screen window setup before the layout is inflated.
        applyFullScreenWindow()
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.course_countdown_dialog,
            container,
            false
        )
        // Lets the back key close the dialog as well.
        isCancelable = true
        initViews(binding.root)
        return binding.root
    }


}
