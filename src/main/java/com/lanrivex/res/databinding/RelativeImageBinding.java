/*
 * Binds a RelativeLayout root and one AppCompatImageView for BadgeLayoutBaseBinding. The root from
 * slot 0 is passed to the base constructor instead of being kept in a private field, and the
 * inherited badgeLayout has its tag cleared. It then follows a dirty-flag cycle in which no values
 * are bound.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public class RelativeImageBinding extends BadgeLayoutBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only one id is mapped, so slot 1 is the image.
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.badgeImage, 1);
    }

    private long mDirtyFlags = -1L;

    public RelativeImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 2: root slot 0 and image slot 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private RelativeImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The image comes before the root in the base parameter order.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[1], (RelativeLayout) bindings[0]);
        badgeLayout.setTag(null);
        setRootTag(root);
        // Requests a first pass even though mDirtyFlags already starts non-zero.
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
