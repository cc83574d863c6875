/*
 * Concrete binding for the scroll content layout. mapBindings fills five slots from the inflated
 * tree, and the private constructor casts slots 1 to 4 into ScrollContentBinding's fields and
 * keeps the ConstraintLayout root from slot 0. Construction then tags the root with this binding
 * and marks it dirty so a rebind is queued. That rebind has no variables to apply and only clears
 * the flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ViewIds;

public class ScrollContentImplBinding extends ScrollContentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot order matches the superclass parameter order: icon 1, container 2, scroll view 3,
        // text 4.
        sViewsWithIds.put(ViewIds.scroll_icon, 1);
        sViewsWithIds.put(ViewIds.scroll_root_layout, 2);
        sViewsWithIds.put(ViewIds.scroll_view, 3);
        sViewsWithIds.put(ViewIds.scroll_content_text, 4);
    }

    /**
     * A nonzero value means a rebind is pending. It holds -1 until invalidateAll sets 1, and
     * executeBindings later sets 0.
     */
    private long mDirtyFlags = -1;

    private final @NonNull
    ConstraintLayout mRoot;


    public ScrollContentImplBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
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


    private ScrollContentImplBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ConstraintLayout) bindings[2]
                , (ScrollView) bindings[3]
                , (TextView) bindings[4]
        );


        this.mRoot = (ConstraintLayout) bindings[0];
        // Clears the root's tag now that mapping is done.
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
