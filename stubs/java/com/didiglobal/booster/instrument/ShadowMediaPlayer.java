// Stand-in for booster instrument (didi booster, not served here): ShadowMediaPlayer, MediaPlayer.create that never returns null or throws:
// when the resource cannot be opened, an idle MediaPlayer is returned instead.
package com.didiglobal.booster.instrument;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public final class ShadowMediaPlayer {

    private ShadowMediaPlayer() {
    }

    public static MediaPlayer create(Context context, int resid) {
        try {
            MediaPlayer player = MediaPlayer.create(context, resid);
            if (player != null) {
                return player;
            }
        } catch (Throwable t) {
            Log.w("ShadowMediaPlayer", "MediaPlayer.create(" + resid + ") failed", t);
        }
        return new MediaPlayer();
    }
}
