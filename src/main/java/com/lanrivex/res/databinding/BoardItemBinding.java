/*
 * Binds a layout whose FrameLayout root contains two views with ids, maps them once into an array
 * and hands them to CustomBoardSwitchBinding. It declares no variables and watches no observable
 * fields, so a rebind only clears the dirty flags and changes no view.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.R;

public class BoardItemBinding extends CustomBoardSwitchBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array built by mapBindings; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.board_item_view, 1);
        sViewsWithIds.put(R.id.board_item_image, 2);
    }

    // views
    private final FrameLayout rootLayout;

    public BoardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 is the array size: the root plus the two ids mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BoardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2, board_item_image, is passed before slot 1, board_item_view, to follow the
        // parent's parameter order.
        super(bindingComponent, root, 0
            , (com.zalroren.common.view.CustomBoardImageView) bindings[2]
            , (android.view.View) bindings[1]
        );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
