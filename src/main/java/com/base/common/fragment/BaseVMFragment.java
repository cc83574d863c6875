package com.base.common.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velnovio.base.utils.TypeUtils;

/**
 * Fragment base that owns a ViewModel and, when enabled, a data binding of its layout. The
 * ViewModel class is the generic argument the subclass declares; onViewReady runs once the view
 * exists, so observers registered there follow the view's lifetime.
 */
public abstract class BaseVMFragment<VM extends ViewModel, DB extends ViewDataBinding> extends BaseFragment {

    private VM viewModel;

    private DB binding;

    /**
     * Created on first use; null once the fragment is detached, since there is no owner to scope
     * it to.
     */
    @SuppressWarnings("unchecked")
    public VM getViewModel() {
        if (viewModel == null && isAdded()) {
            Class<?> type = TypeUtils.INSTANCE.findGenericSuperArg(getClass(), ViewModel.class);
            if (type != null) {
                viewModel = (VM) new ViewModelProvider(this).get((Class<? extends ViewModel>) type);
            }
        }
        return viewModel;
    }

    /**
     * Null unless isDataBindingEnabled() and the layout is a data-binding layout.
     */
    public DB getBinding() {
        return binding;
    }

    protected boolean isDataBindingEnabled() {
        return false;
    }

    /**
     * Runs in onCreateView before bindViews, so subclasses can use the binding while binding
     * their views.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        if (isDataBindingEnabled() && contentLayout != null && contentLayout.getChildCount() > 0) {
            binding = DataBindingUtil.bind(contentLayout.getChildAt(0));
            if (binding != null) {
                binding.setLifecycleOwner(this);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    /**
     * Called once the view is created and bound.
     */
    public void onViewReady() {
    }
}
