/*
 * Concrete binding for the tab pager layout with no data variables. mapBindings collects the root
 * and fifteen id-mapped views into sixteen slots, and every slot, the root included, is handed to
 * TabPagerBinding3. After construction, the only state is a dirty flag: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reads it.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Has no separate root field: slot 0 is passed as cardContainer, which is the root.
 */
public class TabPagerBindingImpl2 extends TabPagerBinding3 {

	@Nullable
	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		// Header ids fill slots 1 to 15, and the superclass field names differ from them. For
		// example, headerFirstText (slot 6) becomes closeButton, headerTabs (slot 13) becomes
		// answerTabs and headerViewPager (slot 15) becomes answerPager.
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerBottomLayout, 1);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerBottomText, 2);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerArrowImage, 3);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerDivider, 4);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerFirstLayout, 5);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerFirstText, 6);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerSecondText, 7);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerSecondLayout, 8);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerThirdText, 9);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerFourthText, 10);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerThirdLayout, 11);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerTabContainer, 12);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerTabs, 13);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerBackImage, 14);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.headerViewPager, 15);
	}

	public TabPagerBindingImpl2(
			@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// 16 is the slot count: the root plus fifteen ids. sIncludes is null because no included
		// layouts are bound.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
	}

	private TabPagerBindingImpl2(
			androidx.databinding.DataBindingComponent bindingComponent,
			View root,
			Object[] bindings) {
		// Slots are matched to the superclass parameters in their order; e.g. closeTopButton is slot 14
		// and cardContainer is slot 0.
		super(bindingComponent, root, 0,
				(android.widget.ImageView) bindings[14]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
				, (android.widget.ImageView) bindings[3]
				, (android.widget.TextView) bindings[7]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
				, (android.widget.TextView) bindings[6]
				, (com.google.android.material.tabs.TabLayout) bindings[13]
				, (androidx.viewpager2.widget.ViewPager2) bindings[15]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
				, (android.widget.TextView) bindings[10]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
				, (android.widget.TextView) bindings[9]
				, (android.widget.TextView) bindings[2]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
				, (android.view.View) bindings[4]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
				);
		// cardContainer is the root here, so this clears the root's tag before setRootTag attaches the
		// binding.
		this.cardContainer.setTag(null);
		setRootTag(root);
		// Replaces the all-ones initial value with 0x1 and asks for a rebind, which will only
		// clear the flag again.
		invalidateAll();
	}

	/**
	 * There are no variables to apply, so a rebind pass consists only of clearing the flag under
	 * the lock.
	 */
	@Override
	protected void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0x0L;
		}
	}

	/**
	 * Reports true until executeBindings has cleared the flag set at construction or by
	 * invalidateAll.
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
     * Every variable id is reported as handled and then ignored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    /**
     * The superclass received zero local fields, so no field change can arrive to handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
