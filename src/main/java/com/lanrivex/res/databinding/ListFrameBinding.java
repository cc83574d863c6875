/*
 * Binds a list layout with a FrameLayout root that holds two icons, a text view and a
 * RecyclerView, and passes them to LayoutCourseSwitchBinding. There are no variables or observed
 * fields, so the binding only tracks a single dirty flag and never updates a view.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.R;

public class ListFrameBinding extends LayoutCourseSwitchBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.list_right_icon, 1);
        sViewsWithIds.put(R.id.list_left_icon, 2);
        // Slots 3 and 4, list_empty_text and list_view, become the third and fourth arguments, a
        // TextView and a RecyclerView.
        sViewsWithIds.put(R.id.list_empty_text, 3);
        sViewsWithIds.put(R.id.list_view, 4);
    }

    // views
    private final FrameLayout rootLayout;

    public ListFrameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has 5 slots: the root plus four ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListFrameBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The left icon (slot 2) goes first because LayoutCourseSwitchBinding takes leftIcon before
        // rightIcon.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's plain tag before setRootTag records this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever used, since there are no variables to track separately.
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
