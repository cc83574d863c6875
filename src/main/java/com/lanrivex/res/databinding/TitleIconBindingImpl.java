/*
 * Concrete binding for a layout with a title, subtitle and icon, built on
 * ItemAddFillAnswerBinding. mapBindings fills four slots: three go to the superclass and the root
 * ConstraintLayout stays in a private field. No variables are bound, so only a dirty flag changes,
 * set by invalidateAll and cleared by executeBindings.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TitleIconBindingImpl extends ItemAddFillAnswerBinding {

	@Nullable
	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.titleIconSubtitle, 1);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.titleIconText, 2);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.titleIconImage, 3);
	}
	// views
	@NonNull
	private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

	public TitleIconBindingImpl(
			@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private TitleIconBindingImpl(
			androidx.databinding.DataBindingComponent bindingComponent,
			View root,
			Object[] bindings) {
		// Slots are passed in the order 2, 3, 1, following the superclass parameter order:
		// titleIconText first, titleIconImage second and titleIconSubtitle third.
		super(bindingComponent, root, 0,
				(android.widget.TextView) bindings[2]
				, (android.widget.ImageView) bindings[3]
				, (android.widget.TextView) bindings[1]
				);
		this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
		// Narrows the all-ones initial flag to 0x1 and schedules the first pass.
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
     * Accepts every id and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
