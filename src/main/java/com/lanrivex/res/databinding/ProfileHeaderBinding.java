/*
 * Concrete binding for a profile header layout whose ConstraintLayout root contains the fourteen
 * views that ProfileCardBinding2 stores. The public constructor has mapBindings walk the inflated
 * tree into fifteen slots keyed by the static id map. The private constructor casts those slots
 * into the superclass's parameter order, keeps the root, tags it with this binding and queues a
 * first rebind. No variables or observed fields are declared, so the only state is a dirty flag
 * guarded by the instance lock.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velnovio.base.view.CircleImageView;
import com.lanrivex.res.ViewIds;

public class ProfileHeaderBinding extends ProfileCardBinding2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot order here differs from the superclass order: card_container is slot 2 but the
        // first view argument, while card_divider_top in slot 1 is the second-to-last argument.
        sViewsWithIds.put(ViewIds.card_divider_top, 1);
        sViewsWithIds.put(ViewIds.card_container, 2);
        sViewsWithIds.put(ViewIds.card_divider_bottom, 3);
        sViewsWithIds.put(ViewIds.card_detail_two, 4);
        sViewsWithIds.put(ViewIds.card_name, 5);
        sViewsWithIds.put(ViewIds.card_avatar, 6);
        sViewsWithIds.put(ViewIds.card_detail_five, 7);
        sViewsWithIds.put(ViewIds.card_level, 8);
        sViewsWithIds.put(ViewIds.card_detail_one, 9);
        sViewsWithIds.put(ViewIds.card_icon, 10);
        sViewsWithIds.put(ViewIds.card_detail_three, 11);
        sViewsWithIds.put(ViewIds.card_info_row, 12);
        sViewsWithIds.put(ViewIds.card_detail_four, 13);
        sViewsWithIds.put(ViewIds.card_badge, 14);
    }

    private final @NonNull
    ConstraintLayout mRoot;

    private long mDirtyFlags = -1;

    public ProfileHeaderBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots: the root at 0 plus the fourteen ids at 1 through 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no variables there is nothing to write to the views, so clearing the flag is
            // the whole rebind.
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


    private ProfileHeaderBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // For example, card_detail_three lands in slot 11 and is passed as the tenth view, which
        // ProfileCardBinding2 stores as tvCourseware.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[2]
                , (CircleImageView) bindings[6]
                , (ImageView) bindings[14]
                , (ImageView) bindings[10]
                , (LinearLayout) bindings[12]
                , (TextView) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[4]
                , (TextView) bindings[11]
                , (TextView) bindings[13]
                , (TextView) bindings[7]
                , (View) bindings[1]
                , (View) bindings[3]
        );


        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);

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
