/*
 * Tracks ExoPlayer state for one media view. A READY callback clears the ended flag, sets state to
 * 2 and keeps the play-when-ready flag; an ENDED callback sets the ended flag and resets state to
 * Player.STATE_IDLE, as does a finished seek. Other player states change nothing. seekPending and
 * pausedBySystem are changed only through their setters.
 */
package com.jalnelia.aclass.view.media;

import com.google.android.exoplayer2.Player;


public final class PlaybackStateListener implements Player.EventListener {
    private int state;
    private boolean ended;
    private boolean playWhenReady;
    private boolean seekPending;
    private boolean pausedBySystem;

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int curState) {
        switch (curState) {
            case Player.STATE_READY:
                this.ended = false;
                // isPlaying tests for this value 2.
                this.state = 2;
                this.playWhenReady = playWhenReady;
                break;
            case Player.STATE_ENDED:
                this.ended = true;
                // The ended flag keeps the finish visible even though state falls back to idle.
                this.state = Player.STATE_IDLE;
                break;
        }
    }

    @Override
    public void onSeekProcessed() {
        this.state = Player.STATE_IDLE;
    }

    public final boolean getSeekPending() {
        return this.seekPending;
    }

    public final int getState() {
        return this.state;
    }

    public final boolean isEnded() {
        return this.ended;
    }

    /**
     * Ready (state 2) and asked to play.
     */
    public final boolean isPlaying() {
        return this.state == 2 && this.playWhenReady;
    }

    public final boolean isPausedBySystem() {
        return this.pausedBySystem;
    }

    public final void setPausedBySystem(boolean pausedBySystem) {
        this.pausedBySystem = pausedBySystem;
    }

    public final boolean isPlayWhenReady() {
        return this.playWhenReady;
    }

    public final void setSeekPending(boolean seekPending) {
        this.seekPending = seekPending;
    }

    public final void setState(int state) {
        this.state = state;
    }
}
