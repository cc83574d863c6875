/*
 * Binds a histogram layout with a ConstraintLayout root to eleven id-matched views, among them a
 * HistogramGraphView, and passes them to HistogramPanelBinding; there are no variables or
 * includes. The static map sends each resource id to a slot of the twelve-slot array that
 * mapBindings fills. The private constructor casts and reorders those slots for the superclass,
 * keeps slot 0 as the root and ends by invalidating. Only the dirty flag changes afterwards:
 * invalidateAll sets it and schedules a rebind, executeBindings clears it and hasPendingBindings
 * tests it.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalroren.common.view.HistogramGraphView;
import com.lanrivex.res.ResourceIds;

public class HistogramBinding extends HistogramPanelBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdToIndex;

    static {
        includes = null;
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(ResourceIds.resLowerV, 1);
        viewIdToIndex.put(ResourceIds.resLowerY, 2);
        viewIdToIndex.put(ResourceIds.resLowerX, 3);
        viewIdToIndex.put(ResourceIds.resLowerZ, 4);
        viewIdToIndex.put(ResourceIds.resLowerI, 5);
        viewIdToIndex.put(ResourceIds.resLowerH, 6);
        viewIdToIndex.put(ResourceIds.resLowerJ, 7);
        viewIdToIndex.put(ResourceIds.resLowerL, 8);
        viewIdToIndex.put(ResourceIds.resLowerK, 9);
        viewIdToIndex.put(ResourceIds.resLowerM, 10);
        // resLowerO maps to slot 11, which the constructor casts to HistogramGraphView and passes
        // as the seventh view argument.
        viewIdToIndex.put(ResourceIds.resLowerO, 11);
    }

    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public HistogramBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 12, includes, viewIdToIndex));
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

    private HistogramBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not the slot order, so slot 6 comes
        // first. Each cast must match the view type found in the tree, or construction throws
        // ClassCastException.
        super(component, root, 0,
                (TextView) bindings[6],
                (ConstraintLayout) bindings[5],
                (TextView) bindings[7],
                (TextView) bindings[9],
                (ConstraintLayout) bindings[8],
                (TextView) bindings[10],
                (HistogramGraphView) bindings[11],
                (ConstraintLayout) bindings[1],
                (TextView) bindings[3],
                (ConstraintLayout) bindings[2],
                (TextView) bindings[4]);
        this.rootLayout = (ConstraintLayout) bindings[0];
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
