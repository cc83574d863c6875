/*
 * Abstract base for a layout with an icon, a ConstraintLayout container, a ScrollView and a
 * content text; it stores the four views as public fields and offers static inflate methods. Both
 * inflate overloads end in ViewDataBinding.inflateInternal with the scroll_content layout id,
 * which inflates the layout and returns its binding.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.LayoutIds;

public abstract class ScrollContentBinding extends ViewDataBinding {


    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ConstraintLayout toastContainer;

    public final ScrollView scrollView;

    public final TextView tvContent;

    protected ScrollContentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , @NonNull ImageView imageView
            , @NonNull ConstraintLayout constraintLayout
            , ScrollView scrollView
            , TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = imageView;
        this.toastContainer = constraintLayout;
        this.scrollView = scrollView;
        this.tvContent = textView;
    }


    @NonNull
    public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app's default DataBindingComponent, which is null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated layout is added to root; with false, root only
        // supplies layout parameters.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.scroll_content, root, attachToRoot, component);
    }
}
