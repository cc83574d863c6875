/*
 * Declares typed handles for four views of a card item: a ConstraintLayout, an icon, a title and a
 * divider. It has no inflate method, so instances come from a subclass constructor, which passes
 * the views it located in an existing root.
 */
package com.lanrivex.res.databinding;

import androidx.databinding.ViewDataBinding;

/**__Superclass:__ {@link ViewDataBinding}
 * <br>__InheritedClasses extend ItemCardBinding:__ com.lanrivex.res.databinding.ItemCardPageBinding
 **/
public abstract class ItemCardBinding extends ViewDataBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.ImageView iconView;
    public final android.widget.TextView titleView;
    public final android.view.View divider;

    /**
     * Arguments are stored in parameter order; a subclass must cast its mapped slots to match.
     */
    protected ItemCardBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.ImageView iconView
        , android.widget.TextView titleView
        , android.view.View divider
        ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleView = titleView;
        this.divider = divider;
    }



}
