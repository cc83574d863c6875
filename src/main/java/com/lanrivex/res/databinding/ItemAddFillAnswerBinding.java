/*
 * Abstract binding that stores a title, an icon and a subtitle as final fields and builds itself
 * through inflate: the three-argument form fetches the default component and delegates to the
 * four-argument form, which calls inflateInternal with LayoutIds.layoutTitleIcon.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the title-and-icon layout's views and inflates that layout.
 */
public abstract class ItemAddFillAnswerBinding extends ViewDataBinding {
	@NonNull
	public final TextView titleText;
	@NonNull
	public final ImageView iconImage;
	@NonNull
	public final TextView subtitleText;

	/**
	 * Arguments go to fields in order; titleText and subtitleText share a type, so swapping them
	 * would still compile.
	 */
	protected ItemAddFillAnswerBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, TextView titleText
			, ImageView iconImage
			, TextView subtitleText
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.titleText = titleText;
		this.iconImage = iconImage;
		this.subtitleText = subtitleText;
	}
	/**
	 * Uses the app-wide default binding component.
	 */
	@NonNull
	public static ItemAddFillAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	/**
	 * Under LayoutInflater rules, attachToRoot true adds the new view to root, and a null root
	 * leaves it detached with no parent layout params applied.
	 */
	@Deprecated
	@NonNull
	public static ItemAddFillAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// The cast holds because inflateInternal creates the binding class registered for
		// layoutTitleIcon.
		return (ItemAddFillAnswerBinding) inflateInternal(inflater, com.lanrivex.res.LayoutIds.layoutTitleIcon, root, attachToRoot, component);
	}
}
