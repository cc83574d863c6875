/*
 * Abstract binding base that passes component, root and field count to ViewDataBinding, then keeps
 * two ImageViews, two TextViews, a ConstraintLayout and an included layout's AbstractTextBinding
 * as final fields.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * levelBg is a nested binding for an included layout, not a plain view.
 */
public abstract class LayoutCourseTabBinding extends ViewDataBinding {
	@NonNull
	public final ImageView avatarImage;
	@NonNull
	public final TextView courseTab;
	@NonNull
	public final ConstraintLayout courseTabContainer;
	/**
	 * Views of the included layout are reached through levelBg, not through fields of this class.
	 */
	@NonNull
	public final AbstractTextBinding levelBg;
	@NonNull
	public final ImageView badgeImage;
	@NonNull
	public final TextView whiteBoard;

	/**
	 * The subclass passes 1 for _localFieldCount, unlike the other bindings here.
	 */
	protected LayoutCourseTabBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, ImageView avatarImage
			, TextView courseTab
			, ConstraintLayout courseTabContainer
			, AbstractTextBinding levelBg
			, ImageView badgeImage
			, TextView whiteBoard
			) {
		// ViewDataBinding sizes its per-field observer slots from _localFieldCount.
		super(_bindingComponent, _root, _localFieldCount);
		this.avatarImage = avatarImage;
		this.courseTab = courseTab;
		this.courseTabContainer = courseTabContainer;
		this.levelBg = levelBg;
		this.badgeImage = badgeImage;
		this.whiteBoard = whiteBoard;
	}

}
