/*
 * Binds a list layout with a LinearLayout root holding a RecyclerView and several text and image
 * views, and hands the seven child views to CommentListBinding. mapBindings fills an eight-slot
 * array using the static id map. The private constructor reorders those slots to match the
 * superclass parameters, then tags the root and requests a first rebind. There are no variables,
 * so rebinding only clears the dirty flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivex.res.ViewIds;

public class RecyclerListBinding extends CommentListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 7 in the order listed; list_recycler, the only RecyclerView, is slot
        // 7.
        sViewsWithIds.put(ViewIds.list_title, 1);
        sViewsWithIds.put(ViewIds.list_count, 2);
        sViewsWithIds.put(ViewIds.list_icon, 3);
        sViewsWithIds.put(ViewIds.list_hint, 4);
        sViewsWithIds.put(ViewIds.list_action, 5);
        sViewsWithIds.put(ViewIds.list_label, 6);
        sViewsWithIds.put(ViewIds.list_recycler, 7);
    }

    private long mDirtyFlags = -1;

    private final @NonNull
    LinearLayout mRoot;

    public RecyclerListBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }


    private RecyclerListBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Argument order differs from slot order: list_count (slot 2) comes first, list_title
        // (slot 1) fourth and the RecyclerView (slot 7) fifth, so a change on either side needs
        // the other updated to match.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (ImageView) bindings[3]
                , (TextView) bindings[6]
                , (TextView) bindings[1]
                , (RecyclerView) bindings[7]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
        );


        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);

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
