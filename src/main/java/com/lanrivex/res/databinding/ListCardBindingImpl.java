/*
 * Builds a ListCardBinding from an inflated tree whose root is a CustomBoardCardView. mapBindings
 * fills eight slots, with the root at slot 0 and the views keyed in sViewsWithIds at slots 1 to 7.
 * The private constructor casts each slot to the type its parent field expects. With no variables
 * to bind, invalidateAll, hasPendingBindings and executeBindings only set, read and clear one
 * dirty flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.zalroren.common.view.CustomBoardCardView;
import com.lanrivex.res.ResourceIds;

public class ListCardBindingImpl extends ListCardBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The id names here differ from the parent's field names, so the slot number is the only
        // link between them. For example, titleLabel sits at slot 4, which becomes statusText, and
        // footerLabel at slot 3 becomes mainButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.leftIcon, 1);
        sViewsWithIds.put(ResourceIds.rightIcon, 2);
        sViewsWithIds.put(ResourceIds.footerLabel, 3);
        sViewsWithIds.put(ResourceIds.titleLabel, 4);
        sViewsWithIds.put(ResourceIds.subtitleLabel, 5);
        sViewsWithIds.put(ResourceIds.itemList, 6);
        sViewsWithIds.put(ResourceIds.dividerView, 7);
    }
    // views
    @NonNull
    private final CustomBoardCardView rootCard;

    public ListCardBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ListCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (RecyclerView) bindings[6]
            , (View) bindings[7]
            );
        // Slot 0 is the root card. Its tag is cleared and replaced through setRootTag, so the
        // binding can be found from the root view.
        this.rootCard = (CustomBoardCardView) bindings[0];
        this.rootCard.setTag(null);
        setRootTag(root);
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
