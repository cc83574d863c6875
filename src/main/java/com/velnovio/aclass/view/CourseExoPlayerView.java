/*
 * Plays a course page's media URL with ExoPlayer inside a PlayerView, with a pause icon shown over
 * it while paused. It follows the same play-state flags and replay bus commands as the audio page.
 * The constructor builds and prepares the player and registers with the bus. unregisterCw releases
 * the player, which nulls exoPlayer, and every later call checks for that null and stops.
 * getCurrentState reports the live play state and position.
 */
package com.velnovio.aclass.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jalnelia.aclass.utils.annotation.Subscribe;
import com.valnevik.utils.GlobalEventBus;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import org.webrtc.voiceengine.WebRtcAudioTrack;

public class CourseExoPlayerView extends CoursePageView implements Player.EventListener {

    /**
     * Last position from applyPlayState, in milliseconds. The pause command of onReplayEvent seeks
     * back to it.
     */
    private int position = 0;
    /**
     * Same bit mask as the audio page: 1 play, 2 and 4 pause, 8 seek, 16 loop. The initial 1 makes
     * the constructor start playback once the player is ready.
     */
    private int playFlags = 1;
    private PlayerView playerView;
    private View pauseIcon;
    /**
     * Null when the URL is empty or after release. Each helper that touches it checks for null
     * first, except applyPlaybackSpeed, which runs only inside setupPlayer.
     */
    private SimpleExoPlayer exoPlayer;
    private final Context context;
    private String title;

    public CourseExoPlayerView(Context context, CwPageMetaMsg metaMsg, int boardStyle) {
        super(context, metaMsg, 2, boardStyle);
        this.context = context;
        title = metaMsg.cw_name;
        setupSource(context, metaMsg.cw_ori_url);
        GlobalEventBus.getInstance().register(this);
        bottomPageToolsView.setVisibility(View.GONE);
    }

    /**
     * Passes a new params object through the WebRtcAudioTrack audio hook and applies the returned
     * speed to the player.
     */
    private void applyPlaybackSpeed() {
        WebRtcAudioTrack.IPlaybackParams hook = WebRtcAudioTrack.getAudioPlayHook().apply(new WebRtcAudioTrack.IPlaybackParams());
        exoPlayer.setPlaybackParameters(new PlaybackParameters(hook.getSpeed()));
    }

    /**
     * Stops playback first, then detaches this listener so no callbacks arrive during or after
     * release. Nulling the field turns every later player call into a no-op.
     */
    private void release() {
        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
            exoPlayer.removeListener(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * REPEAT_MODE_ONE repeats the single loaded item indefinitely.
     */
    private void setLoop(boolean loop) {
        if (exoPlayer == null) {
            return;
        }
        if (loop)
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        else
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
    }

    private void seekTo(int progress) {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.seekTo(progress);
    }
    /**
     * The icon is hidden even when there is no player. Setting playWhenReady starts playback as
     * soon as the player has buffered enough.
     */
    private void play() {
        pauseIcon.setVisibility(GONE);
        if (exoPlayer != null) {
            if (!exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Shows the pause icon, seeks, and clears playWhenReady, which pauses the player without
     * releasing it.
     */
    private void seekAndPause(int progress) {
        pauseIcon.setVisibility(VISIBLE);
        if (exoPlayer != null) {
            exoPlayer.seekTo(progress);
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
        }

    }
    /**
     * Same steps as seekAndPause. applyPlayState uses it for the force-pause bit.
     */
    private void seekAndShowPause(int progress) {
        pauseIcon.setVisibility(VISIBLE);
        if (exoPlayer != null) {
            exoPlayer.seekTo(progress);
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
        }

    }

    /**
     * Runs from the constructor, after field initialisers, so position is 0 and playFlags is 1
     * here. For a non-empty URL the player therefore seeks to the start and plays when ready. The
     * later applyPlayState calls move it.
     */
    private void setupPlayer(Context context, String uri) {
        View content = LayoutInflater.from(context).inflate(R.layout.view_exo_player, null);
        addView(content);
        playerView = content.findViewById(R.id.course_video_videoview);
        pauseIcon = content.findViewById(R.id.iv_pause);
        pauseIcon.setVisibility(GONE);
        // With a null or empty URL no player is built and exoPlayer stays null.
        if (uri == null || uri.equals("")) {
            return;
        }
        try {
            DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
            exoPlayer = new SimpleExoPlayer.Builder(context).build();
            playerView.setPlayer(exoPlayer);

            exoPlayer.addListener(this);
            Uri videoUri = Uri.parse(uri);
            // Builds the network data source with a user agent derived from the package name and
            // the bandwidth meter as its transfer listener.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, context.getPackageName()), defaultBandwidthMeter);
            // DefaultMediaSourceFactory chooses the source type from the URI.
            MediaSource audioSource = new DefaultMediaSourceFactory(dataSourceFactory, new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(videoUri));
            exoPlayer.prepare(audioSource);
            // Speed and position are set after prepare. ExoPlayer applies them once loading
            // completes.
            applyPlaybackSpeed();
            exoPlayer.seekTo(position);
            if ((playFlags & 1) > 0) {
                exoPlayer.setPlayWhenReady(true);
            }
        } catch (Exception e) {
            // Any setup failure is only logged. If it happens after build, exoPlayer stays
            // assigned to a partly set-up player.
            e.printStackTrace();
            LegacyLogger.debug("CourseExoPlayerView", "init error is " + e.getMessage());
        }
    }

    private void setupSource(Context context, String entity) {
        setupPlayer(context, entity);
    }

    /**
     * Uses the same order and teacher-online rules as the audio page: play only when the teacher
     * was offline before and now, and pause bits run after play, so pause wins. The null check is
     * on playerView, which setupPlayer always sets. The helpers guard exoPlayer themselves.
     */
    public void applyPlayState(int playFlags, int position, boolean is_teacher_online, boolean is_teacher_online_old) {
        this.position = position;
        this.playFlags = playFlags;
        if (playerView == null) {
            return;
        }

        if (is_teacher_online_old != is_teacher_online || is_teacher_online) {
            if ((playFlags & 1) > 0) {
                seekTo(position);
            }
        }

        if ((playFlags & 8) > 0) {
            seekTo(position);
        }

        if (!is_teacher_online_old && !is_teacher_online) {
            if ((playFlags & 1) > 0) {
                play();
            }
        }

        // paush play
        if ((playFlags & 2) > 0) {
            seekAndPause(position);
        }

        // force pause
        if ((playFlags & 4) > 0) {
            // Seeks, pauses and shows the pause icon, the same result as the pause bit.
            seekAndShowPause(position);
        }

        // 循环播放
        if ((playFlags & (1 << 4)) > 0) {
            setLoop(true);
        } else {
            // Repeat is switched off on every call whose flags lack bit 16.
            setLoop(false);
        }
    }

    /**
     * flag is 1 only while the player is actually playing. pos is the current position in
     * milliseconds narrowed to int, so 90.5 s gives 90500. Without a player both are 0. necessary
     * is always set to true.
     */
    @Override
    protected Object getCurrentState() {
        CwPageStateMsg.DetailAudioVideo data = new CwPageStateMsg.DetailAudioVideo();
        if (exoPlayer == null) {
            data.flag = 0;
            data.pos = 0;
        } else {
            data.flag = exoPlayer.isPlaying() ? 1 : 0;
            data.pos = (int) exoPlayer.getCurrentPosition();
        }
        data.necessary = true;
        return data;
    }

    /**
     * Code 0 pauses at the stored position, 1 plays, and 2 sets the speed from the event value.
     * Other codes, and any code after release, are ignored.
     */
    @Subscribe
    public void onReplayEvent(GlobalEventBus.ProgressEvent event) {
        if (exoPlayer == null) {
            return;
        }
        switch (event.getCode()) {
            case 0:
                seekAndPause(position);
                break;
            case 1:
                play();
                break;
            case 2:
                exoPlayer.setPlaybackParameters(new PlaybackParameters(
                        event.getValue().floatValue()));
                break;
        }
    }

    /**
     * Becoming visible shows the player view and resumes playback if the play bit is set. Becoming
     * hidden also clears playWhenReady, so audio does not keep playing off screen.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (playerView == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            playerView.setVisibility(View.VISIBLE);
            if ((playFlags & 1) > 0) {
                play();
            }
        } else {
            playerView.setVisibility(View.GONE);
            if (exoPlayer == null) {
                return;
            }
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    /**
     * The player is released before leaving the bus. A bus event arriving in between finds
     * exoPlayer null and returns.
     */
    @Override
    protected void unregisterCw() {
        super.unregisterCw();
        release();
        GlobalEventBus.getInstance().unregister(this);
    }

    /**
     * Errors are only logged. Nothing here retries or reports the failure elsewhere.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        LegacyLogger.debug("CourseExoPlayerView", "found error is " + error.getMessage());
    }
}
