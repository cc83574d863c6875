/*
 * Concrete binding for a stats item that finds the ConstraintLayout root and seven views by id and
 * hands the seven child views to StatsBaseBinding. Six are cast to TextView and the divider only
 * to View. Because no variables or observables are bound, the remaining methods just set and clear
 * a dirty flag around executeBindings.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ViewIds;

public class ItemStatsBinding extends StatsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    private final ConstraintLayout rootLayout;

    private long dirtyFlags;

    static {
        // Seven ids occupy slots 1 to 7 and the root takes slot 0, which is why mapBindings is
        // asked for 8 entries.
        SparseIntArray viewIntArray = new SparseIntArray();
        viewIdMap = viewIntArray;
        viewIntArray.put(ViewIds.headlineText, 1);
        viewIntArray.put(ViewIds.statsPrimaryValue, 2);
        viewIntArray.put(ViewIds.statsSecondaryValue, 3);
        viewIntArray.put(ViewIds.statsPrimaryLabel, 4);
        viewIntArray.put(ViewIds.statsSecondaryLabel, 5);
        viewIntArray.put(ViewIds.statsSummaryText, 6);
        viewIntArray.put(ViewIds.statsDivider, 7);
    }

    public ItemStatsBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, includes, viewIdMap));
    }

    private ItemStatsBinding(DataBindingComponent bindingComponent, View view, Object[] map) {
        // Argument positions follow StatsBaseBinding: map[5] first, then map[4], map[1], map[3],
        // map[2], map[6] and the divider map[7].
        super(bindingComponent, view, 0, (TextView) map[5], (TextView) map[4], (TextView) map[1], (TextView) map[3], (TextView) map[2], (TextView) map[6], (View) map[7]);

        this.dirtyFlags = -1L;

        this.rootLayout = (ConstraintLayout) map[0];
        // Clears the layout tag that mapBindings read from the root view.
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
            // Clearing the flag is all executeBindings does, since no variable values exist to
            // push into the views.
            this.dirtyFlags = 0L;
        }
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
