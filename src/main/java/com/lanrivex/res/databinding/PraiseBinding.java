/*
 * Binds the praise layout to ProfileBaseBinding's views, one of which is a nested binding for the
 * included include_praise_level_bg layout. The static include table and id map tell mapBindings
 * where to put each view and the nested binding in a twelve-slot array. The private constructor
 * casts them, registers the nested binding as contained, clears the tags on the two
 * RelativeLayouts and marks everything dirty. The lifecycle-owner, invalidate, execute and
 * pending-check methods all pass the call on to the nested binding too, so it refreshes together
 * with its parent.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.velnovio.base.view.CircleImageView;
import com.lanrivex.res.LayoutIds;
import com.lanrivex.res.ResourceIds;

public class PraiseBinding extends ProfileBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdToIndex;

    static {
        includes = new ViewDataBinding.IncludedLayouts(12);
        // Inside the view at slot 1, the include tagged include_praise_level_bg is bound from
        // LayoutIds.layoutPraiseLevelBg and its binding is stored at slot 2.
        includes.setIncludes(1, new String[]{"include_praise_level_bg"},
                new int[]{2}, new int[]{LayoutIds.layoutPraiseLevelBg});
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(ResourceIds.resLowerM3, 3);
        viewIdToIndex.put(ResourceIds.resLowerQ3, 4);
        viewIdToIndex.put(ResourceIds.resLowerO3, 5);
        viewIdToIndex.put(ResourceIds.resLowerN3, 6);
        viewIdToIndex.put(ResourceIds.resLowerY3, 7);
        viewIdToIndex.put(ResourceIds.resLowerP3, 8);
        viewIdToIndex.put(ResourceIds.resLowerL3, 9);
        viewIdToIndex.put(ResourceIds.resD2, 10);
        viewIdToIndex.put(ResourceIds.resLowerR3, 11);
    }

    private long dirtyFlags = -1L;

    public PraiseBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 12, includes, viewIdToIndex));
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedText.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(includedText);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // A change waiting only in the nested binding still counts as pending here.
        if (includedText.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true, and the nested binding is
            // invalidated as well, so both refresh in the next pass.
            dirtyFlags = 2L;
        }
        includedText.invalidateAll();
        requestRebind();
    }

    private PraiseBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Slot 0, the root, is passed on as topRow, so this class keeps no separate root field;
        // the local field count here is 1.
        super(component, root, 1,
                (TextView) bindings[10],
                (AbstractTextBinding) bindings[2],
                (RelativeLayout) bindings[1],
                (TextView) bindings[9],
                (RelativeLayout) bindings[0],
                (ImageView) bindings[3],
                (CircleImageView) bindings[6],
                (RelativeLayout) bindings[5],
                (TextView) bindings[8],
                (LinearLayout) bindings[4],
                (TextView) bindings[11],
                (ImageView) bindings[7]);
        setContainedBinding(includedText);
        this.headerRow.setTag(null);
        this.topRow.setTag(null);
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
