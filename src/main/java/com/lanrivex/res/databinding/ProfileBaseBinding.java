/*
 * Holds a profile-style layout's views: title, name, time and count texts, an avatar with a badge,
 * several rows, a share icon, and includedText, a nested binding for an included layout. The
 * constructor runs the ViewDataBinding setup and stores each reference. A subclass such as
 * PraiseBinding finds the views and passes them in.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.velnovio.base.view.CircleImageView;

public abstract class ProfileBaseBinding extends ViewDataBinding {

    public final TextView titleView;
    /**
     * This field is a binding rather than a view, and PraiseBinding forwards the lifecycle owner,
     * invalidation, execution and pending checks to it so that it refreshes with this binding.
     */
    public final AbstractTextBinding includedText;
    public final RelativeLayout headerRow;
    public final TextView nameView;
    public final RelativeLayout topRow;
    public final ImageView avatarBadge;
    public final CircleImageView avatar;
    public final RelativeLayout infoRow;
    public final TextView timeView;
    public final LinearLayout actionRow;
    public final TextView countView;
    public final ImageView shareIcon;

    protected ProfileBaseBinding(Object bindingComponent, View root,
            int localFieldCount,
            TextView titleView,
            AbstractTextBinding includedText,
            RelativeLayout headerRow,
            TextView nameView,
            RelativeLayout topRow,
            ImageView avatarBadge,
            CircleImageView avatar,
            RelativeLayout infoRow,
            TextView timeView,
            LinearLayout actionRow,
            TextView countView,
            ImageView shareIcon) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.includedText = includedText;
        this.headerRow = headerRow;
        this.nameView = nameView;
        this.topRow = topRow;
        this.avatarBadge = avatarBadge;
        this.avatar = avatar;
        this.infoRow = infoRow;
        this.timeView = timeView;
        this.actionRow = actionRow;
        this.countView = countView;
        this.shareIcon = shareIcon;
    }
}
