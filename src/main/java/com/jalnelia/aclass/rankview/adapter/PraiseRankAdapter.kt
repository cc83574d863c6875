package com.jalnelia.aclass.rankview.adapter

import com.chad.library.adapter.base.c
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseMember
import com.jalnelia.aclass.rankview.adapter.provider.PraiseRankItemProvider

/**
 * Praise ranking list; a single provider renders each member with the course passed in.
 */
class PraiseRankAdapter(list: List<CourseMember>?, private val course: ConnectCourse?) :
    c<CourseMember, Any>(list) {

    init {
        o0()
    }

    override fun r0() {
        L.b(PraiseRankItemProvider(course))
    }

    /**
     * Always 1, matching PraiseRankItemProvider's type, so every member renders with the praise
     * layout.
     */
    override fun q0(t: CourseMember?): Int {
        // 根据返回的 Type 类型，来判断添加哪个 ItemProvider
        return 1
    }

    companion object
}
