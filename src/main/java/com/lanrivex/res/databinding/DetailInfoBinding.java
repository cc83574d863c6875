/*
 * Holds final references to twelve views of one inflated layout, so callers reach them directly
 * instead of searching the tree. The constructor forwards bindingComponent, view and
 * localFieldCount to ViewDataBinding and stores each view argument unchanged. A concrete subclass
 * decides which view goes to which parameter, and a null argument simply leaves that field null.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class DetailInfoBinding extends ViewDataBinding {
    public final TextView nameText;
    public final TextView valueText;
    public final TextView labelText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView courseTime;
    public final ConstraintLayout contentLayout;
    public final View divider;
    public final ImageView iconImage;
    public final LinearLayout actionLayout;
    public final FrameLayout frameLayout;
    public final TextView footerText;

    /**
     * Creates a new layout binding.
     */
    protected DetailInfoBinding(Object bindingComponent, View view, int localFieldCount, TextView nameText,
            TextView valueText, TextView labelText,
            TextView titleText, TextView subtitleText, TextView courseTime, ConstraintLayout contentLayout, View divider,
            ImageView iconImage,
            LinearLayout actionLayout, FrameLayout frameLayout, TextView footerText) {
        // localFieldCount sizes the base class's table of observed fields, and a count of 0 means
        // nothing is observed.
        super(bindingComponent, view, localFieldCount);
        this.nameText = nameText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.courseTime = courseTime;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.iconImage = iconImage;
        this.actionLayout = actionLayout;
        this.frameLayout = frameLayout;
        this.footerText = footerText;
    }
}
