/*
 * Declares the views of a tab pager layout, including a TabLayout, a ViewPager2, several
 * ConstraintLayout sections and text buttons, plus the static inflate factories for
 * layoutTabPager3. The subclass constructor passes sixteen views in parameter order, and each is
 * kept in a final public field. Both inflate overloads end in inflateInternal, with the
 * three-argument one supplying DataBindingUtil's default component.
 */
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
 * Holds the tab pager layout's views; cardContainer is the root view in the subclass.
 */
public abstract class TabPagerBinding3 extends ViewDataBinding {
	@NonNull
	public final ImageView closeTopButton;
	@NonNull
	public final ConstraintLayout cardContainer;
	@NonNull
	public final ImageView addButton;
	@NonNull
	public final TextView publishButton;
	@NonNull
	public final ConstraintLayout layoutTwo;
	@NonNull
	public final TextView closeButton;
	@NonNull
	public final TabLayout answerTabs;
	@NonNull
	public final ViewPager2 answerPager;
	@NonNull
	public final ConstraintLayout layoutThree;
	@NonNull
	public final TextView finishButton;
	@NonNull
	public final ConstraintLayout layoutFour;
	@NonNull
	public final TextView restartButton;
	@NonNull
	public final TextView tipText;
	@NonNull
	public final ConstraintLayout layoutFive;
	@NonNull
	public final View dividerView;
	@NonNull
	public final ConstraintLayout layoutSix;

	/**
	 * With six ConstraintLayout and five TextView parameters, a subclass that passes slots in the
	 * wrong order still compiles. The names assigned here are what callers see, so the argument
	 * order in the subclass decides which view each field holds.
	 */
	protected TabPagerBinding3(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, ImageView closeTopButton
			, ConstraintLayout cardContainer
			, ImageView addButton
			, TextView publishButton
			, ConstraintLayout layoutTwo
			, TextView closeButton
			, TabLayout answerTabs
			, ViewPager2 answerPager
			, ConstraintLayout layoutThree
			, TextView finishButton
			, ConstraintLayout layoutFour
			, TextView restartButton
			, TextView tipText
			, ConstraintLayout layoutFive
			, View dividerView
			, ConstraintLayout layoutSix
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.closeTopButton = closeTopButton;
		this.cardContainer = cardContainer;
		this.addButton = addButton;
		this.publishButton = publishButton;
		this.layoutTwo = layoutTwo;
		this.closeButton = closeButton;
		this.answerTabs = answerTabs;
		this.answerPager = answerPager;
		this.layoutThree = layoutThree;
		this.finishButton = finishButton;
		this.layoutFour = layoutFour;
		this.restartButton = restartButton;
		this.tipText = tipText;
		this.layoutFive = layoutFive;
		this.dividerView = dividerView;
		this.layoutSix = layoutSix;
	}
	@NonNull
	public static TabPagerBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Passing attachToRoot as true adds the new view to root when root is non-null, following
		// LayoutInflater.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@Deprecated
	@NonNull
	public static TabPagerBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// The cast requires the binding produced for layoutTabPager3 to extend TabPagerBinding3.
		return (TabPagerBinding3) inflateInternal(inflater, com.lanrivex.res.LayoutIds.layoutTabPager3, root, attachToRoot, component);
	}
}
