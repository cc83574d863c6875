/*
 * Holds the CourseMember rows of the hand-up ranking and binds each one through a single
 * HandUpRankItemProvider, which finishInitialize registers when the adapter is built.
 */
package com.jalnelia.aclass.rankview.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseMember
import com.jalnelia.aclass.rankview.adapter.provider.HandUpRankItemProvider

class HandUpRankAdapter(list: List<CourseMember>?, private val course: ConnectCourse?) :
    MultipleItemRvAdapter<CourseMember, BaseViewHolder>(list) {

    init {
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(HandUpRankItemProvider(course))
    }

    override fun getViewType(t: CourseMember?): Int {
        // Every row reports type 1, which is the viewType the provider declares, so every row
        // binds through that provider.
        return 1
    }

    companion object
}
