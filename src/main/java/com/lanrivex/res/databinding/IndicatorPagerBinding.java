/*
 * Abstract holder for a pager screen's ten views, among them a background image, an indicator
 * view, a title and a ViewPager2. Its constructor forwards the binding component, root and local
 * field count to ViewDataBinding, then stores each view in a final field. No variables or inflate
 * factories are declared here.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalroren.common.view.CustomIndicatorView;

public abstract class IndicatorPagerBinding extends ViewDataBinding {
	@NonNull
	public final ImageView backgroundImage;
	@NonNull
	public final FrameLayout frameOne;
	@NonNull
	public final View divider;
	@NonNull
	public final CustomIndicatorView indicatorView;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final LinearLayout listLayout;
	@NonNull
	public final TextView textOne;
	@NonNull
	public final TextView textTwo;
	@NonNull
	public final FrameLayout frameTwo;
	@NonNull
	public final ViewPager2 viewPager;

	/**
	 * The views must be passed in the listed order. Parameters of the same type, such as frameOne
	 * and frameTwo or the three TextViews, can be swapped without a compile error.
	 */
	protected IndicatorPagerBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, ImageView backgroundImage
			, FrameLayout frameOne
			, View divider
			, CustomIndicatorView indicatorView
			, TextView titleText
			, LinearLayout listLayout
			, TextView textOne
			, TextView textTwo
			, FrameLayout frameTwo
			, ViewPager2 viewPager
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.backgroundImage = backgroundImage;
		this.frameOne = frameOne;
		this.divider = divider;
		this.indicatorView = indicatorView;
		this.titleText = titleText;
		this.listLayout = listLayout;
		this.textOne = textOne;
		this.textTwo = textTwo;
		this.frameTwo = frameTwo;
		this.viewPager = viewPager;
	}

}
