/*
 * Generic base for app screens that pair a ViewModel with a data-binding layout. It inherits all
 * lifecycle handling from the shared base and only supplies the eye-protection colour resource.
 */
package com.jalnelia.aclass.activity;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.base.common.activity.BaseVMActivity;

public abstract class AppBaseVMActivity<VM extends ViewModel, DB extends ViewDataBinding> extends BaseVMActivity<VM, DB> {

    public AppBaseVMActivity() {
        super();
    }

    @java.lang.Override()
    public int eyeProtectColor() {
        return com.genyuan.meeting.R.color.eye_protect;
    }
}
