/*
 * Shows a video object through an ExoPlayer PlayerView. ensurePlayer builds a progressive source
 * from the object's url and seeks to the synced position. showView places the view immediately at
 * the object's scaled spot on its page, and updateView applies play and seek sync, then animates
 * to new geometry through updatePosition. Player callbacks toggle the buffering, paused and ended
 * overlays, so initViews must have found those views before the player reports state.
 */
package com.jalnelia.aclass.view.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.writingpen.CoordConverter;

public class VideoView extends MediaView implements VideoListener {
    private final String TAG = VideoView.class.getSimpleName();
    private PlayerView playerView;
    protected View pauseView;
    private View progressView;
    private View playEndView;
    private TextView loadingText;

    public VideoView(Context context) {
        super(context);
    }


    /**
     * Used as the animation start action; onSizeAnimationEnd may show the overlay again.
     */
    private void hidePauseButton() {
        if (pauseView.getVisibility() == View.VISIBLE) {
            pauseView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the scale transform with a real layout size: the view and the player view get the
     * target size and the scale returns to 1.
     */
    private void onSizeAnimationEnd(int scalewidth, int scaleheight) {
        this.getLayoutParams().width = scalewidth;
        this.getLayoutParams().height = scaleheight;
        getPlayerView().getLayoutParams().width = scalewidth;
        getPlayerView().getLayoutParams().height = scaleheight;

        this.setScaleX(1f);
        this.setScaleY(1f);
        this.requestLayout();

        // The pause overlay comes back only if a player exists, pos is not -1, playback has not
        // ended and the player is not set to play.
        if (pauseView.getVisibility() != View.VISIBLE) {
            if (getPlayer() != null && getData().pos != -1) {
                if (getPlayer().getPlaybackState() != Player.STATE_ENDED && !getPlayer().getPlayWhenReady()) {
                    pauseView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * With an unchanged size the view only moves: a teacher moves at once, others animate over 100
     * ms. A size change scales and moves together.
     */
    private void animateToPosition(int scalewidth, int scaleheight, int targetX, int targetY) {
        int width = getWidth();
        int height = getHeight();
        if (width == scalewidth && height == scaleheight) {
            //view的大小没有变，只移动位置
            if (CourseSession.isTeacher()) {
                //老师端直接设置
                this.setX(targetX);
                this.setY(targetY);
            } else {
                this.animate().setDuration(100)
                        .setInterpolator(getInterpolator())
                        .x(targetX)
                        .y(targetY)
                        .start();
            }
        } else {
            // A top-left pivot keeps scaling anchored at the corner that x and y place.
            this.setPivotX(0);
            this.setPivotY(0);
            // Scale is target over current size; a 400 px wide view going to 600 px scales by 1.5.
            float scaleX = 1.0f * scalewidth / getWidth();
            float scaleY = 1.0f * scaleheight / getHeight();
            this.animate().setDuration(100)
                    .setInterpolator(getInterpolator())
                    .scaleX(scaleX)
                    .scaleY(scaleY)
                    .x(targetX)
                    .y(targetY)
                    .withStartAction(() -> hidePauseButton())
                    .withEndAction(() -> onSizeAnimationEnd(scalewidth, scaleheight))
                    .start();
        }
    }

    /**
     * Width and height are capped at 19200 and 10800 in board units before scaling, and each cap
     * is logged.
     */
    @Override
    protected void updatePosition(CwPageStateMsg.DetailBoard detailBoard) {
        int width = detailBoard.width;
        if (width > 19200) {
            AppConfig.getLogSink().e(TAG, "VideoView.updatePosition，视频显示宽度width:" + width + "，超过限制:19200");
            width = 19200;
        }
        int height = detailBoard.height;
        if (height > 10800) {
            AppConfig.getLogSink().e(TAG, "VideoView.updatePosition，视频显示高度height:" + height + "，超过限制:10800");
            height = 10800;
        }
        int scalewidth = scaleWidth(width);
        int scaleheight = scaleHeight(height);
        int scaleX = scaleWidth(detailBoard.pos_x);
        // Adds the page offset; page 1 with virtualHeight 1000 and a scaled pos_y of 200 gives y
        // 1200.
        int pageHeight = detailBoard.page * getVirtualHeight();
        int scaleY = scaleHeight(detailBoard.pos_y) + pageHeight;
        // Posted to the view's message queue, so the animation starts on the main thread.
        this.post(() -> this.animateToPosition(scalewidth, scaleheight, scaleX, scaleY));
    }

    /**
     * Builds a progressive, single-file source using the default extractors and a user agent based
     * on the package name.
     */
    protected MediaSource buildMediaSource(Context context, Uri uri) {
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getPackageName()));

        return new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(uri);
    }


    @Override
    public void ensurePlayer() {
        // No data or an empty url leaves the view without a player.
        if (getData() == null) {
            return;
        }
        if (TextUtils.isEmpty(getData().url)) {
            return;
        }
        // super.ensurePlayer() must leave getPlayer() non-null, because every following line uses
        // it.
        super.ensurePlayer();
        getPlayerView().setPlayer(getPlayer());
        getPlayer().addListener(this);
        getPlayer().addVideoListener(this);
        getPlayer().setPlayWhenReady(getData().play);
        Uri uri = Uri.parse(getData().url);
        getPlayer().prepare(buildMediaSource(getContext(),uri));
        // pos is multiplied by 1000 for milliseconds, so pos 12 seeks to 12000; pos -1 uses the
        // object's time instead.
        getPlayer().seekTo(toPlayPositionMs(getData().pos) * 1000);
    }


    @Override
    protected void initViews(View root) {
        super.initViews(root);
        playerView = root.findViewById(R.id.player_view);
        pauseView = root.findViewById(R.id.v_pause);
        progressView = root.findViewById(R.id.pb_loading);
        loadingText = root.findViewById(R.id.tv_loading);
        playEndView = root.findViewById(R.id.exo_play_end);
    }

    /**
     * Buffering shows the spinner, and any other state hides it.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        if (playbackState == Player.STATE_BUFFERING) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }

        if (Player.STATE_ENDED == playbackState) {
            pauseView.setVisibility(View.GONE);
            playEndView.setVisibility(View.VISIBLE);
        } else {
            // For pos -1, once ready, playback jumps to the end when time * 1000 is short of the
            // duration; time 30 against a 45000 ms duration seeks to 45000.
            if (getData().pos == -1 && playbackState == Player.STATE_READY) {
                if (getData().time * 1000 < getPlayer().getDuration()) {
                    seekTo(getPlayer().getDuration());
                }
            }
            playEndView.setVisibility(View.GONE);
            // The pause overlay tracks the play-when-ready flag in every state except ended.
            pauseView.setVisibility(playWhenReady ? GONE : VISIBLE);
        }
    }


    /**
     * Nothing happens once the activity is destroyed. Placement is immediate here, unlike the
     * animated updatePosition.
     */
    @Override
    public void showView() {
        if (isActivityDestroyed()) {
            return;
        }
        CwPageStateMsg.DetailBoard detailBoard = getData();
        ensurePlayer();
        int frameYOffset = detailBoard.page * getVirtualHeight();
        this.setX(scaleWidth(detailBoard.pos_x));
        this.setY(scaleHeight(detailBoard.pos_y) + frameYOffset);
        this.getLayoutParams().width = scaleWidth(detailBoard.width);
        this.getLayoutParams().height = scaleHeight(detailBoard.height);
        this.requestLayout();
    }

    @Override
    public void updateView(CwPageStateMsg.DetailBoard detailBoard) {
        if (isActivityDestroyed()) {
            return;
        }
        // The old data is captured before updateData so the geometry comparison below sees the
        // previous values.
        CwPageStateMsg.DetailBoard curData = getData();
        updateData(detailBoard);
        if (!TextUtils.isEmpty(detailBoard.url)) {
            // A play request with no player rebuilds it. With a player, position sync seeks and
            // then applies the play flag, and play sync applies only the flag.
            if (detailBoard.play && getPlayer() == null) {
                releasePlayer();
                ensurePlayer();
            } else if (getPlayer() != null) {
                int currentState = getPlayer().getPlaybackState();
                if (detailBoard.isSyncPos()) {
                    seekTo(toPlayPositionMs(detailBoard.pos) * 1000);
                    setPlayWhenReady(detailBoard.play);
                } else if (detailBoard.isSyncPlay()) {
                    setPlayWhenReady(detailBoard.play);
                }
            }
        }

        // Moves or resizes only when position, size or page changed; an empty url skips the player
        // work but not this step.
        if (curData.pos_x != detailBoard.pos_x || curData.pos_y != detailBoard.pos_y
                || curData.width != detailBoard.width || curData.height != detailBoard.height
                || curData.page != detailBoard.page) {
            updatePosition(detailBoard);
        }
    }

    @Override
    public void onBoardSizeChanged(int boardWidth, int boardHeight, int virtualHeight) {
        super.onBoardSizeChanged(boardWidth, boardHeight, virtualHeight);
        View pb_bar = findViewById(R.id.pb_bar);
        // The progress bar gets a fixed 460 by 460 through setViewSize, applied again at each size
        // change.
        setViewSize(pb_bar, 460, 460);
        float scaledPx = CoordConverter.toUnitX(boardWidth * 10);
        // Text size is 42 times CoordConverter.toUnitX(boardWidth * 10) pixels, truncated to an
        // int.
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (42 * scaledPx));
        requestLayout();
    }

    /**
     * pos -1 selects the object's time; callers multiply the result by 1000.
     */
    private long toPlayPositionMs(int pos) {
        return pos == -1 ? getData().time : pos;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_yk_video;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }
}
