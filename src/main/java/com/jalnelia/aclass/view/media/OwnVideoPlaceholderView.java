package com.jalnelia.aclass.view.media;

import android.content.Context;
import android.view.View;

import com.common.BoardGeometryKt;
import com.genyuan.meeting.R;
import com.jalnelia.aclass.CourseSession;
import com.velnovio.courseware.CourseWareOpsKt;

/**
 * Video thumbnail the local user put on the board: its play button opens the video for the
 * whole class, as a video player object made from this one.
 */
public class OwnVideoPlaceholderView extends VideoPlaceholderView {

    public OwnVideoPlaceholderView(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        contentView.findViewById(R.id.iv_pause).setOnClickListener(v -> playVideo());
    }

    private void playVideo() {
        if (CourseSession.getInstance() == null || getData() == null) {
            return;
        }
        CourseWareOpsKt.coursePlayVideo(CourseSession.getInstance(),
                BoardGeometryKt.copyDetailBoard(getData()), MediaHelper.getCourseware(this).cw_id);
    }
}
