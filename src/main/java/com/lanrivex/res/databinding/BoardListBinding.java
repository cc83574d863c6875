/*
 * Declares the board list binding's two views and the static factories that inflate its layout.
 * Both inflate overloads end in inflateInternal with layoutBoardList, and the three-argument form
 * supplies DataBindingUtil's default component.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalroren.common.view.CustomBoardFrameLayout;

/**
 * Holds the board list layout; container is the root view in the subclass.
 */
public abstract class BoardListBinding extends ViewDataBinding {
	@NonNull
	public final CustomBoardFrameLayout container;
	@NonNull
	public final RecyclerView pxxOptionsTopList;

	protected BoardListBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
			, CustomBoardFrameLayout container
			, RecyclerView pxxOptionsTopList
			) {
		super(_bindingComponent, _root, _localFieldCount);
		this.container = container;
		this.pxxOptionsTopList = pxxOptionsTopList;
	}
	@NonNull
	public static BoardListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Passing attachToRoot as true adds the inflated view to root when root is non-null, as
		// LayoutInflater does.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@Deprecated
	@NonNull
	public static BoardListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// The cast relies on the binding that data binding creates for layoutBoardList being a
		// BoardListBinding.
		return (BoardListBinding) inflateInternal(inflater, com.lanrivex.res.LayoutIds.layoutBoardList, root, attachToRoot, component);
	}
}
