/*
 * Holds typed references to five views: a background view, a content layout and frame, and left
 * and right icons. A concrete subclass such as OverlayFrameBinding passes them to the protected
 * constructor, which stores each in a final public field.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractFrameBinding extends ViewDataBinding {

    // views
    public final android.view.View backgroundView;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final android.widget.FrameLayout contentFrame;
    public final android.widget.ImageView leftIcon;
    public final android.widget.ImageView rightIcon;

    /**
     * leftIcon and rightIcon are both ImageView, so swapping them compiles but binds the wrong
     * icon.
     */
    protected AbstractFrameBinding(Object bindingComponent, View root, int localFieldCount
        , android.view.View backgroundView
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , android.widget.FrameLayout contentFrame
        , android.widget.ImageView leftIcon
        , android.widget.ImageView rightIcon
    ) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundView = backgroundView;
        this.contentLayout = contentLayout;
        this.contentFrame = contentFrame;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }
}
