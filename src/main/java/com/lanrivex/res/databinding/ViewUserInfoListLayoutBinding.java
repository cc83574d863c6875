/*
 * Holds references to the views of a layout (a checkbox, texts, icons, a list, a linear action row
 * and a divider) as public final fields that a concrete subclass fills once through the protected
 * constructor. Code that uses the binding reads the fields directly; none of them is reassigned
 * after construction, and each one comes from the constructor argument of the same name.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewUserInfoListLayoutBinding extends ViewDataBinding {
    public final CheckBox cbShuffling;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView ivCloseAllMic;
    public final ImageView ivOpenAllMic;
    public final ImageView ivResignEnMasse;
    public final ImageView ivStagePraise;
    public final TextView timeText;
    public final TextView countText;
    public final RecyclerView listView;
    public final LinearLayout actionLayout;
    public final TextView infoText;
    public final TextView detailText;
    /**
     * ivChangeStage is typed TextView, not ImageView, so callers get TextView methods on it.
     */
    public final TextView ivChangeStage;
    public final View divider;

    /**
     * Creates a new layout binding.
     */
    protected ViewUserInfoListLayoutBinding(Object bindingComponent, View view, int localFieldCount, CheckBox cbShuffling,
            TextView titleText,
            TextView subtitleText, ImageView ivCloseAllMic, ImageView ivOpenAllMic, ImageView ivResignEnMasse, ImageView ivStagePraise,
            TextView timeText,
            TextView countText, RecyclerView listView, LinearLayout actionLayout, TextView infoText, TextView detailText,
            TextView ivChangeStage,
            View divider) {
        // The binding component, view and local field count go to ViewDataBinding first, as Java
        // requires, before any view field is assigned.
        super(bindingComponent, view, localFieldCount);
        this.cbShuffling = cbShuffling;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.ivCloseAllMic = ivCloseAllMic;
        this.ivOpenAllMic = ivOpenAllMic;
        this.ivResignEnMasse = ivResignEnMasse;
        this.ivStagePraise = ivStagePraise;
        this.timeText = timeText;
        this.countText = countText;
        this.listView = listView;
        this.actionLayout = actionLayout;
        this.infoText = infoText;
        this.detailText = detailText;
        this.ivChangeStage = ivChangeStage;
        this.divider = divider;
    }
}
