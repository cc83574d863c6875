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
public abstract class PraiseCardBinding extends ViewDataBinding {
	@NonNull
	public final ImageView avatarImage;
	@NonNull
	public final TextView nameText;
	@NonNull
	public final ConstraintLayout rootLayout;
	@NonNull
	public final AbstractTextBinding levelBg;
	@NonNull
	public final ImageView badgeImage;
	@NonNull
	public final TextView countText;

	/**
	 * The subclass passes 1 for _localFieldCount, unlike the other bindings here.
	 */
	protected PraiseCardBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, ImageView avatarImage
			, TextView nameText
			, ConstraintLayout rootLayout
			, AbstractTextBinding levelBg
			, ImageView badgeImage
			, TextView countText
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.avatarImage = avatarImage;
		this.nameText = nameText;
		this.rootLayout = rootLayout;
		this.levelBg = levelBg;
		this.badgeImage = badgeImage;
		this.countText = countText;
	}

}
