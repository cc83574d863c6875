/*
 * Holds a tabbed screen's views: a toolbar ConstraintLayout with icons, title and avatar; header,
 * footer and bottom rows; a TabLayout with two text tabs; and a ViewPager2. It only stores
 * references handed in by a subclass after the ViewDataBinding setup, and it has no inflate
 * factory or binding logic of its own.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public abstract class TabBaseBinding extends ViewDataBinding {

    public final ImageView startIcon;
    public final ImageView endIcon;
    public final ImageView logoIcon;
    public final TextView backIcon;
    public final TextView titleView;
    public final ConstraintLayout toolbar;
    public final ImageView avatarView;
    public final ImageView moreIcon;
    public final LinearLayout headerRow;
    public final ImageView badgeView;
    public final LinearLayout footerRow;
    /**
     * This class does not link tabLayout to pager; both are only stored, so any syncing between
     * tabs and pages happens wherever the binding is used.
     */
    public final TabLayout tabLayout;
    public final TextView firstTab;
    public final TextView secondTab;
    public final ViewPager2 pager;
    public final ImageView closeIcon;
    public final LinearLayout bottomRow;

    protected TabBaseBinding(Object bindingComponent, View root,
            int localFieldCount,
            ImageView startIcon,
            ImageView endIcon,
            ImageView logoIcon,
            TextView backIcon,
            TextView titleView,
            ConstraintLayout toolbar,
            ImageView avatarView,
            ImageView moreIcon,
            LinearLayout headerRow,
            ImageView badgeView,
            LinearLayout footerRow,
            TabLayout tabLayout,
            TextView firstTab,
            TextView secondTab,
            ViewPager2 pager,
            ImageView closeIcon,
            LinearLayout bottomRow) {
        // The ViewDataBinding base is set up first, and only then are the seventeen view
        // references assigned, in parameter order.
        super(bindingComponent, root, localFieldCount);
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.logoIcon = logoIcon;
        this.backIcon = backIcon;
        this.titleView = titleView;
        this.toolbar = toolbar;
        this.avatarView = avatarView;
        this.moreIcon = moreIcon;
        this.headerRow = headerRow;
        this.badgeView = badgeView;
        this.footerRow = footerRow;
        this.tabLayout = tabLayout;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.pager = pager;
        this.closeIcon = closeIcon;
        this.bottomRow = bottomRow;
    }
}
