/*
 * Binds an option row with a RelativeLayout root and ten views with ids: two layouts, three texts
 * and five images. They are passed to ProfileCardBinding in that class's parameter order, and
 * every slot from 1 to 10 is used once. There are no variables or observed fields, so rebinding
 * only resets a dirty flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.R;

public class OptionRowBinding extends ProfileCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.option_layout_one, 1);
        sViewsWithIds.put(R.id.option_text_one, 2);
        sViewsWithIds.put(R.id.option_layout_two, 3);
        sViewsWithIds.put(R.id.option_image_one, 4);
        sViewsWithIds.put(R.id.option_image_two, 5);
        sViewsWithIds.put(R.id.option_text_two, 6);
        sViewsWithIds.put(R.id.option_image_three, 7);
        sViewsWithIds.put(R.id.option_image_four, 8);
        sViewsWithIds.put(R.id.option_image_five, 9);
        sViewsWithIds.put(R.id.option_text_three, 10);
    }

    // views
    private final RelativeLayout rootLayout;

    public OptionRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has 11 slots: the root plus ten ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private OptionRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two ConstraintLayout arguments are slot 3, option_layout_two, then slot 1,
        // option_layout_one, and the first ImageView is slot 4, option_image_one; because these
        // share types, a swap here still compiles.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
        );
        // The root is slot 0 and is kept only in rootLayout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clearing the plain tag leaves the root free for setRootTag to record this binding.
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
        // Returns true for every id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so a change never asks for a rebind.
        return false;
    }
}
