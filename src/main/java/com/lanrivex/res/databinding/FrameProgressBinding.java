/*
 * Binds a FrameLayout-rooted progress panel for ProgressPanelBaseBinding: a container, a progress
 * bar, a count text and an icon. The public constructor locates these views by id, and the private
 * one casts them and passes them on. A single dirty flag is then set by invalidateAll and cleared
 * by executeBindings, which binds no values.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class FrameProgressBinding extends ProgressPanelBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.progressContainer, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.progressBar, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.progressCount, 3);
        // These progress ids are also used by HeartCountDownBindingImpl, but slots are per class:
        // progressIcon is slot 4 here and slot 6 there.
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.progressIcon, 4);
    }

    private final FrameLayout mBoundView0;
    private long mDirtyFlags = -1L;

    public FrameProgressBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FrameProgressBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in base constructor order, not slot order: slot 1 as ConstraintLayout, then
        // 4, 3 and 2.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (ImageView) bindings[4], (TextView) bindings[3], (ProgressBar) bindings[2]);
        mBoundView0 = (FrameLayout) bindings[0];
        mBoundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only marks the binding clean.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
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
