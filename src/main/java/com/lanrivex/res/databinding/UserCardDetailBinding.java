/*
 * Binds a user card layout to the fields of UserCardBinding with no variables or expressions.
 * Construction maps thirteen slots from root, casts twelve child slots into the superclass, keeps
 * slot 0 as rootContainer, tags root with this binding and requests a first pass. That pass,
 * executeBindings(), only resets dirtyFlags, and every access to dirtyFlags holds this object's
 * lock.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.velnovio.base.view.CircleImageView;
import com.lanrivex.res.ResourceIds;

public class UserCardDetailBinding extends UserCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Twelve ids fill slots 1 to 12, and slot 0 is the root ConstraintLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view id -> slot in the bindings array
    static {
        sViewsWithIds.put(ResourceIds.firstDivider, 1);
        sViewsWithIds.put(ResourceIds.userCardLayout, 2);
        sViewsWithIds.put(ResourceIds.secondDivider, 3);
        sViewsWithIds.put(ResourceIds.userLevelText, 4);
        sViewsWithIds.put(ResourceIds.userNameText, 5);
        sViewsWithIds.put(ResourceIds.userAvatarImage, 6);
        sViewsWithIds.put(ResourceIds.userSummaryText, 7);
        sViewsWithIds.put(ResourceIds.userIdText, 8);
        sViewsWithIds.put(ResourceIds.userIconImage, 9);
        sViewsWithIds.put(ResourceIds.userAgeText, 10);
        sViewsWithIds.put(ResourceIds.userTimeText, 11);
        sViewsWithIds.put(ResourceIds.userGenderText, 12);
    }

    private final ConstraintLayout rootContainer;

    private long dirtyFlags = -1L;

    public UserCardDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 13 is the twelve id slots plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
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
            // Any non-zero value reads as pending, and the rebind request follows once the lock is
            // released.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private UserCardDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order: card layout 2, avatar 6, icon 9, name 5, id 8, level 4, time 11 into
        // tvPlayback, gender 12, age 10 into tvReport, summary 7, then dividers 1 and 3.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[2]
                , (CircleImageView) bindings[6]
                , (ImageView) bindings[9]
                , (TextView) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[4]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
                , (TextView) bindings[10]
                , (TextView) bindings[7]
                , (View) bindings[1]
                , (View) bindings[3]
        );
        // Two ConstraintLayouts are involved: this one at slot 0 is the root, while the superclass
        // rootLayout is the child at slot 2.
        this.rootContainer = (ConstraintLayout) bindings[0];
        this.rootContainer.setTag(null);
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
