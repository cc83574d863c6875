/*
 * Holds four views of a layout (two images, a text and a list) as public final fields, set once by
 * the protected constructor after the base ViewDataBinding is built.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class LayoutCourseSwitchBinding extends ViewDataBinding {

    // views
    public final android.widget.ImageView leftIcon;
    public final android.widget.ImageView rightIcon;
    public final android.widget.TextView emptyText;
    public final androidx.recyclerview.widget.RecyclerView listView;

    /**
     * Each view argument goes to the field of the same name, so callers must pass the views in
     * parameter order.
     */
    protected LayoutCourseSwitchBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView leftIcon
        , android.widget.ImageView rightIcon
        , android.widget.TextView emptyText
        , androidx.recyclerview.widget.RecyclerView listView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.emptyText = emptyText;
        this.listView = listView;
    }
}
