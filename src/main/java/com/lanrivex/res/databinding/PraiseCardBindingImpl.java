/*
 * Concrete praise card binding whose layout includes another bound layout, so each lifecycle step
 * is forwarded to that child binding. mapBindings fills seven slots: the root ConstraintLayout,
 * the included binding in slot 1 and five id-mapped views. After construction, invalidateAll,
 * executeBindings, hasPendingBindings and setLifecycleOwner each act on this binding's own flag or
 * owner and then on levelBg.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class PraiseCardBindingImpl extends LayoutCourseTabBinding {

	@Nullable
	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
		// In the root (index 0), the include named include_praise_level_bg goes to slot 1 and is
		// inflated from layoutPraiseLevelBg. The 7 matches the slot count passed to mapBindings.
		sIncludes.setIncludes(0, new String[]{"include_praise_level_bg"}, new int[]{1}, new int[]{com.lanrivex.res.LayoutIds.layoutPraiseLevelBg});
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.praiseBadgeImage, 2);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.praiseContentLayout, 3);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.praiseCountText, 4);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.praiseNameText, 5);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.praiseAvatarImage, 6);
	}
	// views
	@NonNull
	private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

	public PraiseCardBindingImpl(
			@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}

	private PraiseCardBindingImpl(
			androidx.databinding.DataBindingComponent bindingComponent,
			View root,
			Object[] bindings) {
		// One local field slot is declared here, unlike the zero used by the layouts without
		// includes. Slot 1 is passed as an AbstractTextBinding rather than as a view.
		super(bindingComponent, root, 1,
				(android.widget.ImageView) bindings[6]
				, (android.widget.TextView) bindings[5]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
				, (AbstractTextBinding) bindings[1]
				, (android.widget.ImageView) bindings[2]
				, (android.widget.TextView) bindings[4]
				);
		this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mboundView0.setTag(null);
		// Registers levelBg as contained in this binding before the first invalidateAll, which
		// also invalidates levelBg.
		setContainedBinding(levelBg);
		setRootTag(root);
		invalidateAll();
	}


	@Override
	public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		// Forwarded so that the included binding follows the same lifecycle owner as this one.
		levelBg.setLifecycleOwner(lifecycleOwner);

	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0x0L;
		}
		// The child rebinds only after this binding's own flag has been cleared.
		executeBindingsOn(levelBg);
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// Pending work in the child counts as pending here. For example, with mDirtyFlags at 0 but
		// levelBg dirty, this still returns true.
		if (levelBg.hasPendingBindings()) {
			return true;
		}
		return false;
	}



	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Sets bit 1 (0x2) rather than 0x1; any nonzero value makes hasPendingBindings return
			// true.
			mDirtyFlags = 0x2L;
		}
		levelBg.invalidateAll();
		requestRebind();
	}



	// dirty flag
	private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
