/*
 * Fallback course page of page type 2 that only shows the error layout and holds no page state.
 */
package com.velnovio.aclass.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.genyuan.meeting.R;

public class ErrorPageView extends CoursePageView {


    public ErrorPageView(Context context, CwPageMetaMsg cwPageMeta, int boardStyle) {
        super(context, cwPageMeta, 2, boardStyle);
        initUi(context);
    }

    private void setupUI(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.error_layout, null);
        setContentView(contentView);
    }

    private void initUi(Context context) {
        setupUI(context);
    }

    /**
     * With no position to keep, there is no state object to return.
     */
    @Override
    protected Object getCurrentState() {
        return null;
    }
}
