/*
 * Binds one answer option cell. The label comes from AnswerOptionView.answerLabels by row
 * position, and the cell is marked selected when that label is in the options list given at
 * construction.
 */
package com.jalnelia.aclass.view.answer.adapter.provider

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.genyuan.meeting.R
import com.velnovio.aclass.view.AnswerOptionView

class AnswerCardOptionProvider(
    selectedOptions: List<String>
) : BaseItemProvider<Any, BaseViewHolder>() {
    private var options: List<String>? = selectedOptions

    override fun viewType() = 0
    override fun layout() = R.layout.item_answer_card_option

    override fun convert(helper: BaseViewHolder, item: Any?, position: Int) {
        // The bound item is never read, so the label depends only on the row position.
        val optionString = AnswerOptionView.answerLabels[position]
        helper.setText(R.id.answer_card_option, optionString)
        // If options is null, the cell is left unselected.
        helper.getView<View>(R.id.answer_card_option).isSelected = options?.contains(optionString) ?: false
    }
}
