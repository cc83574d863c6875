/*
 * Concrete binding for the icon frame layout: mapBindings finds the root FrameLayout and one image
 * by id, and both go straight to IconFrameBaseBinding. With no variables or observed fields, its
 * methods only maintain a dirty flag for pending rebinds.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ViewIds;

public class IconFrameBinding extends IconFrameBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    private long dirtyFlags;

    static {
        // Slot 0 is the root frame, so one id plus the root gives the array size 2.
        SparseIntArray viewIntArray = new SparseIntArray();
        viewIdMap = viewIntArray;
        viewIntArray.put(ViewIds.frameIconImage, 1);
    }

    public IconFrameBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, includes, viewIdMap));
    }

    private IconFrameBinding(DataBindingComponent bindingComponent, View view, Object[] map) {
        super(bindingComponent, view, 0, (AppCompatImageView) map[1], (FrameLayout) map[0]);

        this.dirtyFlags = -1L;

        // The root is reached through the inherited iconFrame field, which holds map[0]; its
        // layout tag is cleared before setRootTag tags the view with this binding.
        this.iconFrame.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells ViewDataBinding that no rebind is needed; with a local field count
        // of 0 there are no fields to observe.
        return false;
    }
}
