/*
 * Holds the list base layout's views: three text views, an empty-state text, two bars, a
 * RecyclerView and a frame. The constructor stores whatever a subclass finds in the view tree. The
 * static factories inflate LayoutIds.listBase through the data binding library and cast the
 * result.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivex.res.LayoutIds;

public abstract class ListBaseBinding extends ViewDataBinding {

    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView emptyView;
    public final LinearLayout topBar;
    public final LinearLayout bottomBar;
    public final RecyclerView resultDetailList;
    public final FrameLayout frame;

    protected ListBaseBinding(Object bindingComponent,
            View root,
            int localFieldCount,
            TextView firstText,
            TextView secondText,
            TextView thirdText,
            TextView emptyView,
            LinearLayout topBar,
            LinearLayout bottomBar,
            RecyclerView resultDetailList,
            FrameLayout frame) {
        super(bindingComponent, root, localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.emptyView = emptyView;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.resultDetailList = resultDetailList;
        this.frame = frame;
    }

    /**
     * Takes no parent and uses the library's default component, so the inflated root is left
     * detached.
     */
    public static ListBaseBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListBaseBinding inflateWithComponent(LayoutInflater inflater, Object bindingComponent) {
        // With a null parent and attach set to false, the inflater does not apply the root
        // element's layout parameters, and the caller must add the root to a container itself.
        return (ListBaseBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.listBase, null, false, bindingComponent);
    }
}
