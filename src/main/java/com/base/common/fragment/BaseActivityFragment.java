package com.base.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

/**
 * Page fragment base: views are bound through initViews(View), data is loaded either at once
 * (useLazyLoad false) or on the first resume through lazyLoad, and onVisible runs each time the
 * page comes into view.
 */
public abstract class BaseActivityFragment<VM extends ViewModel, DB extends ViewDataBinding> extends BaseVMFragment<VM, DB> {

    public Activity getHostActivity() {
        return activity != null ? activity : getActivity();
    }

    @Override
    protected void bindViews(View itemView) {
        initViews(itemView);
    }

    protected void initViews(View view) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void loadData() {
    }

    /**
     * True: data waits for the first resume (lazyLoad). False: loadData runs as soon as the view
     * is ready.
     */
    protected boolean useLazyLoad() {
        return true;
    }

    /**
     * Tab pages are shown and hidden by their host, so they count as visible only while not
     * hidden.
     */
    protected boolean isTabMode() {
        return false;
    }

    /**
     * Runs before onViewReady, once the views are bound.
     */
    protected void onSetup() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        onSetup();
        super.onViewCreated(view, savedInstanceState);
        if (!useLazyLoad()) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isTabMode() || !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onVisible();
        }
    }

    /**
     * The page came into view; the rows it shows are rebound.
     */
    public void onVisible() {
        onRefreshItems();
    }

    public void onRefreshItems() {
    }
}
