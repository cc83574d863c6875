/*
 * Binds a user profile layout, rooted in a ConstraintLayout, to twelve id-matched views passed to
 * UserCardBinding: an inner ConstraintLayout, a CircleImageView, an ImageView, seven TextViews and
 * two plain Views. There are no variables or includes. mapBindings fills a thirteen-slot array
 * from the view tree using the id map. The private constructor casts the slots in the superclass's
 * parameter order, keeps slot 0 as rootLayout4 and ends by invalidating. After that only the dirty
 * flag changes: invalidateAll sets it and schedules a rebind, executeBindings clears it and
 * hasPendingBindings tests it.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velnovio.base.view.CircleImageView;
import com.lanrivex.res.ResourceIds;

public class UserProfileBinding2 extends UserCardBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdToIndex;

    static {
        includes = null;
        viewIdToIndex = new SparseIntArray();
        // resLowerE6 takes slot 1, a plain View passed as the eleventh argument, and resLowerA0
        // takes slot 2, the inner ConstraintLayout passed first.
        viewIdToIndex.put(ResourceIds.resLowerE6, 1);
        viewIdToIndex.put(ResourceIds.resLowerA0, 2);
        viewIdToIndex.put(ResourceIds.resLowerF6, 3);
        viewIdToIndex.put(ResourceIds.resW4, 4);
        viewIdToIndex.put(ResourceIds.resG4, 5);
        viewIdToIndex.put(ResourceIds.resE1, 6);
        viewIdToIndex.put(ResourceIds.resC5, 7);
        viewIdToIndex.put(ResourceIds.resR4, 8);
        viewIdToIndex.put(ResourceIds.resO1, 9);
        viewIdToIndex.put(ResourceIds.resLowerU5, 10);
        viewIdToIndex.put(ResourceIds.resLowerN5, 11);
        viewIdToIndex.put(ResourceIds.resLowerO5, 12);
    }

    private final ConstraintLayout rootLayout4;
    private long dirtyFlags = -1L;

    public UserProfileBinding2(DataBindingComponent component, View root) {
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

    private UserProfileBinding2(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0,
                (ConstraintLayout) bindings[2],
                (CircleImageView) bindings[6],
                (ImageView) bindings[9],
                (TextView) bindings[5],
                (TextView) bindings[8],
                (TextView) bindings[4],
                (TextView) bindings[11],
                (TextView) bindings[12],
                (TextView) bindings[10],
                (TextView) bindings[7],
                (View) bindings[1],
                (View) bindings[3]);
        this.rootLayout4 = (ConstraintLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag replaces the layout marker with this
        // binding, so the binding can be looked up from the root view.
        this.rootLayout4.setTag(null);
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
