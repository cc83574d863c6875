package com.jalnelia.aclass.view.media;

import com.common.BoardGeometryKt;
import com.common.entity.protomsg.CwPageStateMsg;
import com.jalnelia.aclass.CourseSession;
import com.velnovio.courseware.CourseWareOpsKt;

/**
 * Sends the playback state of the media the local user put on the board to the class, and keeps
 * the one that played last: the board resumes it when its page is shown again.
 */
public class MediaRecordHelper {
    private MediaView recordView;

    public MediaView getRecordView() {
        return recordView;
    }

    /**
     * The media started playing: it becomes the recorded one; play and position are sent.
     */
    public void onMediaPlaying(MediaView view) {
        recordView = view;
        onMediaStateChanged(view, true, view.getCurPosMs() / 1000, 1);
    }

    /**
     * Sends a copy of the media's board object with the play state, the position in seconds and
     * the sync key (1 position and play state, 2 play state only).
     */
    public void onMediaStateChanged(MediaView view, boolean play, long positionSec, int key) {
        CwPageStateMsg.DetailBoard detail = BoardGeometryKt.copyDetailBoard(view.getData());
        detail.play = play;
        detail.pos = (int) positionSec;
        detail.key = key;
        CourseWareOpsKt.sendMediaStatus(CourseSession.getInstance(), detail, MediaHelper.getCourseware(view).cw_id);
    }

    public void removeMedia(MediaView view) {
        if (recordView == view) {
            recordView = null;
        }
    }

    public void release() {
        recordView = null;
    }
}
