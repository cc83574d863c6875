/*
 * Abstract base with no view fields whose static inflate methods load the simple_inflate layout
 * with no parent and without attaching it.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.LayoutIds;

public abstract class SimpleInflateBinding extends ViewDataBinding {

    protected SimpleInflateBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }


    @NonNull
    public static SimpleInflateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SimpleInflateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the inflated root gets no layout parameters from a container, and
        // the caller must add the binding's root view to a parent itself.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.simple_inflate, null, false, component);
    }
}
