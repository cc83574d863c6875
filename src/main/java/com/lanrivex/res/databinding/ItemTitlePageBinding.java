/*
 * Binds the item-title layout over an existing root and passes the icon and two text views to
 * ItemTitleBinding. mapBindings fills a 4-slot array, and the private constructor casts the slots
 * and tags the root. invalidateAll then schedules a rebind whose only effect is clearing
 * mDirtyFlags.
 */
package com.lanrivex.res.databinding;

/**__Superclass:__ {@link ItemTitleBinding}
 **/
public class ItemTitlePageBinding extends ItemTitleBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The title text is in slot 1, the subtitle in 2 and the icon in 3; slot 0 is the root
        // ConstraintLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.itemTitleText, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.itemSubtitleText, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.itemTitleIcon, 3);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mBoundView0;

    private long mDirtyFlags = -1;


    public ItemTitlePageBinding(androidx.databinding.DataBindingComponent component, android.view.View root) {
        // 4 is the root plus three ids. A missing id leaves its slot null, and that null reaches
        // the matching field.
        this(component, root, mapBindings(component, root, 4, sIncludes, sViewsWithIds)
                );
    }


    private ItemTitlePageBinding(androidx.databinding.DataBindingComponent component, android.view.View root, Object[] bindings) {
        // Slot 3 goes first because the superclass takes the icon before the two texts.
        super(component, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mBoundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag mapping used, then stores this binding on the root.
        this.mBoundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; no variable values are applied to the views.
            mDirtyFlags = 0;
        }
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
