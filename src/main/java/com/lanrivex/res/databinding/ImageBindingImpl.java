/*
 * Binds a ConstraintLayout root and two ImageViews for ImageBinding. mapBindings gathers the views
 * and the private constructor assigns them. A dirty flag tracks whether a rebind is pending,
 * although no values are ever bound.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ImageBindingImpl extends ImageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.imageEnd, 1);
        // imageStart is mapped after imageEnd, so it gets slot 2.
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.imageStart, 2);
    }

    private final ConstraintLayout mBoundView0;
    private long mDirtyFlags = -1L;

    public ImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 3: root slot 0 plus slots 1 and 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes first because the base constructor takes imageStart before imageEnd;
        // swapping the two would silently exchange the fields.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[1]);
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
        // Returns true for any id and keeps no value, so nothing is bound from the variable.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
