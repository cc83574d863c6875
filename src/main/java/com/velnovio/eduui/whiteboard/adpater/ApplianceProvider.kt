/*
 * Binds a PxxEduApplianceInfo into an appliance row. It picks the icon by displayMode, toggles the
 * color view according to whether realColor is set, and shrinks the row to nothing when the item
 * is disabled.
 */
package com.velnovio.eduui.whiteboard.adpater

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.velnovio.eduui.ItemLayouts
import com.velnovio.eduui.ToolsDimens
import com.velnovio.proxy.AppConfig

class ApplianceProvider: BaseItemProvider<PxxEduApplianceInfo, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, data: PxxEduApplianceInfo, position: Int) {

        // 展示模型
        when (data.displayMode) {
            // Mode 0 shows iconRes unchanged. A displayMode other than 0, 1 or 2 sets no image, so
            // a recycled row keeps its previous icon.
            0 -> {
                helper.setImageResource(ToolsDimens.ivIcon, data.iconRes)
            }

            // While iconSelectRes is not positive, the resolver is asked again and its result is
            // written back into the item. The plain iconRes is shown when no positive id comes
            // back.
            1 -> {
                if (data.iconSelectRes <= 0) {
                    val res = AppConfig.dimensionResolver.getSelectIconRes(mContext, data.iconRes)
                    data.iconSelectRes = res
                }
                helper.setImageResource(
                    ToolsDimens.ivIcon,
                    if (data.iconSelectRes > 0) data.iconSelectRes else data.iconRes
                )
            }

            2 -> {
                helper.setImageResource(ToolsDimens.ivIcon, data.relateIconRes)
            }
        }

        // 设置颜色
        if (data.realColor != null) {
            helper.setImageResource(ToolsDimens.ivColor, data.realColor!!.relateIconRes)
            helper.setGone(ToolsDimens.ivColor, true)
        } else {
            helper.setGone(ToolsDimens.ivColor, false)
        }

        // 设置可用
        val itemView = helper.itemView
        // A disabled item stays in the list, but it is sized 0 by 0 and so takes no space.
        setItemVisible(data.enabled, itemView)
    }

    fun setItemVisible(visible: Boolean, itemView: View) {
        val layoutParams = itemView.layoutParams
        if (visible) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            layoutParams.height = 0
            layoutParams.width = 0
        }
        // Assigning layoutParams back makes the view request a new layout; editing the fields
        // alone would not.
        itemView.layoutParams = layoutParams
    }

    override fun layout(): Int {
        return ItemLayouts.itemAppliance
    }

    override fun viewType(): Int {
        // This shares view type 1 with BasicIconProvider.
        return 1
    }
}
