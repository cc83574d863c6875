package com.jalnelia.aclass.view.media;

import android.content.Context;
import android.view.View;

/**
 * Audio the local user put on the board: its controls go through the view's dispatcher and its
 * playback state is sent to the class.
 */
public class OwnAudioPlayerView extends AudioPlayerView {

    public OwnAudioPlayerView(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        getPlayerView().setControlDispatcher(getDispatcher());
    }

    @Override
    protected boolean isPlayingVisible() {
        return true;
    }
}
