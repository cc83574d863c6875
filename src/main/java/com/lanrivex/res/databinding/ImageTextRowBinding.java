/*
 * Binds a row layout with a LinearLayout root, an inner LinearLayout, an image and a text, and
 * gives the three child views to ListHeaderBinding. The private constructor casts a four-slot
 * array from mapBindings slot by slot, then registers the binding on the root and marks it dirty.
 * Rebinds only clear that mark, since no variables are declared.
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

import com.lanrivex.res.ViewIds;

public class ImageTextRowBinding extends ListHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // row_text takes slot 1, row_image slot 2 and row_layout slot 3; slot 0 is reserved for
        // the root.
        sViewsWithIds.put(ViewIds.row_text, 1);
        sViewsWithIds.put(ViewIds.row_image, 2);
        sViewsWithIds.put(ViewIds.row_layout, 3);
    }

    private long mDirtyFlags = -1;

    private final @NonNull
    LinearLayout mRoot;

    public ImageTextRowBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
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


    private ImageTextRowBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Arguments follow ListHeaderBinding's order: the image (slot 2), the text (slot 1), then
        // the inner layout (slot 3).
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
                , (LinearLayout) bindings[3]
        );


        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);

        setRootTag(root);
        // Sets the flag to 1 and queues the first rebind through requestRebind.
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
