package com.base.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Full-screen dialog fragment built from a layout: getLayoutId is inflated and handed to
 * initView. The window fills the screen with a transparent background, so the layout draws its
 * own dim and places its panel.
 */
public abstract class BaseDialogFragment extends FullScreenDialogFragment {

    protected int getLayoutId() {
        return 0;
    }

    protected void initView(View view) {
    }

    /**
     * Reads the fragment arguments before the view is built.
     */
    protected void initArguments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initArguments();
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public DialogFragment showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
        return this;
    }

    /**
     * Safe to call after the state was saved; the dialog simply goes away.
     */
    public void closeDialog() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
