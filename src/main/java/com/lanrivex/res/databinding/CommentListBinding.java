/*
 * Abstract holder for seven views of a comment list layout: five text views, an image and a
 * RecyclerView. A subclass constructor passes them in parameter order along with its local field
 * count. The constructor forwards the count to ViewDataBinding before storing each view in a final
 * public field.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CommentListBinding extends ViewDataBinding {
	@NonNull
	public final TextView titleText;
	@NonNull
	public final ImageView iconImage;
	@NonNull
	public final TextView subtitleText;
	@NonNull
	public final TextView textOne;
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final TextView textTwo;
	@NonNull
	public final TextView textThree;

	protected CommentListBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, TextView titleText
			, ImageView iconImage
			, TextView subtitleText
			, TextView textOne
			, RecyclerView recyclerView
			, TextView textTwo
			, TextView textThree
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.titleText = titleText;
		this.iconImage = iconImage;
		this.subtitleText = subtitleText;
		this.textOne = textOne;
		this.recyclerView = recyclerView;
		this.textTwo = textTwo;
		this.textThree = textThree;
	}

}
