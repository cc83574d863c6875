package com.velnovio.aclass.view;

import android.content.Context;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.jalnelia.aclass.CourseSession;

/**
 * A courseware page shown as slides (the H5 courseware): it tells whether its content is a PPT
 * and whether its pages follow the teacher.
 */
public abstract class PptBoardView extends CoursePageView {

    public PptBoardView(Context context, CwPageMetaMsg meta, int userRole, int index) {
        super(context, meta, userRole, index);
    }

    /**
     * Pages follow the teacher's page state, which is the case unless the teacher unsynced this
     * courseware.
     */
    public boolean isSyncMode() {
        CourseSession session = CourseSession.getInstance();
        return session == null || session.isPageSynced(getCwId());
    }

    /**
     * 1 for a PPT, another value for other content.
     */
    public abstract int getIsPPtOrOther();
}
