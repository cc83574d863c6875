/*
 * Shows a scrollable whiteboard course page with a full-size watermark layer behind it and a page
 * label. The board reports scrolls back through ScrollCallback. clampOffset caps each requested
 * offset. onBoardScrolled turns the pixel offset into a page number and into a position scaled so
 * that one board height equals 10800 units, and getCurrentState and getCurrOffset report that
 * position. The bottom page controls start visible only for teachers, then show or hide each time
 * the local member's LiveData entry changes.
 */
package com.velnovio.aclass.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.velnovio.data_module.enitiy.CourseMember;
import com.zalroren.common.view.WaterMarkViewV4;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.writingpen.BaseBoardView;
import com.jalnelia.aclass.writingpen.CoordConverter;

public class BoardPageView extends CoursePageView implements BaseBoardView.ScrollCallback {


    private TextView pageLabel;
    private WaterMarkViewV4 watermarkView;

    private int currentPage = 0;
    /**
     * Position in the scaled units set by onBoardScrolled, measured from the top of the first
     * page; scrollToOffset stores its argument here unchanged.
     */
    private int currentOffset;

    /**
     * Per page, so it is computed once from this page's own board height.
     */
    private int maxPageOffset = -1;

    public BoardPageView(Context context, CwPageMetaMsg cwPageMeta, int boardStyle) {
        super(context, cwPageMeta, 1, boardStyle);
        watermarkView = new WaterMarkViewV4(context);
        watermarkView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Index 0 puts the watermark first in this layout's drawing order, beneath the other
        // children.
        addView(watermarkView, 0, layoutParams);
        boardView.setScrollCallback(this);
        View boardTools = inflate(context, R.layout.view_course_board, null);
        pageLabel = boardTools.findViewById(R.id.page_label);
        setContentView(boardTools);
        bottomPageToolsView.updateControlsVisibility();
        bottomPageToolsView.updatePageInfo(currentPage, 50);
        boardView.setMaxPage(50);
        // getContext() must be a LifecycleOwner or this cast throws ClassCastException; the
        // observer stays registered for that owner's lifetime.
        CourseSession.getInstance().getMemberLive().observe((LifecycleOwner) getContext(), new Observer<CourseMember>() {
            @Override
            public void onChanged(CourseMember member) {
                if(member == null){
                    return;
                }
                // Only updates about the local user count; the controls show when isIdentity9Or12
                // or hasStateBit2 is true.
                if(member.getUid() == CourseSession.getSelfUid()){
                    //根据自己的角色决定是否显示底部白板页面控制按钮
                    bottomPageToolsView.setVisibility(member.isIdentity9Or12() || member.hasStateBit2() ? VISIBLE : GONE);
                }
            }
        });
        //默认老师可见
        bottomPageToolsView.setVisibility(CourseSession.isTeacher() ? VISIBLE : GONE);
    }

    public void scrollToOffset(int offset){
        boardView.scrollToPosition(offset);
        currentOffset = offset;
    }

    @Override
    public int clampOffset(int page, int offset) {
        // The cap is computed once from the board height at the first call, then cached, and the
        // page argument is not used. Offsets at or above the cap return cap − 1: with a cap of
        // 1000, both 1000 and 1500 become 999, while 999 passes through.
        if(maxPageOffset == -1){
            maxPageOffset = CoordConverter.scaleY(boardView.getBoardHeight(), 540000L);
        }
        return offset >= maxPageOffset ? maxPageOffset - 1 : offset;
    }

    @Override
    public void onBoardScrolled(int page, int offset) {
        // Example with board height 600 and offset 1300: currentPage is 2, the label reads
        // "3/maxPage", and currentOffset = 1300 * 10800 / 600 = 23400. The product is an int, so
        // it stays exact only for offsets up to about 198,840.
        int maxPage = boardView.getMaxHeight() / boardView.getBoardHeight();
        currentPage = offset / boardView.getBoardHeight();
        bottomPageToolsView.updatePageInfo(currentPage, 50);
        String pageLabelStr = String.format("%d/%d", currentPage + 1, maxPage);
        pageLabel.setText(pageLabelStr);
        currentOffset = offset * 10800 / boardView.getBoardHeight();
    }

    @Override
    protected Object getCurrentState() {
        CwPageStateMsg.DetailMainBoard mainBoard = new CwPageStateMsg.DetailMainBoard();
        mainBoard.pos = currentOffset;
        return mainBoard;
    }

    @Override
    public int getCurrPage() {
        return currentPage;
    }

    public WaterMarkViewV4 getImageThemeView() {
        return watermarkView;
    }

    @Override
    public int getCurrOffset() {
        // Subtracts whole pages to give the position within the current page; in the example
        // above, 23400 − 2 * 10800 = 1800.
        return currentOffset - getCurrPage() * 10800;
    }
}
