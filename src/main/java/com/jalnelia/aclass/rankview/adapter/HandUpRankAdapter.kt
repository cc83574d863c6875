package com.jalnelia.aclass.rankview.adapter

import com.chad.library.adapter.base.c
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseMember
import com.jalnelia.aclass.rankview.adapter.provider.HandUpRankItemProvider

/**
 * Hand-up ranking list; all rows use one item provider bound to the same course.
 */
class HandUpRankAdapter(list: List<CourseMember>?, private val course: ConnectCourse?) :
    c<CourseMember, Any>(list) {

    init {
        o0()
    }

    override fun r0() {
        L.b(HandUpRankItemProvider(course))
    }

    override fun q0(t: CourseMember?): Int {
        // Every member maps to the single provider type 1, so the view type must match
        // HandUpRankItemProvider's type value.
        return 1
    }

    companion object
}
