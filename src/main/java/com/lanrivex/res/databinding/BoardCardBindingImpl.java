/*
 * Binds a board card layout that has no data variables. The public constructor has mapBindings
 * collect the root and sixteen id-mapped views into a 17-slot array. The private constructor hands
 * the sixteen views to AbstractBoardBinding and keeps the root FrameLayout for itself. After that,
 * the only state is a dirty flag: construction and invalidateAll set it, executeBindings clears
 * it, and hasPendingBindings reads it.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BoardCardBindingImpl extends AbstractBoardBinding {

	@Nullable
	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		// Maps each view id to its slot in the array that mapBindings returns. Slot 0 is left for
		// the root, so the ids take slots 1 to 16.
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.container, 1);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardOptionLayout, 2);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardIconImage, 3);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardOptionCheck, 4);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardStartCheck, 5);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardEndCheck, 6);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardSwitchLayout, 7);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardSwitchCheck, 8);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardTitleText, 9);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardExtraCheck, 10);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardStartImage, 11);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardImageLayout, 12);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardCenterImage, 13);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardEndImage, 14);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardCardImage, 15);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.boardCardView, 16);
	}
	// views
	@NonNull
	private final android.widget.FrameLayout mboundView0;

	public BoardCardBindingImpl(
			@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// 17 is the slot count: the root plus the sixteen ids above. sIncludes is null because no
		// included layouts are bound.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
	}

	private BoardCardBindingImpl(
			androidx.databinding.DataBindingComponent bindingComponent,
			View root,
			Object[] bindings) {
		// Arguments follow the superclass parameter order, not slot order. For example,
		// boardTitleText (slot 9) is the first view passed, and boardIconImage (slot 3) is the
		// fifteenth.
		super(bindingComponent, root, 0,
				(android.widget.TextView) bindings[9]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
				, (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
				, (com.zalroren.common.view.CustomBoardCardView) bindings[16]
				, (com.zalroren.common.view.CustomBoardCheckBox) bindings[4]
				, (com.zalroren.common.view.CustomBoardImageView) bindings[15]
				, (com.zalroren.common.view.CustomBoardCheckBox) bindings[8]
				, (android.widget.RelativeLayout) bindings[7]
				, (com.zalroren.common.view.CustomBoardCheckBox) bindings[5]
				, (com.zalroren.common.view.CustomBoardCheckBox) bindings[6]
				, (com.zalroren.common.view.CustomBoardImageView) bindings[11]
				, (com.zalroren.common.view.CustomBoardImageView) bindings[13]
				, (com.zalroren.common.view.CustomBoardImageView) bindings[14]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
				, (com.zalroren.common.view.CustomBoardImageView) bindings[3]
				, (com.zalroren.common.view.CustomBoardCheckBox) bindings[10]
				);
		// The root FrameLayout stays private to this class. Its tag is cleared, and setRootTag
		// then links the root view to this binding.
		this.mboundView0 = (android.widget.FrameLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
		// Field initializers have already set mDirtyFlags to all ones after super returned. This
		// call narrows it to 0x1 and requests the first rebind.
		invalidateAll();
	}

	@Override
	protected void executeBindings() {
		// There are no variables, so a rebind pass only clears the flag, under the same lock that
		// invalidateAll uses.
		synchronized (this) {
			mDirtyFlags = 0x0L;
		}
	}

	/**
	 * Returns true from construction, or from any invalidateAll, until executeBindings clears the
	 * flag.
	 */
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
     * Stores nothing and reports every variable id as handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    /**
     * The superclass was given zero local fields, so no observable field is tracked and a change
     * never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
