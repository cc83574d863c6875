package com.velnovio.eduui.whiteboard.adpater

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.b
import com.chad.library.adapter.base.provider.a
import com.velnovio.eduui.ItemLayouts
import com.velnovio.eduui.ToolsDimens
import com.velnovio.proxy.AppConfig

class ApplianceProvider: a<PxxEduApplianceInfo, b>() {

    /**
     * Rows with any other displayMode keep the icon from their previous binding.
     */
    override fun a(helper: b, data: PxxEduApplianceInfo, position: Int) {

        // 展示模型
        when (data.displayMode) {
            0 -> {
                helper.h(ToolsDimens.ivIcon, data.iconRes)
            }

            1 -> {
                // Resolves the selected icon once and caches it on the item; a result of zero or
                // below falls back to iconRes.
                if (data.iconSelectRes <= 0) {
                    val res = AppConfig.dimensionResolver.getSelectIconRes(this.a, data.iconRes)
                    data.iconSelectRes = res
                }
                helper.h(
                    ToolsDimens.ivIcon,
                    if (data.iconSelectRes > 0) data.iconSelectRes else data.iconRes
                )
            }

            2 -> {
                helper.h(ToolsDimens.ivIcon, data.relateIconRes)
            }
        }

        // 设置颜色
        if (data.realColor != null) {
            // Shows the chosen pen color's relateIconRes.
            helper.h(ToolsDimens.ivColor, data.realColor!!.relateIconRes)
            helper.m(ToolsDimens.ivColor, true)
        } else {
            helper.m(ToolsDimens.ivColor, false)
        }

        // 设置可用
        val itemView = helper.itemView
        // Disabled items collapse to zero size instead of being removed, so list positions stay
        // unchanged.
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
        // Reassigning the params triggers a new layout pass.
        itemView.layoutParams = layoutParams
    }

    override fun c(): Int {
        return ItemLayouts.itemAppliance
    }

    override fun f(): Int {
        return 1
    }
}
