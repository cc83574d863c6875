/*
 * Abstract base holding the start and end images of the image layout, with static helpers that
 * inflate that layout and return its binding.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ImageBinding extends ViewDataBinding {

    public final ImageView imageEnd;

    public final ImageView imageStart;

    protected ImageBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageStart, ImageView imageEnd) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageStart = imageStart;
        this.imageEnd = imageEnd;
    }

    public static ImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component held by DataBindingUtil.
        return inflateInternal(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ImageBinding inflateInternal(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if the binding created for the image layout is not an
        // ImageBinding; attachToRoot follows LayoutInflater rules.
        return (ImageBinding) ViewDataBinding.inflateInternal(inflater, com.lanrivex.res.LayoutIds.image, root, attachToRoot, component);
    }

}
