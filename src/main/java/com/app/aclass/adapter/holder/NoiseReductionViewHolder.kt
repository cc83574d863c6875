/*
 * Settings row bound to the noise_reduction_mode boolean. The checkbox opens with the stored
 * value, defaulting to false, and each tap flips it and writes the result back.
 */
package com.app.aclass.adapter.holder

import android.view.View
import com.jalnelia.aclass.YKApplication
import com.jalnelia.upload.R

class NoiseReductionViewHolder(view: View) : SettingItemViewHolder(view) {
    init {
        val isNoiseReductionEnabled = YKApplication.getInstance().getBooleanSetting("noise_reduction_mode", false)
        val checkbox = view.findViewById<View>(R.id.right_icon)
        checkbox.isSelected = isNoiseReductionEnabled
        setOnClickListener(R.id.right_icon) { onNoiseReductionToggled(it) }
    }

    private fun onNoiseReductionToggled(v: View) {
        // Inverting the current selection keeps the view and the stored setting in step.
        val newState = !v.isSelected
        v.isSelected = newState
        YKApplication.getInstance().putBooleanSetting("noise_reduction_mode", newState)
    }
}
