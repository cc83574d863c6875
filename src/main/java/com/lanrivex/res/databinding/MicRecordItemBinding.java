/*
 * Builds a binding for a microphone record item whose root is a ConstraintLayout, on top of
 * LinearConstraintBinding. mapBindings fills a seven-slot array, with the root at slot 0 and six
 * id-keyed views at slots 1 to 6. The private constructor casts these views and passes them to the
 * parent constructor in the parent's own order. It binds no variables, so its dirty flag only
 * tracks whether a rebind has run since invalidateAll.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.lanrivex.res.ResourceIds;

public class MicRecordItemBinding extends LinearConstraintBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // For example, micItemLinearLayout is slot 6 but is the first view handed to the parent,
        // cast to LinearLayout. micItemText at slot 2 is the only TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.micItemTopLayout, 1);
        sViewsWithIds.put(ResourceIds.micItemText, 2);
        sViewsWithIds.put(ResourceIds.micItemTopIcon, 3);
        sViewsWithIds.put(ResourceIds.micItemBottomLayout, 4);
        sViewsWithIds.put(ResourceIds.micItemBottomIcon, 5);
        sViewsWithIds.put(ResourceIds.micItemLinearLayout, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public MicRecordItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MicRecordItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[6]
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[4]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[5]
            );
        // Slot 0 is kept in a private field. Its tag is cleared, and setRootTag then stores this
        // binding on the root view passed in.
        this.rootLayout = (ConstraintLayout) bindings[0];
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
