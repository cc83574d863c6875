/*
 * Builds the TabPagerContentBinding fields from a layout rooted at a LinearLayout and binds no
 * data. The public constructor maps four slots through the id table. The private constructor
 * passes the three children on, keeps the root in container, tags root with this binding and marks
 * it dirty. executeBindings() only clears dirtyFlags, so hasPendingBindings() turns false after
 * the first scheduled pass.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanrivex.res.ResourceIds;

/**
 * Linear-root variant of TabPagerContentBinding. The container is the LinearLayout at slot 0.
 */
public class TabPagerLinearBinding extends TabPagerContentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The private constructor indexes these slot numbers directly, so changing one means changing
     * the matching cast.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view id -> slot in the bindings array
    static {
        sViewsWithIds.put(ResourceIds.tabLayout, 1);
        sViewsWithIds.put(ResourceIds.pagerTitleText, 2);
        sViewsWithIds.put(ResourceIds.viewPager, 3);
    }

    private final LinearLayout container;

    private long dirtyFlags = -1L;

    public TabPagerLinearBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 is the three ids plus the LinearLayout root in slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Any non-zero value reads as pending in hasPendingBindings().
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private TabPagerLinearBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order is title, tabs, pager, as the TabPagerContentBinding constructor requires, which is
        // not slot order.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TabLayout) bindings[1]
                , (ViewPager2) bindings[3]
        );
        this.container = (LinearLayout) bindings[0];
        // Clears the plain tag mapBindings used to find the root, before setRootTag links root to
        // this binding.
        this.container.setTag(null);
        setRootTag(root);
        // The first invalidateAll() leaves dirtyFlags non-zero until executeBindings() runs.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and returns true for every id and value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With localFieldCount 0, nothing is observed, so this always reports no change.
        return false;
    }
}
