/*
 * Binds a layout of a header, tab strip, title and MainViewPager under a RelativeLayout root to
 * the fields of MainPagerBinding, with no variables or observed data. Construction maps five
 * slots, passes four children to the superclass, keeps the root itself here and schedules a first
 * pass. executeBindings() only clears dirtyFlags, so hasPendingBindings() reports true from
 * construction until that pass runs.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.zalroren.common.view.MainViewPager;
import com.lanrivex.res.ResourceIds;

public class MainViewPagerBinding extends MainPagerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 1 to 4, and slot 0 is the root RelativeLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view id -> slot in the bindings array
    static {
        sViewsWithIds.put(ResourceIds.mainHeaderLayout, 1);
        sViewsWithIds.put(ResourceIds.mainTabLayout, 2);
        sViewsWithIds.put(ResourceIds.mainTitleText, 3);
        sViewsWithIds.put(ResourceIds.mainViewPager, 4);
    }

    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1L;

    public MainViewPagerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 is the four id slots plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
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
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private MainViewPagerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passed in superclass order: pager 4, title 3, header 1, tabs 2.
        super(bindingComponent, root, 0
                , (MainViewPager) bindings[4]
                , (TextView) bindings[3]
                , (ConstraintLayout) bindings[1]
                , (TabLayout) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's plain tag, which mapBindings used to place it in slot 0, before
        // setRootTag links root to this binding.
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
