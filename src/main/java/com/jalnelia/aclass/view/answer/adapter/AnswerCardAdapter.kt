/*
 * Shows course members as answer-card result rows, all through one MemberResultProvider that reads
 * the shared question-result LiveData; the adapter keeps no answer state of its own.
 */
package com.jalnelia.aclass.view.answer.adapter

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.velnovio.data_module.enitiy.AnswerCardQuestionResult
import com.velnovio.data_module.enitiy.CourseMember
import com.jalnelia.aclass.view.answer.adapter.provider.MemberResultProvider

class AnswerCardAdapter(
        data : MutableList<CourseMember>,
        private val questionResultData: MutableLiveData<AnswerCardQuestionResult>
) : MultipleItemRvAdapter<CourseMember, BaseViewHolder>(data){

    init {
        // Registers the providers; questionResultData is already set here.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(
                MemberResultProvider(questionResultData))
    }

    /**
     * Always 0, which matches the only registered provider's viewType, so every member uses that
     * row.
     */
    override fun getViewType(item: CourseMember?): Int = 0
}
