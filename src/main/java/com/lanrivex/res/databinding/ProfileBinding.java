/*
 * Binds a profile layout whose root is a ConstraintLayout and passes fourteen views to
 * ProfileCardBinding2: a content layout, a CircleImageView, two image views, a row LinearLayout,
 * seven text views and two divider views. The public constructor calls mapBindings with a 15-slot
 * array built from the id table. The private constructor casts the slots into the superclass's
 * order, tags the root and schedules a first rebind. No variables or observed fields exist, so
 * rebinding only clears mDirtyFlags.
 */
package com.lanrivex.res.databinding;

/**__Superclass:__ {@link ProfileCardBinding2}
 **/
public class ProfileBinding extends ProfileCardBinding2 {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 to 14, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.divider, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileContent, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.secondDivider, 3);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileName, 4);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileInfo, 5);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileAvatar, 6);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileDetail, 7);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileLabel, 8);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileValue, 9);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileIcon, 10);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileHint, 11);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileRow, 12);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileStatus, 13);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.profileSideIcon, 14);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mBoundView0;

    private long mDirtyFlags = -1;


    public ProfileBinding(androidx.databinding.DataBindingComponent component, android.view.View root) {
        // 15 is the root slot plus fourteen ids; a missing id makes its slot, and then the
        // matching superclass field, null.
        this(component, root, mapBindings(component, root, 15, sIncludes, sViewsWithIds)
                );
    }


    private ProfileBinding(androidx.databinding.DataBindingComponent component, android.view.View root, Object[] bindings) {
        // Slots are forwarded in the order 2, 6, 14, 10, 12, 5, 8, 9, 4, 11, 13, 7, 1, 3. For
        // example, slot 6 (profileAvatar) is cast to CircleImageView as the second argument, and
        // the two dividers in slots 1 and 3 come last. Any change to the id table must be matched
        // here.
        super(component, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.velnovio.base.view.CircleImageView) bindings[6]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[3]
            );
        this.mBoundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag used during mapping, then stores this binding on the root.
        this.mBoundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the lock that invalidateAll and executeBindings write under, so a
            // non-zero value means a rebind is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldCount is 0, so nothing is observed and this returns false.
        return false;
    }
}
