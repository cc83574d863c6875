/*
 * Abstract holder for a layout's image and caption views. A subclass constructor passes both views
 * and its local field count, and the views are kept in final public fields for callers to use
 * directly.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalroren.common.view.CustomBoardImageView;

public abstract class BoardImageBinding extends ViewDataBinding {
	@NonNull
	public final CustomBoardImageView boardImage;
	@NonNull
	public final TextView captionText;

	protected BoardImageBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, CustomBoardImageView boardImage
			, TextView captionText
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.boardImage = boardImage;
		this.captionText = captionText;
	}

}
