/*
 * Shared base for the login screens. It keeps the host activity, tracks whether the fragment is
 * paused and hides the soft keyboard. Subclasses call initBaseViews at the end of bindViews; it
 * runs the onPreInit hook, adds an AgreementView overlay into the overlay container and applies a
 * navigation-bar bottom margin to the content layout. Only after that call is loadingView set, and
 * destroy clears its content.
 */
package com.velnovio.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.base.common.fragment.BaseVMFragment;
import com.velnovio.base.utils.NavBarUtils;
import com.velnovio.login.LoginIds;
import com.velnovio.login.view.AgreementView;

public abstract class BaseLoginFragment<VM extends ViewModel, DB extends ViewDataBinding> extends BaseVMFragment<VM, DB> {
    protected final String tag = getClass().getSimpleName();

    protected Activity hostActivity;
    protected AgreementView loadingView;
    /**
     * True between onPause and the next onResume; onCreate resets it to false.
     */
    protected boolean isPaused;

    /**
     * Runs first inside initBaseViews, before the overlay is added.
     */
    protected void onPreInit() {}

    protected void hideKeyboard(View view) {
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses the window token of the given view, so any view attached to the same window
                // works.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    protected void addLoadingView() {
        // The field is set even if the overlay container is not found, in which case the view
        // exists but is never attached.
        loadingView = new AgreementView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        FrameLayout frameLayout = findViewById(LoginIds.overlayContainer);
        if (frameLayout != null) {
            frameLayout.addView(loadingView, params);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void loadData() {

    }

    protected void initBaseViews() {
        onPreInit();
        addLoadingView();
        NavBarUtils.INSTANCE.applyNavBarBottomMargin(contentLayout, getActivity());
    }

    @Override
    public void destroy() {
        super.destroy();
        if (loadingView != null) {
            loadingView.clearContent();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException.
        hostActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }
}
