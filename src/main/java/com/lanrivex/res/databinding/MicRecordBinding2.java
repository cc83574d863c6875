/*
 * Binds the mic layout. A ConstraintLayout root and twenty-five views with ids, among them a
 * MicLevelView, a TextureViewCrop, eight images, ten texts, two rows and two plain views, are
 * mapped once into a twenty-six-slot array and handed to MicLevelPanelBinding. There are no
 * variables or observable fields, so a rebind sets or clears only a single dirty bit and updates
 * no view.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.R;

public class MicRecordBinding2 extends MicLevelPanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers follow this insertion order, not the names: mic_preview is slot 1 and
        // becomes the TextureViewCrop argument.
        sViewsWithIds.put(R.id.mic_preview, 1);
        sViewsWithIds.put(R.id.mic_image_one, 2);
        sViewsWithIds.put(R.id.mic_image_two, 3);
        sViewsWithIds.put(R.id.mic_container, 4);
        sViewsWithIds.put(R.id.mic_text_one, 5);
        sViewsWithIds.put(R.id.mic_row_one, 6);
        sViewsWithIds.put(R.id.mic_image_three, 7);
        sViewsWithIds.put(R.id.mic_text_two, 8);
        sViewsWithIds.put(R.id.mic_text_three, 9);
        sViewsWithIds.put(R.id.mic_text_four, 10);
        sViewsWithIds.put(R.id.mic_image_four, 11);
        sViewsWithIds.put(R.id.mic_view_one, 12);
        sViewsWithIds.put(R.id.mic_text_five, 13);
        sViewsWithIds.put(R.id.mic_text_six, 14);
        sViewsWithIds.put(R.id.mic_image_five, 15);
        sViewsWithIds.put(R.id.mic_image_six, 16);
        sViewsWithIds.put(R.id.mic_level, 17);
        sViewsWithIds.put(R.id.mic_view_two, 18);
        sViewsWithIds.put(R.id.mic_text_seven, 19);
        sViewsWithIds.put(R.id.mic_text_eight, 20);
        sViewsWithIds.put(R.id.mic_row_two, 21);
        sViewsWithIds.put(R.id.mic_image_seven, 22);
        sViewsWithIds.put(R.id.mic_text_nine, 23);
        sViewsWithIds.put(R.id.mic_text_ten, 24);
        sViewsWithIds.put(R.id.mic_image_eight, 25);
    }

    // views
    private final ConstraintLayout rootLayout;

    public MicRecordBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 26 slots cover the root at 0 and the ids at 1 through 25.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private MicRecordBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow MicLevelPanelBinding's parameter order, and each of slots 1 to 25
        // appears exactly once. Among the ImageViews the third argument is slot 2, mic_image_one,
        // and among the TextViews the eighth is slot 5, mic_text_one, so moving an argument
        // rebinds a same-typed field to another view without any compile error.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[21]
            , (com.zalroren.common.view.MicLevelView) bindings[17]
            , (com.zalroren.common.view.TextureViewCrop) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[18]
        );
        // Slot 0 is the root itself, kept in the private rootLayout and not passed to the parent.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L marks the one dirty bit this binding uses; hasPendingBindings reports true
                // until executeBindings clears it.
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
