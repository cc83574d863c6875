/*
 * Abstract binding for an info card: it exposes a title, two icons, five further text views and a
 * ConstraintLayout as public final fields. A subclass fills them once through the constructor, and
 * the ConstraintLayout passed as rootContainer is stored in userState.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class InfoCardBaseBinding extends ViewDataBinding {

    public final TextView titleText;

    public final ImageView leftIcon;

    public final ImageView rightIcon;

    public final TextView labelText;

    public final TextView valueText;

    public final TextView unitText;

    public final TextView hintText;

    public final TextView detailText;

    public final ConstraintLayout userState;

    /**
     * Each argument is assigned to one field by position only, so a subclass that passes views in
     * the wrong order puts them in the wrong fields without any error.
     */
    protected InfoCardBaseBinding(Object obj, View view, int localFieldCount, TextView headingLabel, ImageView symbolA, ImageView symbolB, TextView descriptionLabel, TextView valueLabel, TextView unitLabel, TextView noteLabel, TextView detailLabel, ConstraintLayout rootContainer) {
        super(obj, view, localFieldCount);

        this.titleText = headingLabel;
        this.leftIcon = symbolA;
        this.rightIcon = symbolB;
        this.labelText = descriptionLabel;
        this.valueText = valueLabel;
        this.unitText = unitLabel;
        this.hintText = noteLabel;
        this.detailText = detailLabel;
        this.userState = rootContainer;
    }
}
