/*
 * Holds the CourseMember rows of the praise ranking and binds every row through one
 * PraiseRankItemProvider, which gets the course passed to this adapter.
 */
package com.jalnelia.aclass.rankview.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseMember
import com.jalnelia.aclass.rankview.adapter.provider.PraiseRankItemProvider

class PraiseRankAdapter(list: List<CourseMember>?, private val course: ConnectCourse?) :
    MultipleItemRvAdapter<CourseMember, BaseViewHolder>(list) {

    init {
        // Runs in init, after Kotlin has already set the course property from the constructor, so
        // the provider registered here receives that course.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(PraiseRankItemProvider(course))
    }

    override fun getViewType(t: CourseMember?): Int {
        // 根据返回的 Type 类型，来判断添加哪个 ItemProvider
        return 1
    }

    companion object
}
