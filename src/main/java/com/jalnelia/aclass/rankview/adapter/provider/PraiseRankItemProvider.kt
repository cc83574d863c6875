/*
 * Binds one praise ranking row the same way as the hand-up row, using praiseRanking and
 * praiseCount, and adds an honor-level badge. Whether the badge area shows at all comes from the
 * session's current course through CourseSession. The level list comes from the course passed to
 * the constructor. PraiseLevelUtils maps the praise count to a level index, drawable and name.
 */
package com.jalnelia.aclass.rankview.adapter.provider

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.base.common.utils.PraiseLevelUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setInvisible
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.view.CircleImageView
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.ConnectCourse.Companion.isHonorEnabled
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.framework.AppContextHolder
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.CourseSession

class PraiseRankItemProvider(private val course: ConnectCourse?) :
    com.chad.library.adapter.base.provider.BaseItemProvider<CourseMember, BaseViewHolder>() {

    // 该类型，表明什么时候该使用本布局显示
    override fun viewType(): Int {
        return 1
    }

    // 显示的布局
    override fun layout(): Int {
        return R.layout.layout_praise_item
    }

    override fun convert(helper: BaseViewHolder, data: CourseMember?, position: Int) {
        // Same stripe rule as the hand-up list: even positions get color_white_2 and odd positions
        // color_white_0.
        if (position % 2 == 0) {
            (helper.getView(R.id.rank_item_container) as RelativeLayout).setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_white_2
                )
            )
        } else {
            (helper.getView(R.id.rank_item_container) as RelativeLayout).setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_white_0
                )
            )
        }


        // Ranks 1 to 3 get a medal. Everything else clears the background, so a recycled row loses
        // any earlier medal.
        when (data?.praiseRanking) {
            1 -> {
                (helper.getView(R.id.rank_top) as ImageView).setBackgroundResource(R.drawable.ranking_level1)
            }
            2 -> {
                (helper.getView(R.id.rank_top) as ImageView).setBackgroundResource(R.drawable.ranking_level2)
            }
            3 -> {
                (helper.getView(R.id.rank_top) as ImageView).setBackgroundResource(R.drawable.ranking_level3)
            }
            else -> {
                (helper.getView(R.id.rank_top) as ImageView).background = null
            }
        }


        // The label is hidden only for a non-null blank name. A null name falls through and shows
        // an empty label.
        if (data?.groupName?.isBlank() == true) {
            setGone(helper.getView(R.id.rank_group_name))
        } else {
            setVisible(helper.getView(R.id.rank_group_name))
            (helper.getView(R.id.rank_group_name) as TextView).text = data?.groupName
        }


        AppConfig.getImageLoader()
            .loadImage(
                mContext,
                data?.photo,
                helper.getView(R.id.rank_item_head) as CircleImageView
            )
        (helper.getView(R.id.rank_item_name) as TextView).text = data?.name
        (helper.getView(R.id.rank_item_prise) as TextView).text = data?.praiseCount.toString()


        // This check reads CourseSession.getCurrentCourse(), not this provider's course field.
        if (CourseSession.getCurrentCourse().isHonorEnabled()) {
            setVisible(helper.getView(R.id.praise_level_container))
            val honorConfig = course?.courseInfo?.courseConfigInfo?.honorConfig
            // -1 stands for no level. It is used when the course has no honorConfig, and a -1
            // returned by getLevelIndex is treated the same way below.
            val levelIndex = if (honorConfig != null) {
                PraiseLevelUtils.getLevelIndex(
                    honorConfig.praiseLevelList,
                    data?.praiseCount
                )
            } else {
                -1
            }

            // A level is shown only when both conditions hold. honorConfig is checked again
            // because the name lookup below needs its praiseLevelList.
            if (honorConfig != null && levelIndex != -1) {
                setGone(helper.getView(R.id.no_praise_level_hint))
                setVisible(helper.getView(R.id.praise_level_bg))
                (helper.getView(R.id.praise_level_bg) as ConstraintLayout?)?.background =
                    PraiseLevelUtils
                        .getLevelDrawable(AppContextHolder.getAppContext(), levelIndex)
                // The name is looked up again from praiseCount rather than derived from
                // levelIndex.
                val levelName = PraiseLevelUtils.getLevelName(
                    honorConfig.praiseLevelList,
                    data?.praiseCount
                )
                (helper.getView(R.id.praise_level_name) as TextView?)?.text = levelName
            } else {
                (helper.getView(R.id.no_praise_level_hint) as TextView?)?.let { setVisible(it) }
                // Every badge view is reset here: the hint is shown, the background is hidden and
                // cleared, and the name is set to "-". A recycled row that showed a level
                // therefore does not keep it.
                setGone(helper.getView(R.id.praise_level_bg))
                (helper.getView(R.id.praise_level_name) as TextView?)?.text = "-"
                (helper.getView(R.id.praise_level_bg) as ConstraintLayout?)?.background = null
            }
        } else {
            setInvisible(helper.getView(R.id.praise_level_container))
        }
    }
}
