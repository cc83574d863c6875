/*
 * Exposes typed views of the list card layout, namely status text and icon, a card button, board
 * and main buttons, a user RecyclerView and a divider, together with static factories that inflate
 * the layout. The three-argument inflate adds DataBindingUtil's default component and defers to
 * the deprecated four-argument form. That form asks ViewDataBinding.inflateInternal to inflate
 * LayoutIds.listCard and returns the concrete binding it builds.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.LayoutIds;

public abstract class ListCardBinding extends ViewDataBinding {
    public final android.widget.TextView statusText;
    public final android.widget.ImageView statusIcon;
    public final android.widget.ImageView cardButton;
    public final android.widget.TextView boardButton;
    public final android.widget.TextView mainButton;
    public final androidx.recyclerview.widget.RecyclerView userRecycler;
    public final android.view.View dividerView;

    /**
     * Views are matched by position. The two ImageView parameters and the three TextView
     * parameters can each be swapped without a compile error, so a subclass must keep this order.
     */
    protected ListCardBinding(Object _bindingComponent,
        android.view.View rootView,
        int _localFieldCount,
        android.widget.TextView statusText,
        android.widget.ImageView statusIcon,
        android.widget.ImageView cardButton,
        android.widget.TextView boardButton,
        android.widget.TextView mainButton,
        androidx.recyclerview.widget.RecyclerView userRecycler,
        android.view.View dividerView) {
        super(_bindingComponent, rootView, _localFieldCount);
        this.statusText = statusText;
        this.statusIcon = statusIcon;
        this.cardButton = cardButton;
        this.boardButton = boardButton;
        this.mainButton = mainButton;
        this.userRecycler = userRecycler;
        this.dividerView = dividerView;
    }

    @NonNull
    public static ListCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToParent, @Nullable Object component) {
        // Throws ClassCastException if the binding created for LayoutIds.listCard is not a
        // ListCardBinding.
        return (ListCardBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.listCard, root, attachToParent, component);
    }
}
