package com.velnovio.base.android;

import com.google.android.material.tabs.TabLayout;

import kotlin.h;

/**
 * Overrides c with an empty body, so subclasses override only what they use.
 */
@h
public class TabSelectListener implements TabLayout.d {
    @Override
    public void c(TabLayout.g tab) {

    }
}
