/*
 * Builds a CountdownBinding from an inflated view tree, with no variables or expressions to bind.
 * mapBindings walks the tree into an eight-slot array, with slot 0 holding the root FrameLayout
 * and slots 1 to 7 holding the views keyed in sViewsWithIds. The private constructor then casts
 * those slots into the parent's fields. One dirty flag drives the rebind cycle, and
 * executeBindings only clears it.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.velnovio.framework.view.HeartCountDownView;
import com.zalroren.common.view.DotsLoadingView;
import com.lanrivex.res.ResourceIds;

public class CountdownBindingImpl extends CountdownBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Maps each view id to its slot in the bindings array. For example,
        // ResourceIds.heartCountdown goes to slot 7, which the private constructor casts to
        // HeartCountDownView and passes as heartCountdown.
        sViewsWithIds.put(ResourceIds.contentLayout, 1);
        sViewsWithIds.put(ResourceIds.primaryText, 2);
        sViewsWithIds.put(ResourceIds.footerLayout, 3);
        sViewsWithIds.put(ResourceIds.secondaryText, 4);
        sViewsWithIds.put(ResourceIds.loadingDots, 5);
        sViewsWithIds.put(ResourceIds.tertiaryText, 6);
        sViewsWithIds.put(ResourceIds.heartCountdown, 7);
    }
    // views
    @NonNull
    private final FrameLayout rootFrame;

    public CountdownBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 8 is the highest slot, 7, plus one, so that slot 0 can hold the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CountdownBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (HeartCountDownView) bindings[7]
            , (DotsLoadingView) bindings[5]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[3]
            );
        this.rootFrame = (FrameLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag stores this binding on the root
        // view, so the binding can later be found from that view.
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * The flag field starts with every bit set, and this call, made last in the constructor,
     * narrows it to the one bit in use. hasPendingBindings stays true until executeBindings clears
     * it.
     */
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
