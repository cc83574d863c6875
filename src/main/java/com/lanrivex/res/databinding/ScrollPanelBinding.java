/*
 * Concrete binding for the scroll panel: mapBindings returns the root ConstraintLayout in slot 0
 * and four views by id in slots 1 to 4, and the constructor passes all five to
 * ScrollPanelBaseBinding in slot order. No variables are bound, so the remaining methods only
 * track pending rebinds through dirtyFlags.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ViewIds;

public class ScrollPanelBinding extends ScrollPanelBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    private long dirtyFlags;

    static {
        // Four ids plus the root slot give the array size 5 passed to mapBindings.
        SparseIntArray viewIntArray = new SparseIntArray();
        viewIdMap = viewIntArray;
        viewIntArray.put(ViewIds.panelHeaderImage, 1);
        viewIntArray.put(ViewIds.panelContentLayout, 2);
        viewIntArray.put(ViewIds.panelScrollView, 3);
        viewIntArray.put(ViewIds.panelTitleText, 4);
    }

    public ScrollPanelBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, includes, viewIdMap));
    }

    private ScrollPanelBinding(DataBindingComponent bindingComponent, View view, Object[] map) {
        super(bindingComponent, view, 0, (ConstraintLayout) map[0], (ImageView) map[1], (ConstraintLayout) map[2], (ScrollView) map[3], (TextView) map[4]);

        this.dirtyFlags = -1L;

        // The root is held by the inherited constraintRoot field, filled from map[0]; its layout
        // tag is cleared before setRootTag stores this binding on the view.
        this.constraintRoot.setTag(null);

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
        // of 0 there are no observed fields to report.
        return false;
    }
}
