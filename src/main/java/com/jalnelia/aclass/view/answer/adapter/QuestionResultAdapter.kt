/*
 * Renders answer-card questions, picking one of three registered result providers by each item's
 * questionType. The showResult flag is given to each provider when it is registered, and
 * setShowResult later pushes a new value to every provider and then redraws all rows. The optional
 * listener is shared by all three providers.
 */
package com.jalnelia.aclass.view.answer.adapter

import androidx.core.util.valueIterator
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.common.entity.AnswerCardQuestionInfo
import com.jalnelia.aclass.view.answer.adapter.provider.DecisionResultProvider
import com.jalnelia.aclass.view.answer.adapter.provider.FillResultProvider
import com.jalnelia.aclass.view.answer.adapter.provider.SingleChoiceResultProvider

class QuestionResultAdapter(
    data : List<AnswerCardQuestionInfo>,
    private var showResult: Boolean,
    private val listener : OnQuestionClickListener?
) : MultipleItemRvAdapter<AnswerCardQuestionInfo, BaseViewHolder>(data){

    init {
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(
            SingleChoiceResultProvider(showResult,listener))
        mProviderDelegate.registerProvider(
            DecisionResultProvider(showResult,listener))
        mProviderDelegate.registerProvider(
            FillResultProvider(showResult,listener))
    }

    /**
     * A null item or a null questionType throws here; the value must equal the viewType of one of
     * the registered providers.
     */
    override fun getViewType(item: AnswerCardQuestionInfo?): Int =
        item?.questionType!!

    fun setShowResult(show : Boolean) {
        showResult = show
        // Each provider got its own copy of the flag at registration, so every instance has to be
        // updated; changing the field alone would not reach them.
        for (provider in mProviderDelegate.itemProviders.valueIterator()) {
            when(provider) {
                is SingleChoiceResultProvider -> {
                    provider.setShowResult(show)
                }
                is DecisionResultProvider -> {
                    provider.setShowResult(show)
                }
                is FillResultProvider -> {
                    provider.setShowResult(show)
                }
            }
        }
        notifyDataSetChanged()
    }

    interface OnQuestionClickListener {

        fun onPreviousQuestion(oldPosition: Int, question : List<AnswerCardQuestionInfo>?)

        fun onNextQuestion(oldPosition: Int, question : List<AnswerCardQuestionInfo>?)
    }
}
