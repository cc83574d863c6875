/*
 * Binds an overlay layout to AbstractFrameBinding. The ConstraintLayout root and five views with
 * ids are mapped into a six-slot array, and each id view fills one of the parent's fields. The
 * binding has no variables and no observed fields, so its rebind only clears a dirty flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.R;

public class OverlayFrameBinding extends AbstractFrameBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.overlay_content_layout, 1);
        sViewsWithIds.put(R.id.overlay_content_frame, 2);
        sViewsWithIds.put(R.id.overlay_left_icon, 3);
        // Slot 4, overlay_background, becomes backgroundView, the parent's first field, even
        // though it is mapped fourth here.
        sViewsWithIds.put(R.id.overlay_background, 4);
        sViewsWithIds.put(R.id.overlay_right_icon, 5);
    }

    // views
    private final ConstraintLayout rootLayout;

    public OverlayFrameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OverlayFrameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4, 1, 2, 3 and 5 go to backgroundView, contentLayout, contentFrame, leftIcon and
        // rightIcon in that order; slots 3 and 5 are both ImageView, so swapping them compiles.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
        );
        // The root, slot 0, is a different ConstraintLayout from contentLayout, which is slot 1.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
