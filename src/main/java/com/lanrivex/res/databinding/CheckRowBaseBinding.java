/*
 * Abstract binding for the check row layout: it keeps a checkbox and two text views as public
 * final fields and offers static inflate helpers. inflateDefault forwards to inflateWithComponent
 * with DataBindingUtil's default component, and that method inflates LayoutIds.checkRow through
 * ViewDataBinding.inflateInternal.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.LayoutIds;

public abstract class CheckRowBaseBinding extends ViewDataBinding {

    public final CheckBox checkbox;

    public final TextView primaryText;

    public final TextView secondaryText;

    protected CheckRowBaseBinding(Object obj, View view, int localFieldCount, CheckBox chooser, TextView primaryLabel, TextView secondaryLabel) {
        super(obj, view, localFieldCount);

        this.checkbox = chooser;
        this.primaryText = primaryLabel;
        this.secondaryText = secondaryLabel;
    }

    /**
     * When attachToParent is true the inflated row is added to container; when it is false,
     * container only supplies layout parameters and the caller must add the root view itself.
     */
    public static CheckRowBaseBinding inflateDefault(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {

        return inflateWithComponent(layoutInflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CheckRowBaseBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent, Object obj) {

        return ViewDataBinding.inflateInternal(layoutInflater, LayoutIds.checkRow, container, attachToParent, obj);
    }
}
