/*
 * Builds LinearConstraintBinding from a tree whose root is a ConstraintLayout. mapBindings places
 * the root at slot 0 and six id-mapped views at slots 1 to 6. The private constructor casts them
 * into the base fields, and invalidateAll schedules a pass that only resets mDirtyFlags.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class LinearConstraintBindingImpl extends LinearConstraintBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.constraintTop, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.textTitle, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.imageIcon, 3);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.constraintBottom, 4);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.imageBadge, 5);
        // linearRoot is a mapped child at slot 6, not the root; the root is the ConstraintLayout
        // kept in mBoundView0.
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.linearRoot, 6);
    }

    private final ConstraintLayout mBoundView0;
    private long mDirtyFlags = -1L;

    public LinearConstraintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 7 is the root slot plus slots 1 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LinearConstraintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked order: slot 6 becomes linearRoot, 1 constraintTop, 4 constraintBottom, 2
        // textTitle, 3 imageIcon and 5 imageBadge, matching the base parameters.
        super(bindingComponent, root, 0, (LinearLayout) bindings[6], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[4], (TextView) bindings[2], (ImageView) bindings[3], (ImageView) bindings[5]);
        mBoundView0 = (ConstraintLayout) bindings[0];
        mBoundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reading under the same lock that invalidateAll and executeBindings use keeps this
            // check consistent with a concurrent change.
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
