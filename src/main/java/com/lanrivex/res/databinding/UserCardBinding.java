/*
 * Holds final references to twelve views of a user card layout: an avatar, an icon, several text
 * views and two dividers. The constructor forwards the base arguments to ViewDataBinding and
 * stores each view in the field named after its parameter, so the subclass call alone fixes which
 * layout view each field holds.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.velnovio.base.view.CircleImageView;

public abstract class UserCardBinding extends ViewDataBinding {
    /**
     * This is not the binding root: UserCardDetailBinding fills it from userCardLayout at slot 2
     * and keeps slot 0 separately.
     */
    public final ConstraintLayout rootLayout;
    public final CircleImageView avatarImage;
    public final ImageView iconImage;
    public final TextView nameText;
    public final TextView idText;
    public final TextView levelText;
    /**
     * UserCardDetailBinding fills this from userTimeText, and tvReport from userAgeText.
     */
    public final TextView tvPlayback;
    public final TextView genderText;
    public final TextView tvReport;
    public final TextView summaryText;
    public final View divider1;
    public final View divider2;

    /**
     * Creates a new layout binding.
     */
    protected UserCardBinding(Object bindingComponent, View view, int localFieldCount,
            ConstraintLayout rootLayout, CircleImageView avatarImage, ImageView iconImage, TextView nameText,
            TextView idText,
            TextView levelText, TextView tvPlayback, TextView genderText, TextView tvReport, TextView summaryText,
            View divider1,
            View divider2) {
        super(bindingComponent, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.idText = idText;
        this.levelText = levelText;
        this.tvPlayback = tvPlayback;
        this.genderText = genderText;
        this.tvReport = tvReport;
        this.summaryText = summaryText;
        this.divider1 = divider1;
        this.divider2 = divider2;
    }
}
