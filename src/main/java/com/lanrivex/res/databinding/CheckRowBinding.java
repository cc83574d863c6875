/*
 * Concrete binding for the check row: it finds the root LinearLayout, the checkbox and two labels
 * by view id, hands the three child views to CheckRowBaseBinding and tags the root with itself. It
 * binds no variables or observables, so the dirty-flag methods only record whether a rebind is
 * pending.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ViewIds;

public class CheckRowBinding extends CheckRowBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    private final LinearLayout rootLayout;

    private long dirtyFlags;

    static {
        // Maps each view id to its slot in the array from mapBindings; slot 0 is left for the
        // root, so the three ids take slots 1 to 3 and the array size is 4.
        SparseIntArray viewIntArray = new SparseIntArray();
        viewIdMap = viewIntArray;
        viewIntArray.put(ViewIds.rowCheckBox, 1);
        viewIntArray.put(ViewIds.rowPrimaryText, 2);
        viewIntArray.put(ViewIds.rowSecondaryText, 3);
    }

    public CheckRowBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, includes, viewIdMap));
    }

    private CheckRowBinding(DataBindingComponent bindingComponent, View view, Object[] map) {
        super(bindingComponent, view, 0, (CheckBox) map[1], (TextView) map[2], (TextView) map[3]);

        // Any nonzero value marks pending work; invalidateAll below replaces this with 1L and
        // schedules the first executeBindings.
        this.dirtyFlags = -1L;

        this.rootLayout = (LinearLayout) map[0];
        // Clears the layout tag that mapBindings matched on the root LinearLayout.
        this.rootLayout.setTag(null);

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
        // Accepts any variable id and value but stores nothing, so setting a variable never
        // changes the views.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
