/*
 * Lists course themes as selectable cards, each tinted from the theme and showing its video and
 * whiteboard background images. Selection markers follow selectedThemeId, which selectTheme only
 * stores, so a new choice shows on rows only once they are rebound. selectedPosition remembers
 * which row to refresh when another card is clicked.
 */
package com.jalnelia.aclass.view.adapter

import com.genyuan.meeting.R
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.CardWaterMarkBinding
import com.valnevik.utils.ThemeColorHelper
import com.jalnelia.aclasshd.adapter.base.BaseRecyclerAdapter

class CourseSettingBackgroundAdapter(private val courseInfoThemeList: List<CourseInfo.Theme>) :
    BaseRecyclerAdapter<CourseInfo.Theme, CardWaterMarkBinding>() {

    /**
     * Both fields start at -1, meaning no theme is chosen and no selected row position is known
     * yet.
     */
    private var selectedThemeId = -1
    private var selectedPosition: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.item_course_setting_background
    }

    override fun getItems(): List<CourseInfo.Theme> {
        return courseInfoThemeList
    }

    override fun bindItem(mBinding: CardWaterMarkBinding, data: CourseInfo.Theme, position: Int) {
        val context = mBinding.root.context
        if (selectedThemeId == data.id) {
            // selectedPosition is filled in lazily from the first bound row whose id matches
            // selectedThemeId. Once set, later binds of matching rows do not overwrite it.
            if (selectedPosition == -1) {
                selectedPosition = position
            }
            mBinding.imageLeft.setVisible()
            mBinding.imageRight.setVisible()
        } else {
            mBinding.imageLeft.setGone()
            mBinding.imageRight.setGone()
        }
        mBinding.textLabel.text = data.title
        mBinding.cardView.setCardBackgroundColor(
            ThemeColorHelper.getBackgroundColor(
                context,
                data
            )
        )
        mBinding.waterMarkLeft.setBackgroundColor(ThemeColorHelper.getTextColor(context, data))

        AppConfig.imageLoader.loadImage(
            context,
            data.video.bg_image_url,
            mBinding.waterMarkRight
        )
        AppConfig.imageLoader.loadImage(
            context,
            data.whiteBoard.bg_image_url,
            mBinding.waterMarkLeft
        )
        mBinding.waterMarkRight.setTheme(data.video)
        mBinding.waterMarkLeft.setTheme(data.whiteBoard)
        // position is the value captured at bind time. The click first hands the item to
        // clickListener, then rebinds the previously selected row and the clicked one. Markers on
        // those rebinds come from selectedThemeId, so they move only if selectTheme has received
        // the new id by then.
        mBinding.root.setOnSingleClickListener {
            clickListener?.invoke(getItems()[position], position)
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = position
            notifyItemChanged(position)
        }
    }

    /**
     * Only stores the id. No rows are refreshed here, so callers must trigger a rebind for the
     * markers to update.
     */
    fun selectTheme(themeId: Int) {
        selectedThemeId = themeId
    }
}
