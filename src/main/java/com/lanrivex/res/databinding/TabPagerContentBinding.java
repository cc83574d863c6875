/*
 * Holds final references to a title TextView, a TabLayout and a ViewPager2, stored by the
 * constructor after it forwards the base arguments to ViewDataBinding. Subclasses must pass the
 * views in the order title, tabs, pager.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public abstract class TabPagerContentBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    /**
     * Creates a new layout binding.
     */
    protected TabPagerContentBinding(Object bindingComponent, View view, int localFieldCount,
            TextView titleText, TabLayout tabLayout, ViewPager2 viewPager) {
        super(bindingComponent, view, localFieldCount);
        this.titleText = titleText;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
