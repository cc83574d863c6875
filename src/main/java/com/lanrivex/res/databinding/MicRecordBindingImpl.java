/*
 * Builds a MicRecordBinding from an inflated tree whose root is a ConstraintLayout. mapBindings
 * walks the tree into a 26-slot array, with slot 0 for the root and slots 1 to 25 for the views
 * whose ids sViewsWithIds lists. The private constructor casts each slot and passes them in the
 * parent's parameter order, which differs from slot order. With no variables or observed fields,
 * the dirty-flag methods only record whether a rebind has run since the last invalidateAll.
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

import com.zalroren.common.view.MicLevelView;
import com.zalroren.common.view.TextureViewCrop;
import com.lanrivex.res.ResourceIds;

public class MicRecordBindingImpl extends MicRecordBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers follow this list, not the parent's field order. For example, cropView is
        // slot 1 yet is the 13th view the parent receives, and rootLayout is slot 4 yet is
        // received first.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.cropView, 1);
        sViewsWithIds.put(ResourceIds.micIcon, 2);
        sViewsWithIds.put(ResourceIds.settingsIcon, 3);
        sViewsWithIds.put(ResourceIds.rootLayout, 4);
        sViewsWithIds.put(ResourceIds.infoText, 5);
        sViewsWithIds.put(ResourceIds.topBar, 6);
        sViewsWithIds.put(ResourceIds.closeButton, 7);
        sViewsWithIds.put(ResourceIds.titleText, 8);
        sViewsWithIds.put(ResourceIds.tipText, 9);
        sViewsWithIds.put(ResourceIds.subtitleText, 10);
        sViewsWithIds.put(ResourceIds.backButton, 11);
        sViewsWithIds.put(ResourceIds.divider, 12);
        sViewsWithIds.put(ResourceIds.errorText, 13);
        sViewsWithIds.put(ResourceIds.statusText, 14);
        sViewsWithIds.put(ResourceIds.playIcon, 15);
        sViewsWithIds.put(ResourceIds.shareIcon, 16);
        sViewsWithIds.put(ResourceIds.micLevelView, 17);
        sViewsWithIds.put(ResourceIds.overlay, 18);
        sViewsWithIds.put(ResourceIds.countText, 19);
        sViewsWithIds.put(ResourceIds.levelText, 20);
        sViewsWithIds.put(ResourceIds.bottomBar, 21);
        sViewsWithIds.put(ResourceIds.stopIcon, 22);
        sViewsWithIds.put(ResourceIds.hintText, 23);
        sViewsWithIds.put(ResourceIds.timeText, 24);
        sViewsWithIds.put(ResourceIds.helpIcon, 25);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout2;

    public MicRecordBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 26 covers the root at slot 0 plus the 25 ids above, whose highest slot is 25.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private MicRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast is checked at run time, so a view of another class under one of these ids
        // throws ClassCastException during construction. Same-typed slots, such as the ten
        // TextViews, are not checked against each other, so a wrong index here compiles and runs.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[4]
            , (ImageView) bindings[7]
            , (ImageView) bindings[11]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[25]
            , (ImageView) bindings[16]
            , (ImageView) bindings[15]
            , (ImageView) bindings[22]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[21]
            , (MicLevelView) bindings[17]
            , (TextureViewCrop) bindings[1]
            , (TextView) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[24]
            , (TextView) bindings[14]
            , (TextView) bindings[23]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[5]
            , (TextView) bindings[9]
            , (TextView) bindings[13]
            , (View) bindings[12]
            , (View) bindings[18]
            );
        // rootLayout2 holds slot 0, the tree's root, while the parent's rootLayout field receives
        // slot 4, the view with id rootLayout.
        this.rootLayout2 = (ConstraintLayout) bindings[0];
        this.rootLayout2.setTag(null);
        setRootTag(root);
        // This call runs only after every field is assigned; it marks the binding dirty and
        // schedules its first pass.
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

    /**
     * There is nothing to bind, so the pass only clears the flag, under the same lock that
     * invalidateAll and hasPendingBindings use.
     */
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
