package com.jalnelia.aclass.view.media;

import android.content.Context;
import android.view.View;

/**
 * Video the local user plays on the board: its controls and pause button go through the view's
 * dispatcher and its playback state is sent to the class.
 */
public class OwnVideoView extends VideoView {

    public OwnVideoView(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        getPlayerView().setControlDispatcher(getDispatcher());
        pauseView.setOnClickListener(v -> {
            if (getPlayer() == null) {
                ensurePlayer();
            }
            getDispatcher().dispatchSetPlayWhenReady(getPlayer(), true);
        });
    }

    @Override
    protected boolean isPlayingVisible() {
        return true;
    }
}
