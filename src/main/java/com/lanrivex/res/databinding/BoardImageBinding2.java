/*
 * Binds a layout whose FrameLayout root holds a board image view and a text view, and passes both
 * to BoardImageBinding as typed references. The public constructor maps the inflated tree into a
 * three-slot array, and the private one casts the slots and marks the binding dirty. There are no
 * variables, so a rebind only resets the dirty flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalroren.common.view.CustomBoardImageView;
import com.lanrivex.res.ViewIds;

public class BoardImageBinding2 extends BoardImageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers index the array that mapBindings returns. Slot 0 is the root, so the two
        // ids take 1 and 2.
        sViewsWithIds.put(ViewIds.board_image, 1);
        sViewsWithIds.put(ViewIds.board_text, 2);
    }

    /**
     * Starts at -1 so the binding counts as pending before its first rebind.
     */
    private long mDirtyFlags = -1;

    private final @NonNull
    FrameLayout mRoot;

    public BoardImageBinding2(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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


    private BoardImageBinding2(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Arguments follow BoardImageBinding's order: the CustomBoardImageView from slot 1, then
        // the TextView from slot 2.
        super(bindingComponent, root, 0
                , (CustomBoardImageView) bindings[1]
                , (TextView) bindings[2]);


        this.mRoot = (FrameLayout) bindings[0];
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
