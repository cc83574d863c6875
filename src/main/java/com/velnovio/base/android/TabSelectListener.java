package com.velnovio.base.android;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener with an empty onTabReselected, so implementers give only selected and unselected.
 */
public interface TabSelectListener extends TabLayout.OnTabSelectedListener {
    @Override
    default void onTabReselected(TabLayout.Tab tab) {

    }
}
