/*
 * Setting row that toggles eye protection with its right icon. The icon's selected state starts
 * from the stored eye_protect setting, defaulting to off. A click flips the state, saves it,
 * switches the host BaseActivity's eye mode when the context is one, and then reports the new
 * value to the listener if one is set.
 */
package com.app.aclass.adapter.holder;

import android.view.View;

import com.base.common.activity.BaseActivity;
import com.jalnelia.aclass.YKApplication;
import com.jalnelia.aclass.fragment.ResultCallback;
import com.jalnelia.upload.R;

public class EyeProtectViewHolder extends SettingItemViewHolder {

    private ResultCallback listener;

    public EyeProtectViewHolder(View view) {
        super(view);
        boolean eyeProtectOn = YKApplication.getInstance().getBooleanSetting("eye_protect", false);
        View icon = view.findViewById(R.id.right_icon);
        icon.setSelected(eyeProtectOn);
        setOnClickListener(R.id.right_icon, v -> {
            // The new state is the inverse of the icon's current state, so saved setting, activity
            // mode and icon stay in step.
            boolean select = !v.isSelected();
            v.setSelected(select);
            YKApplication.getInstance().putBooleanSetting("eye_protect", select);
            if (context instanceof BaseActivity) {
                if (select) {
                    ((BaseActivity) context).openEye();
                } else {
                    ((BaseActivity) context).closeEye();
                }
            }
            if (listener != null) {
                listener.onResult(select);
            }
        });
    }
}
