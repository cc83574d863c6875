/*
 * Abstract base holding final references to a LinearLayout, two ConstraintLayouts, a title and two
 * images, for a generated subclass to supply.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LinearConstraintBinding extends ViewDataBinding {

    public final ConstraintLayout constraintBottom;

    public final ConstraintLayout constraintTop;

    public final ImageView imageBadge;

    public final ImageView imageIcon;

    public final LinearLayout linearRoot;

    public final TextView textTitle;

    /**
     * The parameters start with linearRoot, then the top and bottom containers, title, icon and
     * badge. This differs from the field declaration order, and arguments are matched by position
     * only.
     */
    protected LinearConstraintBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout linearRoot, ConstraintLayout constraintTop, ConstraintLayout constraintBottom, TextView textTitle, ImageView imageIcon, ImageView imageBadge) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearRoot = linearRoot;
        this.constraintTop = constraintTop;
        this.constraintBottom = constraintBottom;
        this.textTitle = textTitle;
        this.imageIcon = imageIcon;
        this.imageBadge = imageBadge;
    }

}
