/*
 * Declares typed handles for a MainViewPager, a title, a container and a TabLayout, plus static
 * inflate methods for LayoutIds.mainPager. The inflate methods take no parent, so the returned
 * root is detached and the caller must attach it.
 */
package com.lanrivex.res.databinding;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**__Superclass:__ {@link ViewDataBinding}
 **/
public abstract class MainPagerBinding extends ViewDataBinding {
    public final com.zalroren.common.view.MainViewPager viewPager;
    public final android.widget.TextView titleView;
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    public final com.google.android.material.tabs.TabLayout resultTab;

    protected MainPagerBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , com.zalroren.common.view.MainViewPager viewPager
        , android.widget.TextView titleView
        , androidx.constraintlayout.widget.ConstraintLayout container
        , com.google.android.material.tabs.TabLayout resultTab
        ) {
        super(bindingComponent, root, localFieldCount);
        this.viewPager = viewPager;
        this.titleView = titleView;
        this.container = container;
        this.resultTab = resultTab;
    }



    /**
     * Uses the default component held by DataBindingUtil.
     */
    public static MainPagerBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    // Inflates the layout with an explicit binding component.
    @Deprecated
    public static MainPagerBinding inflate(android.view.LayoutInflater inflater, Object bindingComponent) {
        // With a null parent and false attachToRoot, the view is built without container layout
        // parameters and is returned unattached.
        return (MainPagerBinding)ViewDataBinding.inflateInternal(inflater, com.lanrivex.res.LayoutIds.mainPager, null, false, bindingComponent);
    }

}
