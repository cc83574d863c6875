/*
 * Settings row that shows and toggles a boolean flag. The checkbox starts from the FeatureFlags
 * service, and each tap flips its selected state and stores the result under bi_feng_1.
 */
package com.app.aclass.adapter.holder

import android.view.View
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.FeatureFlags
import com.jalnelia.aclass.YKApplication
import com.jalnelia.upload.R

class BiFengViewHolder(view: View) : SettingItemViewHolder(view) {

    init {
        val service = AppConfig.getService(FeatureFlags::class.java)
        val isEnabled = service.isBiFengEnable()
        val checkbox = view.findViewById<View>(R.id.right_icon)
        checkbox.isSelected = isEnabled
        checkbox.isEnabled = true
        setOnClickListener(R.id.right_icon) { onBiFengToggled(it) }
    }

    private fun onBiFengToggled(v: View) {
        // The new value is the inverse of the view's current selection, so view and stored setting
        // change together.
        val isEnabled = !v.isSelected
        v.isSelected = isEnabled
        YKApplication.getInstance().putBooleanSetting("bi_feng_1", isEnabled)
    }
}
