/*
 * Declares typed handles for an icon and two text views of the item-title layout, plus static
 * inflate methods. inflate resolves LayoutIds.itemTitle through ViewDataBinding.inflateInternal
 * and casts the result. Otherwise a subclass supplies the views through the protected constructor.
 */
package com.lanrivex.res.databinding;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**__Superclass:__ {@link ViewDataBinding}
 * <br>__InheritedClasses extend ItemTitleBinding:__ com.lanrivex.res.databinding.ItemTitlePageBinding
 **/
public abstract class ItemTitleBinding extends ViewDataBinding {
    public final android.widget.ImageView iconView;
    public final android.widget.TextView titleView;
    public final android.widget.TextView subtitleView;

    /**
     * Arguments are stored in this order: icon, title, subtitle.
     */
    protected ItemTitleBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageView iconView
        , android.widget.TextView titleView
        , android.widget.TextView subtitleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }



    /**
     * Uses the default component held by DataBindingUtil. attachToRoot decides whether the new
     * view is added to root.
     */
    public static ItemTitleBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    // Inflates the layout with an explicit binding component.
    @Deprecated
    public static ItemTitleBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // A null root with attachToRoot false gives a detached view with no parent layout
        // parameters.
        return (ItemTitleBinding)ViewDataBinding.inflateInternal(inflater, com.lanrivex.res.LayoutIds.itemTitle, root, attachToRoot, bindingComponent);
    }

}
