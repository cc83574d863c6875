package com.jalnelia.aclass.view.media;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;

/**
 * Routes the player controls of a media view (play, pause, seek) through the view, so its own
 * bookkeeping runs as for a synced change; starting one media pauses the others shown on its board.
 */
public class MediaDispatcher extends DefaultControlDispatcher {
    private final MediaView mediaView;

    public MediaDispatcher(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
        if (playWhenReady && mediaView.getParent() instanceof MediaBoardView) {
            ((MediaBoardView) mediaView.getParent()).pauseOtherMedia(mediaView);
        }
        mediaView.setPlayWhenReady(playWhenReady);
        return true;
    }

    @Override
    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
        mediaView.seekTo(positionMs);
        return true;
    }
}
