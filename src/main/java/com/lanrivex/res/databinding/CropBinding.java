/*
 * Binds the crop layout, whose root is a LinearLayout, to the four views declared by
 * CropBaseBinding, with no variables and no includes. mapBindings fills a five-slot array from the
 * view tree using the id map. The private constructor casts slots 1 to 4 into the base fields,
 * keeps slot 0 as the root, tags root with this binding and marks it dirty. The dirty flag is the
 * only state: invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalroren.common.view.TextureViewCrop;
import com.lanrivex.res.ResourceIds;

public class CropBinding extends CropBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdToIndex;

    static {
        includes = null;
        viewIdToIndex = new SparseIntArray();
        // A slot number decides which field a view lands in. resLowerK1 goes to slot 1 and becomes
        // frame, and resZ3 goes to slot 3 and becomes textureView.
        viewIdToIndex.put(ResourceIds.resLowerK1, 1);
        viewIdToIndex.put(ResourceIds.resF1, 2);
        viewIdToIndex.put(ResourceIds.resZ3, 3);
        viewIdToIndex.put(ResourceIds.resLowerI5, 4);
    }

    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public CropBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 5, includes, viewIdToIndex));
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

    private CropBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0,
                (FrameLayout) bindings[1],
                (ImageView) bindings[2],
                (TextureViewCrop) bindings[3],
                (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind pass runs executeBindings and clears the
        // flag.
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
