/*
 * Creates HeartCountDownBinding for a FrameLayout root. mapBindings collects six views by id, the
 * private constructor casts them into the base fields, and invalidateAll requests a first rebind.
 * No values are bound, so executeBindings only clears mDirtyFlags, and hasPendingBindings reports
 * whether that flag is still set.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.velnovio.framework.view.HeartCountDownView;

public class HeartCountDownBindingImpl extends HeartCountDownBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Several ids carry progress names but feed heart-panel fields; progressIcon in slot 6 becomes
     * imageHeart.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.progressContainer, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.progressBar, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.progressCount, 3);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.progressTitle, 4);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.heartCountDown, 5);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.progressIcon, 6);
    }

    private final FrameLayout mBoundView0;
    private long mDirtyFlags = -1L;

    public HeartCountDownBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 7 is the root slot plus slots 1 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private HeartCountDownBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Tracing the casts: slot 1 (progressContainer) goes to constraintRoot, 5 to
        // heartCountDown, 6 to imageHeart, 3 (progressCount) to textCount, 2 to progressBar and 4
        // (progressTitle) to textTitle.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (HeartCountDownView) bindings[5], (ImageView) bindings[6], (TextView) bindings[3], (ProgressBar) bindings[2], (TextView) bindings[4]);
        mBoundView0 = (FrameLayout) bindings[0];
        // Clears the plain tag on the root that the mapping step read; setRootTag then links this
        // binding to the root view.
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
