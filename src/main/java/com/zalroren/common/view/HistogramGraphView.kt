/*
 * Draws one question's answer statistics as a horizontal row of bars. setData clears the view and
 * chooses by questionType: type 1 gets one weighted column per option through bindOptions, type 2
 * one two-bar column through bindBar, type 3 a placeholder, and other types stay empty with
 * visibility unchanged. Every child keeps its binding in its tag, which bindOptions reads back
 * when rebinding rows. Bar heights scale so the largest count fills histogram_bar_max_height.
 */
package com.zalroren.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.velnovio.base.extensions.setVisible
import com.velnovio.data_module.enitiy.AnswerCardQuestionResult
import com.lanrivex.res.R
import com.lanrivex.res.databinding.ExamReportBinding
import com.lanrivex.res.databinding.LayoutItemAnswerCardResultGraphBinding
import com.lanrivex.res.databinding.SimpleInflateBinding

open class HistogramGraphView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.histogram_background))
        orientation = HORIZONTAL
    }

    private fun addRow() {
        val binding = LayoutItemAnswerCardResultGraphBinding.inflate(LayoutInflater.from(context))
        // Zero width with weight 1 splits the horizontal space equally among the option columns.
        val params = LayoutParams(0, LayoutParams.MATCH_PARENT)
        params.weight = 1F
        binding.root.tag = binding
        addView(binding.root, params)
    }

    private fun addColumn() : ExamReportBinding {
        val binding = ExamReportBinding.inflate(LayoutInflater.from(context))
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        binding.root.tag = binding
        addView(binding.root, params)
        return binding
    }

    private fun bindBar(countR: Int, countW: Int, selected: Boolean) {
        val bar = addColumn()
        bar.divider.setVisible()
        // Both bars scale against the larger count, so the larger bar always gets the full height.
        // Example: counts 30 and 10 with a 200 px maximum give 200 px and 10 / 30 * 200 = 66 px
        // after truncation.
        val max = Math.max(countR, countW)
        // Guards the division: when both counts are zero, both bars collapse to height 0 and both
        // labels show 0.
        if (max == 0) {
            bar.titleView.text = "0"
            bar.subtitleView.text = "0"
            bar.topDivider.layoutParams.height = 0
            bar.midDivider.layoutParams.height = 0
        } else {
            bar.titleView.text = countR.toString()
            bar.subtitleView.text = countW.toString()
            bar.topDivider.layoutParams.height = (countR * 1F / max.toFloat() * resources.getDimension(R.dimen.histogram_bar_max_height)).toInt()
            bar.midDivider.layoutParams.height = (countW * 1F / max.toFloat() * resources.getDimension(R.dimen.histogram_bar_max_height)).toInt()
        }
        // The first bar and left icon take the selected flag; the second bar and right icon take
        // its opposite.
        bar.topDivider.isSelected = selected
        bar.leftIcon.isSelected = selected
        bar.midDivider.isSelected = !selected
        bar.rightIcon.isSelected = !selected
        // Heights were changed on the existing layoutParams objects, so a layout pass is requested
        // for them to take effect.
        bar.root.requestLayout()
    }

    private fun addPlaceholder() : SimpleInflateBinding {
        val binding = SimpleInflateBinding.inflate(LayoutInflater.from(context))
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        binding.root.tag = binding
        addView(binding.root, params)
        return binding
    }

    /**
     * Reuses rows: surplus children are removed from the end and missing ones appended until there
     * is exactly one per option, then each row is rebound. Every child must come from addRow,
     * since the tag cast expects that binding type.
     */
    fun bindOptions(option: List<String>, list: List<String>?,  answer: Map<String, Int>) {
        var maxCount = 0
        // maxCount is the largest count across all answers, not just the listed options; each bar
        // is count / maxCount of the full height, e.g. counts 5 and 20 give a quarter and full
        // height.
        answer.values.forEach {
            if (it > maxCount) maxCount = it
        }
        while (this.childCount > option.size) {
            this.removeViewAt(this.childCount - 1)
        }
        while (this.childCount < option.size) {
            addRow()
        }
        for (i in 0 until this.childCount) {
            val view = this.getChildAt(i)
            val binding = view.tag as LayoutItemAnswerCardResultGraphBinding

            binding.titleView.text = option[i]
            binding.subtitleView.text = answer[option[i]].toString()
            // Only the last option's title is disabled.
            if(i == this.childCount - 1) {
                binding.titleView.isEnabled = false
            }
            val count = answer[option[i]] ?: 0
            // A null list leaves the selected flags as they were, which matters on a reused row.
            if (list != null) {
                binding.dividerTop.isSelected = list.contains(option[i])
                binding.titleView.isSelected = list.contains(option[i])
            }
            // INVISIBLE hides a zero-count bar but keeps its space in the row.
            if (count == 0) {
                binding.dividerTop.visibility = View.INVISIBLE
            }
            if (count > 0) {
                binding.subtitleView.visibility = View.VISIBLE
                binding.dividerTop.visibility = View.VISIBLE
                // count > 0 here means maxCount is at least count, so the divisor is never zero.
                binding.dividerTop.layoutParams.height = (count * 1F / maxCount.toFloat() * resources.getDimension(R.dimen.histogram_bar_max_height)).toInt()
            } else {
                binding.dividerTop.layoutParams.height = 0
            }
            if(i == 0) {
                binding.dividerMiddle.setVisible()
            }
            view.requestLayout()
        }
    }

    fun setData(answerCardQuestion: AnswerCardQuestionResult) {
        // Clearing first means bindOptions always builds fresh rows from here, and no column or
        // placeholder from an earlier question type remains.
        this.removeAllViews()
        when (answerCardQuestion.questionType) {
            1 -> {
                val answerCountMap = mutableMapOf<String, Int>()
                answerCardQuestion.answerStatisticsList.forEach {
                    // Later statistics with the same result key overwrite earlier ones.
                    answerCountMap[it.result] = it.answerCnt
                }
                bindOptions(answerCardQuestion.options, answerCardQuestion.selectedOptions, answerCountMap)
                visibility = VISIBLE
            }
            2 -> {
                if(answerCardQuestion.answerStatisticsList.isEmpty()) {
                    bindBar(0, 0, false)
                } else {
                    // The flag is true only when the first selected option is the string "1"; an
                    // empty selection gives false.
                    val correct = answerCardQuestion.selectedOptions.firstOrNull() == "1"
                    // The first statistic feeds the first bar's count and the second feeds the
                    // second's.
                    bindBar(answerCardQuestion.answerStatisticsList.get(0).answerCnt,
                            answerCardQuestion.answerStatisticsList.get(1).answerCnt, correct)
                }
                visibility = VISIBLE
            }
            3 -> {
                addPlaceholder()
                visibility = VISIBLE
            }
            else -> {
            }
        }
    }
}
