/*
 * Concrete binding for a picker layout with an icon, title, divider, subtitle and two
 * QNumberPicker views, built on CourseCountdownDialogBinding. Construction maps the root and seven
 * id-mapped views into an eight-slot array, hands the seven views to the superclass and keeps the
 * root FrameLayout privately. Since there are no variables, it only tracks a dirty flag that
 * invalidateAll sets and executeBindings clears.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NumberPickerBindingImpl extends CourseCountdownDialogBinding {

	@Nullable
	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.container, 1);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.pickerIcon, 2);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.pickerTitle, 3);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.pickerDivider, 4);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.minPicker, 5);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.maxPicker, 6);
		sViewsWithIds.put(com.lanrivex.res.ResourceIds.pickerSubtitle, 7);
	}
	// views
	@NonNull
	private final android.widget.FrameLayout mboundView0;

	public NumberPickerBindingImpl(
			@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// 8 slots: slot 0 for the root and slots 1 to 7 for the ids above.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}

	private NumberPickerBindingImpl(
			androidx.databinding.DataBindingComponent bindingComponent,
			View root,
			Object[] bindings) {
		// Slot order differs from argument order. pickerIcon (slot 2) comes first and container
		// (slot 1) second, while minPicker and maxPicker (slots 5 and 6) are passed fifth and
		// sixth. Both pickers are QNumberPicker, so swapping them would still compile.
		super(bindingComponent, root, 0,
				(android.widget.ImageView) bindings[2]
				, (android.widget.FrameLayout) bindings[1]
				, (android.view.View) bindings[4]
				, (android.widget.TextView) bindings[3]
				, (com.zalroren.common.view.QNumberPicker) bindings[5]
				, (com.zalroren.common.view.QNumberPicker) bindings[6]
				, (android.widget.TextView) bindings[7]
				);
		this.mboundView0 = (android.widget.FrameLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
		// Replaces the all-ones initial flag with 0x1, so hasPendingBindings reports true until
		// the first rebind.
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
     * Any variable id is accepted, and nothing is stored.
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
