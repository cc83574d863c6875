package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Holds the title, tabs and pager views of the tab pager layout. Subclasses supply them in
 * titleText, tabLayout, viewPager order.
 */
public abstract class TabPagerBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    /**
     * Creates a new layout binding.
     */
    protected TabPagerBinding(Object bindingComponent, View view, int localFieldCount,
            TextView titleText, TabLayout tabLayout, ViewPager2 viewPager) {
        super(bindingComponent, view, localFieldCount);
        this.titleText = titleText;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
