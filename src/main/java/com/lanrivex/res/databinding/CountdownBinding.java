/*
 * Declares typed view references for the countdown layout: a HeartCountDownView, a
 * DotsLoadingView, a content ConstraintLayout, three text views and a footer LinearLayout. A
 * concrete subclass finds these views in the inflated tree and passes them to the protected
 * constructor, which stores each one in a public final field.
 */
package com.lanrivex.res.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CountdownBinding extends ViewDataBinding {
    public final com.velnovio.framework.view.HeartCountDownView heartCountdown;
    public final com.zalroren.common.view.DotsLoadingView loadingDots;
    public final ConstraintLayout contentLayout;
    public final android.widget.TextView primaryText;
    public final android.widget.TextView secondaryText;
    public final android.widget.TextView tertiaryText;
    public final android.widget.LinearLayout footerLayout;

    /**
     * Arguments are matched by position. The three TextView parameters share a type, so swapping
     * them in a subclass compiles but shows text in the wrong view.
     */
    protected CountdownBinding(Object _bindingComponent,
        android.view.View rootView,
        int _localFieldCount,
        com.velnovio.framework.view.HeartCountDownView heartCountdown,
        com.zalroren.common.view.DotsLoadingView loadingDots,
        ConstraintLayout contentLayout,
        android.widget.TextView primaryText,
        android.widget.TextView secondaryText,
        android.widget.TextView tertiaryText,
        android.widget.LinearLayout footerLayout) {
        super(_bindingComponent, rootView, _localFieldCount);
        this.heartCountdown = heartCountdown;
        this.loadingDots = loadingDots;
        this.contentLayout = contentLayout;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.footerLayout = footerLayout;
    }
}
