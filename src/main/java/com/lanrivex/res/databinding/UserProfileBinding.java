/*
 * Abstract holder for ten views of a user profile layout, among them a CircleImageView avatar, two
 * RelativeLayouts and a LinearLayout. A subclass constructor passes the views together with its
 * local field count. The count goes to ViewDataBinding, and each view is kept in a final public
 * field; no variables or inflate factories are declared.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velnovio.base.view.CircleImageView;

public abstract class UserProfileBinding extends ViewDataBinding {
	@NonNull
	public final View dividerView;
	@NonNull
	public final TextView titleText;
	@NonNull
	public final RelativeLayout rootLayout;
	@NonNull
	public final ImageView iconImage;
	@NonNull
	public final CircleImageView avatarView;
	@NonNull
	public final RelativeLayout bannerLayout;
	@NonNull
	public final TextView subtitleText;
	@NonNull
	public final LinearLayout linkLayout;
	@NonNull
	public final TextView labelText;
	@NonNull
	public final ImageView badgeImage;

	/**
	 * The three TextView, two ImageView and two RelativeLayout parameters share types, so only the
	 * subclass's argument list decides which view lands in which field.
	 */
	protected UserProfileBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, View dividerView
			, TextView titleText
			, RelativeLayout rootLayout
			, ImageView iconImage
			, CircleImageView avatarView
			, RelativeLayout bannerLayout
			, TextView subtitleText
			, LinearLayout linkLayout
			, TextView labelText
			, ImageView badgeImage
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.dividerView = dividerView;
		this.titleText = titleText;
		this.rootLayout = rootLayout;
		this.iconImage = iconImage;
		this.avatarView = avatarView;
		this.bannerLayout = bannerLayout;
		this.subtitleText = subtitleText;
		this.linkLayout = linkLayout;
		this.labelText = labelText;
		this.badgeImage = badgeImage;
	}

}
