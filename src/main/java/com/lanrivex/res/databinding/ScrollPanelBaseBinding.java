/*
 * Abstract binding for a scrolling panel: it exposes the ConstraintLayout root, a header image, an
 * inner ConstraintLayout, the ScrollView and a title TextView as public final fields. A subclass
 * passes the five views once, in that order, to the protected constructor.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ScrollPanelBaseBinding extends ViewDataBinding {

    public final ConstraintLayout constraintRoot;

    public final ImageView headerImage;

    public final ConstraintLayout contentLayout;

    public final ScrollView scrollView;

    public final TextView titleText;

    protected ScrollPanelBaseBinding(Object obj, View view, int localFieldCount, ConstraintLayout rootLayout, ImageView headerImg, ConstraintLayout innerLayout, ScrollView scrollContainer, TextView titleLine) {
        super(obj, view, localFieldCount);

        this.constraintRoot = rootLayout;
        this.headerImage = headerImg;
        this.contentLayout = innerLayout;
        this.scrollView = scrollContainer;
        this.titleText = titleLine;
    }
}
