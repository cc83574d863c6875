package com.velnovio.aclass.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.entity.protomsg.CwPageMetaMsg;

/**
 * Courseware page whose content (slides or an H5 page) is shown in a frame below the board. The
 * page follows the teacher's slide while the page-sync switch of its bottom tools is on.
 */
public abstract class PptBoardView extends CoursePageView {

    /**
     * Holds the slide content added through addContentView.
     */
    protected final SlideFrame pptView;

    public PptBoardView(Context context, CwPageMetaMsg meta, int displayMode, int boardStyle) {
        super(context, meta, displayMode, boardStyle);
        pptView = new SlideFrame(context);
        setContentView(pptView);
    }

    protected void addContentView(View content) {
        pptView.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isSyncMode() {
        return bottomPageToolsView.mBinding.pageSync.isSelected();
    }

    /**
     * 1 for slides (PPT), any other value for other content.
     */
    public abstract int getIsPPtOrOther();

    protected static class SlideFrame extends FrameLayout {

        SlideFrame(Context context) {
            super(context);
        }

        /**
         * Shows the frame with its content laid out again, before the first slide arrives.
         */
        void prepare() {
            setVisibility(VISIBLE);
            requestLayout();
        }
    }
}
