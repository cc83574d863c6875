/*
 * Binds a LinearLayout root to nine info-card views for InfoCardBaseBinding: six TextViews, two
 * ImageViews and one ConstraintLayout. The public constructor maps them by id, and the private one
 * casts each slot and passes them in the base constructor's order. invalidateAll then marks the
 * binding dirty for a pass that only clears the flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class LinearLayoutBinding extends InfoCardBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Nine ids fill slots 1 to 9; slot 0 is the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.infoCardTitle, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.infoCardSubtitle, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.infoCardContent, 3);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.infoCardHint, 4);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.infoCardImage, 5);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.infoCardLabel, 6);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.infoCardIcon, 7);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.infoCardValue, 8);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.infoCardNote, 9);
    }

    private final LinearLayout mBoundView0;
    private long mDirtyFlags = -1L;

    public LinearLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 10 covers slot 0 plus the nine mapped slots.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private LinearLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not the slots: 1, 7, 5, 6, 8, 4, 9, 2, 3.
        // Only infoCardContent (slot 3) is cast to ConstraintLayout, and only slots 5 and 7 to
        // ImageView; a view of another type under those ids throws ClassCastException.
        super(bindingComponent, root, 0, (TextView) bindings[1], (ImageView) bindings[7], (ImageView) bindings[5], (TextView) bindings[6], (TextView) bindings[8], (TextView) bindings[4], (TextView) bindings[9], (TextView) bindings[2], (ConstraintLayout) bindings[3]);
        mBoundView0 = (LinearLayout) bindings[0];
        mBoundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted, and its value is not stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
