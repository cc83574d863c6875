/*
 * Binds the list detail layout, rooted in a ConstraintLayout, to the eight views that
 * ListBaseBinding declares, with no variables and no includes. mapBindings fills a nine-slot array
 * from the view tree using the id map. The private constructor casts those slots into the base
 * fields, keeps slot 0 as the root, tags the root with this binding and marks it dirty. From then
 * on only the dirty flag changes: invalidateAll sets it and schedules a rebind, executeBindings
 * clears it and hasPendingBindings tests it.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivex.res.ResourceIds;

public class ListDetailBinding extends ListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdToIndex;

    static {
        includes = null;
        viewIdToIndex = new SparseIntArray();
        // Slot numbers decide the field: resC3 goes to slot 8 and becomes resultDetailList, resB3
        // goes to slot 1 and becomes bottomBar, and resS2 goes to slot 7 and becomes topBar.
        viewIdToIndex.put(ResourceIds.resB3, 1);
        viewIdToIndex.put(ResourceIds.resLowerL1, 2);
        viewIdToIndex.put(ResourceIds.resC2, 3);
        viewIdToIndex.put(ResourceIds.resH, 4);
        viewIdToIndex.put(ResourceIds.resLowerG, 5);
        viewIdToIndex.put(ResourceIds.resN5, 6);
        viewIdToIndex.put(ResourceIds.resS2, 7);
        viewIdToIndex.put(ResourceIds.resC3, 8);
    }

    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public ListDetailBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 9, includes, viewIdToIndex));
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

    private ListDetailBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0,
                (TextView) bindings[5],
                (TextView) bindings[4],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (LinearLayout) bindings[7],
                (LinearLayout) bindings[1],
                (RecyclerView) bindings[8],
                (FrameLayout) bindings[6]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The field initializer already set every flag bit, but this call fixes the value at 1 and
        // asks for the first rebind.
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
