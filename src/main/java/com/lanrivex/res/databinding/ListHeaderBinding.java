/*
 * Declares a list header binding with an icon, a title and a LinearLayout, plus static factories
 * that inflate layoutListHeader through inflateInternal. The subclass constructor supplies the
 * views. The three-argument inflate fills in DataBindingUtil's default component and defers to the
 * four-argument one.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ListHeaderBinding extends ViewDataBinding {
	@NonNull
	public final ImageView iconImage;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final LinearLayout fillSubAnswerList;

	protected ListHeaderBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, ImageView iconImage
			, TextView titleText
			, LinearLayout fillSubAnswerList
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.iconImage = iconImage;
		this.titleText = titleText;
		this.fillSubAnswerList = fillSubAnswerList;
	}
	@NonNull
	public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@Deprecated
	@NonNull
	public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// The result is cast to ListHeaderBinding, so the binding created for layoutListHeader has
		// to extend this class.
		return (ListHeaderBinding) inflateInternal(inflater, com.lanrivex.res.LayoutIds.layoutListHeader, root, attachToRoot, component);
	}
}
