/*
 * Creates a CustomBoardBinding from an inflated tree whose root is a FrameLayout. mapBindings
 * fills a three-slot array with the root at slot 0 and the left and right images at slots 1 and 2.
 * The private constructor casts these into the parent's fields. With no variables or observed
 * fields, the dirty flag only tracks whether executeBindings has run since the last invalidateAll.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalroren.common.view.CustomBoardImageView;
import com.lanrivex.res.ResourceIds;

public class CustomBoardBindingImpl extends CustomBoardBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.boardImageLeft, 1);
        sViewsWithIds.put(ResourceIds.boardImageRight, 2);
    }
    // views
    @NonNull
    private final FrameLayout rootFrame;

    public CustomBoardBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CustomBoardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomBoardImageView) bindings[1]
            , (CustomBoardImageView) bindings[2]
            );
        // The cast throws ClassCastException if the root passed in is any view type other than
        // FrameLayout.
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Sets the flag to its single used bit and schedules executeBindings through the base class.
     * Because that pass only clears the flag, its visible effect is that hasPendingBindings
     * becomes false again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
