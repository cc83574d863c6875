/*
 * Fills CardWaterMarkBinding from an inflated view tree. mapBindings finds the root and the seven
 * views whose ids appear in sViewsWithIds, the private constructor casts them into the base
 * fields, and invalidateAll schedules a first pass. No expressions exist, so each pass just resets
 * mDirtyFlags.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zalroren.common.view.WaterMarkViewV4;

public class CardWaterMarkBindingImpl extends CardWaterMarkBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers are per class; the waterMarkCard id sits in slot 2 here and is cast to CardView
     * for the cardView field.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.waterMarkContainer, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.waterMarkCard, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.waterMarkRight, 3);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.waterMarkLeft, 4);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.imageRight, 5);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.imageLeft, 6);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.textLabel, 7);
    }

    private final ConstraintLayout mBoundView0;
    /**
     * Starts with every bit set, so the binding counts as pending before any pass runs.
     */
    private long mDirtyFlags = -1L;

    public CardWaterMarkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 8 is the root slot 0 plus mapped slots 1 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private CardWaterMarkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Traced by slot: 1 (waterMarkContainer) becomes constraintRoot, 4 becomes waterMarkLeft
        // and 3 waterMarkRight, 6 becomes imageLeft and 5 imageRight, matching the base
        // constructor's parameter order.
        super(bindingComponent, root, 0, (CardView) bindings[2], (ConstraintLayout) bindings[1], (WaterMarkViewV4) bindings[4], (ImageView) bindings[6], (ImageView) bindings[5], (WaterMarkViewV4) bindings[3], (TextView) bindings[7]);
        mBoundView0 = (ConstraintLayout) bindings[0];
        mBoundView0.setTag(null);
        setRootTag(root);
        // requestRebind inside invalidateAll schedules executeBindings rather than running it
        // here.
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
