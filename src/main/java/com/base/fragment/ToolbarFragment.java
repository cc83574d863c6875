/*
 * A fragment base with a toolbar whose title, back, extra and subtitle views are looked up in
 * initListeners and may be null. It keeps the host activity from attach and tracks a paused flag
 * across create, pause and resume. The back view finishes the host when that host is a
 * SingleFragmentActivity; otherwise it pops the parent fragment's child back stack.
 */
package com.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.activity.SingleFragmentActivity;
import com.base.common.ViewIds;
import com.base.common.fragment.BaseFragment;

public class ToolbarFragment extends BaseFragment {

    /**
     * True from onPause until the next onResume; onCreate and onResume reset it to false.
     */
    protected boolean paused;
    protected TextView titleView;
    protected View backView;
    protected View extraView;
    protected TextView subtitleView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View contentView) {

    }

    @Override
    public void loadData() {

    }

    protected void setTitleText(String text) {
        // Does nothing before initListeners has run or when the layout has no title view.
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }

    protected Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the attaching Context to be an Activity; any other Context throws
        // ClassCastException here.
        hostActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void initListeners() {
        // The toolbar views are looked up only here, so they stay null until initListeners runs.
        super.initListeners();
        titleView = contentLayout.findViewById(ViewIds.toolbarTitle);
        backView = contentLayout.findViewById(ViewIds.toolbarBack);
        extraView = contentLayout.findViewById(ViewIds.toolbarExtra);
        subtitleView = contentLayout.findViewById(ViewIds.toolbarSubtitle);

        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hostActivity instanceof SingleFragmentActivity) {
                        hostActivity.finish();
                    }else{
                        // Otherwise this fragment is treated as nested, and the top entry of its
                        // parent's child back stack is popped.
                        getParentFragment().getChildFragmentManager().popBackStack();
                    }
                }
            });
        }
    }


}
