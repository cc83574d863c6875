package com.jalnelia.aclass.view.answer.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.jalnelia.aclass.view.answer.adapter.provider.AnswerCardOptionProvider

/**
 * Shows every item with the single option provider; the option labels are passed on to it.
 */
class AnswerOptionAdapter(
    list: MutableList<Any>?,
    private val selectedOptions: MutableList<String>
) : MultipleItemRvAdapter<Any, BaseViewHolder>(list) {

    init {
        // The base adapter needs this call to register the providers; selectedOptions is already
        // assigned by the time it runs.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(
            AnswerCardOptionProvider(selectedOptions))
    }

    /**
     * Must equal AnswerCardOptionProvider's viewType, or items find no provider.
     */
    override fun getViewType(item: Any?): Int = 0

    companion object
}
