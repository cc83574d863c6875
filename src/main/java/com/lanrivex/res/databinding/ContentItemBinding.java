/*
 * Binds a view tree with a ConstraintLayout root to twelve id-matched child views, with no layout
 * variables and no included layouts. The static map gives each resource id a slot in the array
 * that ViewDataBinding.mapBindings fills from the tree. The private constructor casts those slots,
 * hands them to DetailInfoBinding, keeps slot 0 as the root and marks everything dirty. After that
 * the dirty flag is the only state: invalidateAll sets it and schedules a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is nonzero.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ResourceIds;

public class ContentItemBinding extends DetailInfoBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdToIndex;

    static {
        includes = null;
        // Slot 0 is not in this map because it holds the root, so ids fill slots 1 to 12. For
        // example, resC0 goes to slot 1, which the private constructor passes as the fourth view
        // argument.
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(ResourceIds.resC0, 1);
        viewIdToIndex.put(ResourceIds.resF0, 2);
        viewIdToIndex.put(ResourceIds.resLowerV0, 3);
        viewIdToIndex.put(ResourceIds.resLowerW0, 4);
        viewIdToIndex.put(ResourceIds.resE3, 5);
        viewIdToIndex.put(ResourceIds.resLowerQ2, 6);
        viewIdToIndex.put(ResourceIds.resN1, 7);
        viewIdToIndex.put(ResourceIds.resA5, 8);
        viewIdToIndex.put(ResourceIds.resH0, 9);
        viewIdToIndex.put(ResourceIds.resLowerT0, 10);
        viewIdToIndex.put(ResourceIds.resG0, 11);
        viewIdToIndex.put(ResourceIds.resX0, 12);
    }

    private final ConstraintLayout rootLayout;
    /**
     * The initializer sets every bit, but the constructor's closing invalidateAll replaces this
     * with 1 before the object is handed out.
     */
    private long dirtyFlags = -1L;

    public ContentItemBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 13, includes, viewIdToIndex));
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

    private ContentItemBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0,
                (TextView) bindings[10],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[11],
                (ConstraintLayout) bindings[9],
                (View) bindings[12],
                (ImageView) bindings[7],
                (LinearLayout) bindings[6],
                (FrameLayout) bindings[5],
                (TextView) bindings[8]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the tag drops the marker that mapBindings used to find the root. setRootTag
        // then stores this binding on root, so it can be fetched from the view.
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
