/*
 * Binds a FrameLayout-rooted hierarchy to three typed child views and evaluates no expressions.
 * The public constructor gathers the views with mapBindings, and the private one casts the slots
 * for CardScrollBaseBinding and marks the binding dirty. executeBindings then only clears
 * mDirtyFlags, which is the state hasPendingBindings reads.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public class CardScrollBinding extends CardScrollBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so mapped ids start
     * at 1.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.scrollCard, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.cardScrollView, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.cardScrollText, 3);
    }

    private final FrameLayout mBoundView0;
    private long mDirtyFlags = -1L;

    public CardScrollBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Array size 4 covers the root slot plus mapped slots 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CardScrollBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view found under one of these ids but of another type throws ClassCastException at its
        // cast; slot 2, for example, holds the view whose id is cardScrollView.
        super(bindingComponent, root, 0, (CardView) bindings[1], (ScrollView) bindings[2], (TextView) bindings[3]);
        mBoundView0 = (FrameLayout) bindings[0];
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
