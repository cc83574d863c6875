/*
 * Binds a settings list layout, rooted in a LinearLayout, to fifteen id-matched views handed to
 * ViewUserInfoListLayoutBinding, including a CheckBox, several ImageViews and a RecyclerView;
 * there are no variables or includes. mapBindings fills a sixteen-slot array from the view tree
 * using the id map. The private constructor casts the slots in the superclass's parameter order,
 * keeps slot 0 as the root and ends by invalidating. Afterwards the dirty flag is the only state:
 * invalidateAll sets it and schedules a rebind, executeBindings clears it and hasPendingBindings
 * tests it.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivex.res.ResourceIds;

public class SettingsListBinding extends ViewUserInfoListLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdToIndex;

    static {
        includes = null;
        // Each class has its own map, so the same id can sit in different slots: resLowerL1 is
        // slot 1 here but slot 2 in ListDetailBinding.
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(ResourceIds.resLowerL1, 1);
        viewIdToIndex.put(ResourceIds.resU5, 2);
        viewIdToIndex.put(ResourceIds.resLowerM1, 3);
        viewIdToIndex.put(ResourceIds.resLowerZ3, 4);
        viewIdToIndex.put(ResourceIds.resZ4, 5);
        viewIdToIndex.put(ResourceIds.resD5, 6);
        viewIdToIndex.put(ResourceIds.resK1, 7);
        viewIdToIndex.put(ResourceIds.resV1, 8);
        viewIdToIndex.put(ResourceIds.resZ1, 9);
        viewIdToIndex.put(ResourceIds.resI1, 10);
        viewIdToIndex.put(ResourceIds.resLowerD2, 11);
        viewIdToIndex.put(ResourceIds.resLowerI6, 12);
        // resT maps to slot 13, the only slot the constructor casts to CheckBox, and it is passed
        // as the first view argument.
        viewIdToIndex.put(ResourceIds.resT, 13);
        viewIdToIndex.put(ResourceIds.resB5, 14);
        viewIdToIndex.put(ResourceIds.resLowerT2, 15);
    }

    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public SettingsListBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 16, includes, viewIdToIndex));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private SettingsListBinding(DataBindingComponent component, View root, Object[] bindings) {
        // The casts run before the superclass stores anything, so a view whose type differs from
        // its cast throws ClassCastException during construction; for example, a view under resT
        // that is not a CheckBox would fail here.
        super(component, root, 0,
                (CheckBox) bindings[13],
                (TextView) bindings[1],
                (TextView) bindings[3],
                (ImageView) bindings[10],
                (ImageView) bindings[7],
                (ImageView) bindings[8],
                (ImageView) bindings[9],
                (TextView) bindings[11],
                (TextView) bindings[15],
                (RecyclerView) bindings[4],
                (LinearLayout) bindings[5],
                (TextView) bindings[14],
                (TextView) bindings[6],
                (TextView) bindings[2],
                (View) bindings[12]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
