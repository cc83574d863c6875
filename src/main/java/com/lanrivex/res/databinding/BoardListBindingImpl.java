/*
 * Concrete board list binding for a layout with no variables. mapBindings fills two slots, the
 * root frame and the id-mapped RecyclerView, and both go straight to the superclass as container
 * and pxxOptionsTopList. After that, only the dirty flag changes: invalidateAll sets it and
 * executeBindings clears it.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BoardListBindingImpl extends BoardListBinding {

	@Nullable
	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new android.util.SparseIntArray();
		// boardRecyclerView takes slot 1, and the field it fills is named pxxOptionsTopList.
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardRecyclerView, 1);
	}

	public BoardListBindingImpl(
			@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private BoardListBindingImpl(
			androidx.databinding.DataBindingComponent bindingComponent,
			View root,
			Object[] bindings) {
		super(bindingComponent, root, 0,
				(com.zalroren.common.view.CustomBoardFrameLayout) bindings[0]
				, (androidx.recyclerview.widget.RecyclerView) bindings[1]
				);
		// container is the root; clearing its tag lets setRootTag attach this binding.
		this.container.setTag(null);
		setRootTag(root);
		// After super returned, field initializers set mDirtyFlags to all ones. This call narrows
		// it to 0x1 and requests a rebind.
		invalidateAll();
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0x0L;
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}



	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}



	// dirty flag
	private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Accepts any variable id without storing it.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    /**
     * Zero local fields were given to the superclass, so there is never a field change to act on.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
