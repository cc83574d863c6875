package com.jalnelia.aclass.rankview.adapter.provider

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.base.common.utils.PraiseLevelUtils
import com.chad.library.adapter.base.b
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setInvisible
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.view.CircleImageView
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.framework.AppContextHolder
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.CourseSession

class PraiseRankItemProvider(private val course: ConnectCourse?) :
    com.chad.library.adapter.base.provider.a<CourseMember, b>() {

    // 该类型，表明什么时候该使用本布局显示
    override fun f(): Int {
        return 1
    }

    // 显示的布局
    override fun c(): Int {
        return R.layout.layout_praise_item
    }

    override fun a(helper: b, data: CourseMember?, position: Int) {
        // Same alternating scheme as the hand-up list: even rows color_white_2, odd rows
        // color_white_0.
        if (position % 2 == 0) {
            (helper.c(R.id.rank_item_container) as RelativeLayout).setBackgroundColor(
                ContextCompat.getColor(
                    a_4,
                    R.color.color_white_2
                )
            )
        } else {
            (helper.c(R.id.rank_item_container) as RelativeLayout).setBackgroundColor(
                ContextCompat.getColor(
                    a_4,
                    R.color.color_white_0
                )
            )
        }


        when (data?.praiseRank) {
            1 -> {
                (helper.c(R.id.rank_top) as ImageView).setBackgroundResource(R.drawable.ranking_level1)
            }
            2 -> {
                (helper.c(R.id.rank_top) as ImageView).setBackgroundResource(R.drawable.ranking_level2)
            }
            3 -> {
                (helper.c(R.id.rank_top) as ImageView).setBackgroundResource(R.drawable.ranking_level3)
            }
            else -> {
                (helper.c(R.id.rank_top) as ImageView).background = null
            }
        }


        if (data?.groupName?.isBlank() == true) {
            setGone(helper.c(R.id.rank_group_name))
        } else {
            setVisible(helper.c(R.id.rank_group_name))
            (helper.c(R.id.rank_group_name) as TextView).text = data?.groupName
        }


        AppConfig.getImageLoader()
            .loadImage(
                a_4,
                data?.headUrl,
                helper.c(R.id.rank_item_head) as CircleImageView
            )
        (helper.c(R.id.rank_item_name) as TextView).text = data?.name
        (helper.c(R.id.rank_item_prise) as TextView).text = data?.praiseCount.toString()


        // Honor visibility follows the session's current course, while the level list comes from
        // the course given to this provider; the two can differ.
        if (ConnectCourse.isHonorEnabled(CourseSession.getConnectCourse())) {
            setVisible(helper.c(R.id.praise_level_container))
            val honorConfig = course?.courseInfo?.courseConfigInfo?.honorConfig
            // -1 marks "no level", both when the honor config is missing and when getLevelIndex
            // finds none.
            val levelIndex = if (honorConfig != null) {
                PraiseLevelUtils.instance.getLevelIndex(
                    honorConfig.praiseLevelList,
                    data?.praiseCount
                )
            } else {
                -1
            }

            if (honorConfig != null && levelIndex != -1) {
                setGone(helper.c(R.id.no_praise_level_hint))
                setVisible(helper.c(R.id.praise_level_bg))
                (helper.c(R.id.praise_level_bg) as ConstraintLayout?)?.background =
                    PraiseLevelUtils.instance
                        .getLevelDrawable(AppContextHolder.getAppContext(), levelIndex)
                val levelName = PraiseLevelUtils.instance.getLevelName(
                    honorConfig.praiseLevelList,
                    data?.praiseCount
                )
                (helper.c(R.id.praise_level_name) as TextView?)?.text = levelName
            } else {
                (helper.c(R.id.no_praise_level_hint) as TextView?)?.let { setVisible(it) }
                setGone(helper.c(R.id.praise_level_bg))
                (helper.c(R.id.praise_level_name) as TextView?)?.text = "-"
                (helper.c(R.id.praise_level_bg) as ConstraintLayout?)?.background = null
            }
        } else {
            // Invisible rather than gone, so the container still takes up layout space when honors
            // are off.
            setInvisible(helper.c(R.id.praise_level_container))
        }
    }
}
