/*
 * Abstract base that holds fourteen view references for a profile card: a ConstraintLayout
 * container, an avatar, two images, an info row, seven text views and two dividers. Subclasses
 * build it after mapping their inflated layout, passing each view in the constructor's parameter
 * order. The constructor only stores the views in final public fields for callers to read.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.velnovio.base.view.CircleImageView;

public abstract class ProfileCardBinding2 extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout container;

    public final CircleImageView avatar;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LinearLayout infoRow;

    public final TextView nameText;

    @NonNull
    public final TextView levelText;

    public final TextView detailOne;

    public final TextView detailTwo;

    public final TextView tvCourseware;

    public final TextView detailFour;

    public final TextView detailFive;

    @NonNull
    public final View dividerTop;

    @NonNull
    public final View dividerBottom;

    /**
     * Parameters map to fields one to one in order: textView3 through textView7 fill detailOne,
     * detailTwo, tvCourseware, detailFour and detailFive. A subclass that passes these same-typed
     * views in a different order swaps them without any error.
     */
    protected ProfileCardBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , @NonNull ConstraintLayout constraintLayout
            , CircleImageView circleImageView
            , @NonNull ImageView imageView
            , @NonNull ImageView imageView2
            , @NonNull LinearLayout linearLayout
            , TextView textView
            , @NonNull TextView textView2
            , TextView textView3
            , TextView textView4
            , TextView textView5
            , TextView textView6
            , TextView textView7
            , @NonNull View view
            , @NonNull View view2) {
        // _localFieldCount goes straight to ViewDataBinding; ProfileHeaderBinding passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = constraintLayout;
        this.avatar = circleImageView;
        this.badgeImage = imageView;
        this.iconImage = imageView2;
        this.infoRow = linearLayout;
        this.nameText = textView;
        this.levelText = textView2;
        this.detailOne = textView3;
        this.detailTwo = textView4;
        this.tvCourseware = textView5;
        this.detailFour = textView6;
        this.detailFive = textView7;
        this.dividerTop = view;
        this.dividerBottom = view2;
    }


}
