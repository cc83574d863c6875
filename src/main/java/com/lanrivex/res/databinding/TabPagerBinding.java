/*
 * Holds the TabLayout and the ViewPager2 of a tab pager layout in public final fields, set once by
 * a subclass through the protected constructor; nothing here connects the two views.
 */
package com.lanrivex.res.databinding;

import androidx.databinding.ViewDataBinding;

public abstract class TabPagerBinding extends ViewDataBinding {
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final androidx.viewpager2.widget.ViewPager2 pager;

    protected TabPagerBinding(Object _bindingComponent,
        android.view.View rootView,
        int _localFieldCount,
        com.google.android.material.tabs.TabLayout tabLayout,
        androidx.viewpager2.widget.ViewPager2 pager) {
        super(_bindingComponent, rootView, _localFieldCount);
        this.tabLayout = tabLayout;
        this.pager = pager;
    }
}
