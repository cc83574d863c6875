/*
 * Binds a LinearLayout-rooted layout holding a TabLayout, a TextView and a ViewPager2, passing the
 * three to TabPagerContentBinding; there are no variables or includes. mapBindings fills a
 * four-slot array from the view tree using the id map. The private constructor casts the slots,
 * keeps slot 0 as the root, tags the root with this binding and invalidates. Afterwards the dirty
 * flag is the only state: invalidateAll sets it, executeBindings clears it and hasPendingBindings
 * reads it.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanrivex.res.ResourceIds;

public class TabPagerBinding6 extends TabPagerContentBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdToIndex;

    static {
        includes = null;
        viewIdToIndex = new SparseIntArray();
        // resS3 goes to slot 1 (the TabLayout), resLowerF0 to slot 2 (the TextView) and resLowerH6
        // to slot 3 (the ViewPager2). The constructor passes them to the superclass in the order
        // 2, 1, 3.
        viewIdToIndex.put(ResourceIds.resS3, 1);
        viewIdToIndex.put(ResourceIds.resLowerF0, 2);
        viewIdToIndex.put(ResourceIds.resLowerH6, 3);
    }

    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public TabPagerBinding6(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, includes, viewIdToIndex));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private TabPagerBinding6(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0,
                (TextView) bindings[2],
                (TabLayout) bindings[1],
                (ViewPager2) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
