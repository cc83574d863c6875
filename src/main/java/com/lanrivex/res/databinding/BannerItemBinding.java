/*
 * Fills the view fields of ItemCardBinding from an inflated item layout and binds no variables or
 * expressions to them. The public constructor has mapBindings collect four slots from root, and
 * the private constructor casts those slots into the superclass constructor, then tags root with
 * this binding. The only state is dirtyFlags, read and written under this object's lock:
 * invalidateAll() sets it and requests a rebind, and executeBindings() merely clears it.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ResourceIds;

public class BannerItemBinding extends ItemCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is absent from this table because mapBindings places the root there from its layout
     * tag rather than by id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view id -> slot in the bindings array
    static {
        sViewsWithIds.put(ResourceIds.firstDivider, 1);
        sViewsWithIds.put(ResourceIds.bannerImage, 2);
        sViewsWithIds.put(ResourceIds.bannerText, 3);
    }

    /**
     * It starts at -1 so hasPendingBindings() reports pending work before the first bind.
     */
    private long dirtyFlags = -1L;

    public BannerItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 4 is the three id entries plus root slot 0, so it has to grow whenever the
        // table does.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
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

    private BannerItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: root 0, image 2, text
        // 3, then divider 1. A view of another type at any slot fails its cast here.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (View) bindings[1]
        );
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
