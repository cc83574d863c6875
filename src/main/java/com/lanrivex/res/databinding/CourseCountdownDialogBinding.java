/*
 * Abstract data-binding base that passes component, root and field count to ViewDataBinding, then
 * stores seven views, two of them QNumberPickers, as final fields that callers read directly once
 * the concrete binding exists.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalroren.common.view.QNumberPicker;

/**
 * Holds the number picker layout's views; the subclass fills them from the bindings array.
 */
public abstract class CourseCountdownDialogBinding extends ViewDataBinding {
	@NonNull
	public final ImageView icon;
	@NonNull
	public final FrameLayout container;
	@NonNull
	public final View divider;
	@NonNull
	public final TextView title;
	/**
	 * minPicker and maxPicker share a type and are assigned in parameter order, so a subclass that
	 * passed them swapped would compile and wire each field to the other picker.
	 */
	@NonNull
	public final QNumberPicker minPicker;
	@NonNull
	public final QNumberPicker maxPicker;
	@NonNull
	public final TextView subtitle;

	/**
	 * _localFieldCount is the number of observed fields; the subclass passes 0.
	 */
	protected CourseCountdownDialogBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, ImageView icon
			, FrameLayout container
			, View divider
			, TextView title
			, QNumberPicker minPicker
			, QNumberPicker maxPicker
			, TextView subtitle
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.icon = icon;
		this.container = container;
		this.divider = divider;
		this.title = title;
		this.minPicker = minPicker;
		this.maxPicker = maxPicker;
		this.subtitle = subtitle;
	}

}
