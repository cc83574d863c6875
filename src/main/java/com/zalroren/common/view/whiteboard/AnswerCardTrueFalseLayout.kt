/*
 * A two-choice true/false picker in which imageEnd stands for true and imageStart for false.
 * Tapping one selects it, clears the other, and reports through callBack whether imageEnd is now
 * selected.
 */
package com.zalroren.common.view.whiteboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.utils.BoolCallback
import com.lanrivex.res.databinding.ImageBinding

class AnswerCardTrueFalseLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    var binding: ImageBinding

    var callBack: BoolCallback<Boolean>? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    private fun onTrueClick(view: View) {
        view.isSelected = true
        binding.imageStart.isSelected = false
        callBack?.onResult(binding.imageEnd.isSelected)
    }

    private fun onFalseClick(view: View) {
        view.isSelected = true
        binding.imageEnd.isSelected = false
        // imageEnd has just been cleared, so the callback always receives false here.
        callBack?.onResult(binding.imageEnd.isSelected)
    }

    init {
        binding = ImageBinding.inflate(LayoutInflater.from(context), this, true)
        binding.imageEnd.setOnClickListener { onTrueClick(it) }
        binding.imageStart.setOnClickListener { onFalseClick(it) }

    }

    fun setAnswerList(list: List<String>?) {
        if (list.isNullOrEmpty()) {
            binding.imageEnd.isSelected = false
            binding.imageStart.isSelected = false
        } else {
            // A first element of "1" selects imageEnd and "0" selects imageStart; any other value
            // clears both, and no callback is sent.
            binding.imageEnd.isSelected = list.first() == "1"
            binding.imageStart.isSelected = list.first() == "0"
        }
    }
}
