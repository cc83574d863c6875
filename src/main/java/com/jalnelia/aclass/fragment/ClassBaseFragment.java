/*
 * Common base for these fragments. onAttach stores the host as a BaseActivity so subclasses can
 * finish it or navigate from it. isPaused follows onPause and onResume, and initViews and loadData
 * are empty defaults.
 */
package com.jalnelia.aclass.fragment;

import android.content.Context;
import android.os.Bundle;

import com.base.common.activity.BaseActivity;
import com.base.common.fragment.BaseFragment;

public abstract class ClassBaseFragment extends BaseFragment {

    protected final String tag = getClass().getSimpleName();
    protected BaseActivity attachedActivity;
    protected boolean isPaused;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        this.attachedActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPaused = false;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void loadData() {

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
