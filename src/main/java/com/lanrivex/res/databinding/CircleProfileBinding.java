/*
 * Wraps a profile layout with a RelativeLayout root and nine id-mapped views, among them an avatar
 * CircleImageView, a badge, name, description, divider and an extra text, and passes them to
 * UserProfileBinding. mapBindings fills a ten-slot array. The private constructor casts each slot
 * to its view type in the superclass's parameter order, then registers the binding on the root and
 * requests a first rebind. There are no variables or observed fields, so the dirty flag is the
 * only state.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velnovio.base.view.CircleImageView;

public class CircleProfileBinding extends UserProfileBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a slot from 1 to 9, and the constructor below must read the same
        // indexes; for example, profile_avatar sits in slot 4 and is cast to CircleImageView.
        sViewsWithIds.put(com.lanrivex.res.ViewIds.profile_image, 1);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.profile_info_row, 2);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.profile_avatar_layout, 3);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.profile_avatar, 4);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.profile_badge, 5);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.profile_name, 6);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.profile_desc, 7);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.profile_divider, 8);
        sViewsWithIds.put(com.lanrivex.res.ViewIds.profile_extra, 9);
    }

    private long mDirtyFlags = -1;

    public CircleProfileBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0 plus the nine ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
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


    private CircleProfileBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Arguments follow UserProfileBinding's parameter order rather than slot order, so the
        // root in slot 0 is the fourth argument and the divider in slot 8 is the first.
        super(bindingComponent, root, 0
                , (View) bindings[8]
                , (TextView) bindings[7]
                , (RelativeLayout) bindings[0]
                , (ImageView) bindings[1]
                , (CircleImageView) bindings[4]
                , (RelativeLayout) bindings[3]
                , (TextView) bindings[6]
                , (LinearLayout) bindings[2]
                , (TextView) bindings[9]
                , (ImageView) bindings[5]
        );


        // Clears the tag on the inherited rootLayout view once mapping is done.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id and value without storing either, and reports it as handled.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
