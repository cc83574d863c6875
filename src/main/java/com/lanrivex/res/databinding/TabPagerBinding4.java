/*
 * Declares typed handles for an icon, a TabLayout, a RelativeLayout title container and a
 * ViewPager2, which subclasses pass through the protected constructor. It has no inflate method,
 * so instances come from constructing a subclass over an existing root.
 */
package com.lanrivex.res.databinding;

import androidx.databinding.ViewDataBinding;

/**__Superclass:__ {@link ViewDataBinding}
 * <br>__InheritedClasses extend TabPagerBinding4:__ com.lanrivex.res.databinding.TabPagerFirstBinding,com.lanrivex.res.databinding.TabPagerSecondBinding
 **/
public abstract class TabPagerBinding4 extends androidx.databinding.ViewDataBinding {
    public final android.widget.ImageView cloudBtnStandard;
    public final com.google.android.material.tabs.TabLayout tabs;
    public final android.widget.RelativeLayout titleContainer;
    public final androidx.viewpager2.widget.ViewPager2 pager;

    /**
     * Stores the views in parameter order; each subclass casts its mapped slots to match.
     */
    protected TabPagerBinding4(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageView cloudBtnStandard
        , com.google.android.material.tabs.TabLayout tabs
        , android.widget.RelativeLayout titleContainer
        , androidx.viewpager2.widget.ViewPager2 pager
        ) {
        super(bindingComponent, root, localFieldCount);
        this.cloudBtnStandard = cloudBtnStandard;
        this.tabs = tabs;
        this.titleContainer = titleContainer;
        this.pager = pager;
    }



}
