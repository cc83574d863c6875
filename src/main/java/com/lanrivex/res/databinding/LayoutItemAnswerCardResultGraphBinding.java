/*
 * Abstract binding holding three plain Views and two TextViews; its inflate methods create the
 * concrete subclass for LayoutIds.dividerText with no parent, the one-argument form supplying the
 * default component to the deprecated two-argument form.
 */
package com.lanrivex.res.databinding;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**__Superclass:__ {@link ViewDataBinding}
 * <br>__InheritedClasses extend LayoutItemAnswerCardResultGraphBinding:__ com.lanrivex.res.databinding.DividerTextPageBinding
 **/
public abstract class LayoutItemAnswerCardResultGraphBinding extends ViewDataBinding {
    /**
     * The three divider views share the type View and are assigned in parameter order, so only
     * position tells them apart.
     */
    public final android.view.View dividerTop;
    public final android.view.View dividerMiddle;
    public final android.view.View dividerBottom;
    public final android.widget.TextView titleView;
    public final android.widget.TextView subtitleView;

    protected LayoutItemAnswerCardResultGraphBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.view.View dividerTop
        , android.view.View dividerMiddle
        , android.view.View dividerBottom
        , android.widget.TextView titleView
        , android.widget.TextView subtitleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.dividerTop = dividerTop;
        this.dividerMiddle = dividerMiddle;
        this.dividerBottom = dividerBottom;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }



    public static LayoutItemAnswerCardResultGraphBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    // Inflates the layout with an explicit binding component.
    @Deprecated
    public static LayoutItemAnswerCardResultGraphBinding inflate(android.view.LayoutInflater inflater, Object bindingComponent) {
        // A null parent with attachToRoot false returns a detached root without parent layout
        // params; the caller must add binding.getRoot() to a container for it to show.
        return (LayoutItemAnswerCardResultGraphBinding)ViewDataBinding.inflateInternal(inflater, com.lanrivex.res.LayoutIds.dividerText, null, false, bindingComponent);
    }

}
