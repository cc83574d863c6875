package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Holds the tab pager layout's views; layoutOne is the root view in the subclass.
 */
public abstract class TabPagerBinding3 extends ViewDataBinding {
	@NonNull
	public final ImageView iconOne;
	@NonNull
	public final ConstraintLayout layoutOne;
	@NonNull
	public final ImageView iconTwo;
	@NonNull
	public final TextView textOne;
	@NonNull
	public final ConstraintLayout layoutTwo;
	@NonNull
	public final TextView textTwo;
	@NonNull
	public final TabLayout tabLayout;
	@NonNull
	public final ViewPager2 viewPager;
	@NonNull
	public final ConstraintLayout layoutThree;
	@NonNull
	public final TextView textThree;
	@NonNull
	public final ConstraintLayout layoutFour;
	@NonNull
	public final TextView textFour;
	@NonNull
	public final TextView textFive;
	@NonNull
	public final ConstraintLayout layoutFive;
	@NonNull
	public final View dividerView;
	@NonNull
	public final ConstraintLayout layoutSix;

	/**
	 * The order of parameters fixes which bindings slot each field receives in
	 * TabPagerBindingImpl2; reordering them means reordering its casts.
	 */
	protected TabPagerBinding3(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, ImageView iconOne
			, ConstraintLayout layoutOne
			, ImageView iconTwo
			, TextView textOne
			, ConstraintLayout layoutTwo
			, TextView textTwo
			, TabLayout tabLayout
			, ViewPager2 viewPager
			, ConstraintLayout layoutThree
			, TextView textThree
			, ConstraintLayout layoutFour
			, TextView textFour
			, TextView textFive
			, ConstraintLayout layoutFive
			, View dividerView
			, ConstraintLayout layoutSix
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.iconOne = iconOne;
		this.layoutOne = layoutOne;
		this.iconTwo = iconTwo;
		this.textOne = textOne;
		this.layoutTwo = layoutTwo;
		this.textTwo = textTwo;
		this.tabLayout = tabLayout;
		this.viewPager = viewPager;
		this.layoutThree = layoutThree;
		this.textThree = textThree;
		this.layoutFour = layoutFour;
		this.textFour = textFour;
		this.textFive = textFive;
		this.layoutFive = layoutFive;
		this.dividerView = dividerView;
		this.layoutSix = layoutSix;
	}
	/**
	 * Uses the app-wide default binding component.
	 */
	@NonNull
	public static TabPagerBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@Deprecated
	@NonNull
	public static TabPagerBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// The cast holds because inflateInternal creates the binding class registered for
		// layoutTabPager3.
		return (TabPagerBinding3) inflateInternal(inflater, com.lanrivex.res.LayoutIds.layoutTabPager3, root, attachToRoot, component);
	}
}
