/*
 * Binds one hand-up ranking row. It stripes the row background by position and shows a medal
 * drawable for ranks 1 to 3. It then shows or hides the group name, loads the avatar through the
 * app's image loader, and fills in the name and hand-up count.
 */
package com.jalnelia.aclass.rankview.adapter.provider

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.view.CircleImageView
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.proxy.AppConfig

class HandUpRankItemProvider(private val course: ConnectCourse?) :
    com.chad.library.adapter.base.provider.BaseItemProvider<CourseMember, BaseViewHolder>() {

    // 该类型，表明什么时候该使用本布局显示
    override fun viewType(): Int {
        return 1
    }

    // 显示的布局
    override fun layout(): Int {
        return R.layout.layout_hand_up_item
    }

    override fun convert(helper: BaseViewHolder, data: CourseMember?, position: Int) {
        // Even positions get color_white_2 and odd ones color_white_0, so positions 0 and 2 share
        // one shade and 1 and 3 the other. Both branches set a colour, so a recycled row never
        // keeps its old stripe.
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

        // Ranks 1, 2 and 3 pick a medal. Any other rank, including null data or a null rank,
        // clears the background so a recycled view does not keep an earlier row's medal.
        when (data?.handUpRanking) {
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

        // Only a non-null blank name hides the label. A null name or null data falls to the else
        // branch, which shows the label with no text.
        if (data?.groupName?.isBlank() == true) {
            setGone(helper.getView(R.id.rank_group_name))
        } else {
            setVisible(helper.getView(R.id.rank_group_name))
            (helper.getView(R.id.rank_group_name) as TextView).text = data?.groupName
        }

        AppConfig.getImageLoader()
            .loadImage(mContext, data?.photo, helper.getView(R.id.rank_item_head) as CircleImageView)

        (helper.getView(R.id.rank_item_name) as TextView).text = data?.name
        (helper.getView(R.id.rank_item_prise) as TextView).text = data?.handUpCount.toString()

    }

}
