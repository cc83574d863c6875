/*
 * Binds a profile layout whose root is a CardView to the thirty-four child view fields of
 * ProfileTabBinding, with no variables or observed fields. The public constructor has mapBindings
 * collect thirty-five slots. The private constructor casts thirty-four of them in the superclass's
 * parameter order and keeps slot 0 as cardView, then tags root with this binding and marks it
 * dirty. The dirty flag, guarded by this object's lock, is the only state: invalidateAll() sets it
 * and requests a rebind, while executeBindings() clears it and touches no view.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.velnovio.base.view.CircleImageView;
import com.velnovio.base.view.EmptyRecyclerView;
import com.lanrivex.res.ResourceIds;

public class ProfileHomeBinding extends ProfileTabBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids take slots 1 to 34, leaving 0 for the root. Each number must be unique and below the
     * count given to mapBindings, because the private constructor reads the slots by index.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view id -> slot in the bindings array
    static {
        sViewsWithIds.put(ResourceIds.profileMiddlePanel, 1);
        sViewsWithIds.put(ResourceIds.tabLayout, 2);
        sViewsWithIds.put(ResourceIds.profileArrowImage, 3);
        sViewsWithIds.put(ResourceIds.profileRootView, 4);
        sViewsWithIds.put(ResourceIds.profileOverlayPanel, 5);
        sViewsWithIds.put(ResourceIds.profileActionLayout, 6);
        sViewsWithIds.put(ResourceIds.profileValueText, 7);
        sViewsWithIds.put(ResourceIds.profileListView, 8);
        sViewsWithIds.put(ResourceIds.profileTopPanel, 9);
        sViewsWithIds.put(ResourceIds.profileBottomContainer, 10);
        sViewsWithIds.put(ResourceIds.profileBarLayout, 11);
        sViewsWithIds.put(ResourceIds.profileLeftPanel, 12);
        sViewsWithIds.put(ResourceIds.profileCoverImage, 13);
        sViewsWithIds.put(ResourceIds.profileCloseImage, 14);
        sViewsWithIds.put(ResourceIds.profileBarTitleText, 15);
        sViewsWithIds.put(ResourceIds.profileCountText, 16);
        sViewsWithIds.put(ResourceIds.profileRightPanel, 17);
        sViewsWithIds.put(ResourceIds.profileNameText, 18);
        sViewsWithIds.put(ResourceIds.profileContentLayout, 19);
        sViewsWithIds.put(ResourceIds.profileSubtitleText, 20);
        sViewsWithIds.put(ResourceIds.profileDateText, 21);
        sViewsWithIds.put(ResourceIds.profileTimeText, 22);
        sViewsWithIds.put(ResourceIds.profileSidePanel, 23);
        sViewsWithIds.put(ResourceIds.profileInfoLayout, 24);
        sViewsWithIds.put(ResourceIds.profileRecyclerView, 25);
        sViewsWithIds.put(ResourceIds.profileFooterLayout, 26);
        sViewsWithIds.put(ResourceIds.profileHeaderLayout, 27);
        sViewsWithIds.put(ResourceIds.profileStatsLayout, 28);
        sViewsWithIds.put(ResourceIds.profileFollowContainer, 29);
        sViewsWithIds.put(ResourceIds.profileAvatarImage, 30);
        sViewsWithIds.put(ResourceIds.profileIconImage, 31);
        sViewsWithIds.put(ResourceIds.profileFollowText, 32);
        sViewsWithIds.put(ResourceIds.profileTitleText, 33);
        sViewsWithIds.put(ResourceIds.profileLabelText, 34);
    }

    private final CardView cardView;

    private long dirtyFlags = -1L;

    public ProfileHomeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 35 is the thirty-four id entries plus the CardView root in slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Zeroing the flag is all a pass does; with no expressions, no view is written.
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
            // The flag is set under the lock so a concurrent hasPendingBindings() sees it, and the
            // rebind request is made only after the lock is released.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private ProfileHomeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass field root gets the profileRootView child at slot 4, not the binding's
        // root view. ivClose receives profileArrowImage from slot 3, while closeImage receives
        // profileCloseImage from slot 14. rightNameText gets profileBarTitleText from slot 15, and
        // recyclerView and listView take slots 25 and 8. A null slot casts to null and reaches its
        // field as null.
        super(bindingComponent, root, 0
                , (View) bindings[4]
                , (EmptyRecyclerView) bindings[25]
                , (RelativeLayout) bindings[27]
                , (TextView) bindings[33]
                , (CircleImageView) bindings[30]
                , (RelativeLayout) bindings[29]
                , (TextView) bindings[32]
                , (LinearLayout) bindings[28]
                , (ImageView) bindings[31]
                , (LinearLayout) bindings[24]
                , (ImageView) bindings[3]
                , (TextView) bindings[18]
                , (ConstraintLayout) bindings[19]
                , (TextView) bindings[20]
                , (EmptyRecyclerView) bindings[8]
                , (RelativeLayout) bindings[10]
                , (TextView) bindings[16]
                , (CircleImageView) bindings[13]
                , (RelativeLayout) bindings[12]
                , (RelativeLayout) bindings[17]
                , (TextView) bindings[15]
                , (LinearLayout) bindings[11]
                , (ImageView) bindings[14]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[34]
                , (TextView) bindings[21]
                , (TextView) bindings[22]
                , (RelativeLayout) bindings[26]
                , (RelativeLayout) bindings[9]
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[23]
                , (RelativeLayout) bindings[5]
                , (TabLayout) bindings[2]
        );
        // The CardView at slot 0 is the layout root and stays private to this class.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Nothing is stored; every call returns true whatever the id or value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldCount is 0, so no observable field is registered and no change can trigger a
        // rebind through this path.
        return false;
    }
}
