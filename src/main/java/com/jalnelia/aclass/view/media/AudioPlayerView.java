/*
 * Shows an audio clip on the whiteboard as a player card (title, position and duration text,
 * progress bar, Lottie playing animation) and places it from the DetailBoard data it is given. The
 * MediaView constructor calls initViews to look up the child views, and onBoardSizeChanged sizes
 * them from the board width. setData fills the static text and progress. showView posts a layout
 * pass that builds the player when data.play is set and moves the card into place. updateView
 * applies later messages by building the player, seeking or toggling play, and re-positioning,
 * while player state callbacks swap between the static widgets and ExoPlayer's own position and
 * progress widgets.
 */
package com.jalnelia.aclass.view.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.velnovio.data_module.enitiy.CourseMember;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.writingpen.CoordConverter;

import java.util.Locale;

public class AudioPlayerView extends MediaView {
    private final String tag = AudioPlayerView.class.getSimpleName();
    /**
     * The view fields below are assigned in initViews, which runs from the MediaView constructor
     * before this class's field initializers; they must keep no initializer or they would be reset
     * to null afterwards.
     */
    private TextView durationText;
    private TextView positionText;
    private ProgressBar progressBar;
    private TextView separatorText;
    private TextView titleText;
    private LottieAnimationView pauseAnimation;
    private View controlBox;
    private View textBox;
    private TextView exoPositionText;
    private PlayerView playerView;
    private View playButton;
    private View progressView;
    private final String placeholderTime = "00:00";

    /**
     * Builds the player first when data.play is set, then moves the card; the content view is made
     * visible only here, after positioning, because initViews hid it.
     */
    private void updateAudioLayout() {
        CwPageStateMsg.DetailBoard data = getData();
        if (data.play) {
            ensurePlayer();
        }

        // page times virtualHeight stacks whole pages; e.g. page 2, virtualHeight 1000, scaled
        // pos_y 150 and a player view top of 10 give targetY = 150 + 2000 - 10 = 2140.
        final int y = data.page * getVirtualHeight();
        // The player view's offset inside this frame is subtracted so the player view itself, not
        // the frame, lands on the scaled point.
        final int x = scaleWidth(data.pos_x) - getPlayerView().getLeft();
        final int targetY = scaleHeight(data.pos_y) + y - getPlayerView().getTop();

        setX(x);
        setY(targetY);
        getContentView().setVisibility(View.VISIBLE);
    }

    /**
     * Gives the view wrap-content params if it has no size yet, then queues the layout step on the
     * player view instead of running it inline, so getLeft and getTop are read on a later
     * main-thread pass.
     */
    private void delayedUpdateLayout() {
        ensureLayoutSize();
        getPlayerView().post(this::updateAudioLayout);
    }

    /**
     * 100 ms linear slide to the target, used for members who do not move the card directly.
     */
    private void animateTo(int x, int y) {
        animate().setDuration(100).setInterpolator(getInterpolator()).x(x).y(y).start();
    }

    private void toggleAnimation(boolean playing) {
        if (playing) {
            pauseAnimation.playAnimation();
        } else {
            pauseAnimation.pauseAnimation();
        }
    }

    /**
     * The cast requires target's parent to be a LinearLayout; the params must be set again for the
     * new margins to be applied.
     */
    private void setMargins(View target, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        target.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_yk_audio;
    }

    /**
     * Uses the same offset math as updateAudioLayout. Teachers and authorized assistants get an
     * immediate jump, everyone else a posted animation; with no self member the card does not
     * move.
     */
    @Override
    protected void updatePosition(CwPageStateMsg.DetailBoard data) {
        final int y = data.page * getVirtualHeight();
        final int x = scaleWidth(data.pos_x) - getPlayerView().getLeft();
        final int targetY = scaleHeight(data.pos_y) + y - getPlayerView().getTop();
        CourseMember self = CourseSession.getSelfMember();
        if (self == null) {
            return;
        }
        if (self.isTeacher() || (self.isAssistant() && self.isAuthorized())) {
            setX(x);
            setY(targetY);
        } else {
            post(() -> animateTo(x, targetY));
        }
    }

    public AudioPlayerView(Context context) {
        super(context);
    }

    /**
     * Builds an extractor media source for the given uri.
     *
     * @param context The context to use.
     * @param uri     The media uri.
     * @return The new media source.
     */
    protected MediaSource buildMediaSource(Context context, Uri uri) {
        // The user agent is built from the app's package name; the progressive source reads the
        // whole file from a single uri.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                context, Util.getUserAgent(context, context.getPackageName()));

        ProgressiveMediaSource.Factory mediaSourceFactory =
                new ProgressiveMediaSource.Factory(dataSourceFactory);

        mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());
        return mediaSourceFactory.createMediaSource(uri);
    }


    /**
     * Takes milliseconds; negative input is clamped to 0. E.g. 3,725,000 gives thm 3725, second 5,
     * minute 2, hour 1 and "1:02:05", while 65,000 gives "01:05".
     */
    public String formatTime(long time) {
        if (time <= 0) {
            time = 0;
        }
        long thm = time / 1000;
        long second = thm % 60;
        long minute = (thm / 60) % 60;
        long hour = (thm / 60) / 60;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hour, minute, second);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        }
    }

    @Override
    public void setData(CwPageStateMsg.DetailBoard data) {
        super.setData(data);
        titleText.setText(data.name);
        // data.pos and data.time are in seconds and are scaled to milliseconds for formatTime; a
        // pos of -1 counts as 0.
        long curTime = toPlayerTime(data.pos);
        long duration = data.time * 1000;
        long position = curTime * 1000;
        durationText.setText(formatTime(duration));
        positionText.setText(formatTime(position));
        // Percentage of the clip played; e.g. pos 30 and time 120 give 25.
        progressBar.setProgress((int) (curTime * 100 * 1F / data.time));
    }

    @Override
    public void ensurePlayer() {
        // No player is built without data or a url, so getPlayer() can still be null after this
        // returns.
        if (getData() == null) {
            return;
        }
        if (TextUtils.isEmpty(getData().url)) {
            return;
        }
        // The base builds the player only when none exists; the steps below then attach it to the
        // view, start or hold playback from data.play, load the url and seek to pos converted to
        // milliseconds.
        super.ensurePlayer();
        playerView.setPlayer(getPlayer());
        getPlayer().addListener(this);
        getPlayer().setPlayWhenReady(getData().play);
        Uri uri = Uri.parse(getData().url);
        getPlayer().prepare(buildMediaSource(getContext(), uri));
        getPlayer().seekTo(toPlayerTime(getData().pos) * 1000);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Hidden until updateAudioLayout has placed the card, so it never shows at the origin
        // first.
        getContentView().setVisibility(View.INVISIBLE);
        playerView = contentView.findViewById(R.id.player_view);
        getPlayerView().showController();
        durationText = getPlayerView().findViewById(R.id.exo_x_duration);
        positionText = getPlayerView().findViewById(R.id.exo_x_position);
        progressBar = getPlayerView().findViewById(R.id.exo_x_progress);

        separatorText = getPlayerView().findViewById(R.id.tv_separator);
        exoPositionText = getPlayerView().findViewById(com.jalnelia.upload.R.id.exo_position);
        playButton = getPlayerView().findViewById(com.jalnelia.upload.R.id.exo_play);

        // 播放动画
        pauseAnimation = getPlayerView().findViewById(com.jalnelia.upload.R.id.exo_pause);
        progressView = getPlayerView().findViewById(com.jalnelia.upload.R.id.exo_progress);


        controlBox = getPlayerView().findViewById(R.id.v_ctrl_box);
        textBox = getPlayerView().findViewById(R.id.v_text_box);

        titleText = getPlayerView().findViewById(R.id.tv_title);
        pauseAnimation.setAnimation("Animation/audio_playing.json");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        super.onPlayerStateChanged(playWhenReady, playbackState);
        // Duration is shown only once the player reports a positive value.
        if (getPlayer().getDuration() > 0) {
            durationText.setText(formatTime(getPlayer().getDuration()));
        }
        // At the end the display resets to 00:00 and the static position text and bar replace
        // ExoPlayer's live widgets; on READY the live widgets return if they had been hidden.
        if (Player.STATE_ENDED == playbackState) {
            positionText.setText(placeholderTime);
            progressBar.setProgress(0);

            exoPositionText.setVisibility(View.GONE);
            positionText.setVisibility(View.VISIBLE);

            progressView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (Player.STATE_READY == playbackState) {
            if (progressView.getVisibility() == View.GONE) {
                positionText.setVisibility(View.GONE);
                exoPositionText.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }
        }
        // The Lottie animation runs while playWhenReady is true and pauses otherwise, whatever the
        // playback state.
        toggleAnimation(playWhenReady);
    }

    @Override
    public void showView() {
        if (isActivityDestroyed()) {
            return;
        }
        // Posted so the layout work runs after the view has been attached and added.
        post(this::delayedUpdateLayout);
    }

    /**
     * 比较即将更新的数据和当前数据，如果发生变化，更新当前数据
     *
     * @param data 即将更新的数据
     */
    @Override
    public void updateView(CwPageStateMsg.DetailBoard data) {
        if (isActivityDestroyed())
            return;

        // The previous data must be captured before updateData replaces it, since the position
        // check at the end compares against it.
        CwPageStateMsg.DetailBoard old = getData();

        updateData(data);
        if (!TextUtils.isEmpty(data.url)) {
            // A play request with no player builds one from the new data; with an existing player,
            // isSyncPos seeks and sets play state, isSyncPlay sets play state only, and neither
            // flag leaves playback alone.
            if (data.play && getPlayer() == null) {
                releasePlayer();
                ensurePlayer();
            } else if (getPlayer() != null) {
                getPlayer().getPlaybackState();
                if (data.isSyncPos()) {
                    seekTo(toPlayerTime(data.pos) * 1000);
                    setPlayWhenReady(data.play);
                } else if (data.isSyncPlay()) {
                    setPlayWhenReady(data.play);
                }

            }
        }
        if (old.pos_x != data.pos_x || old.pos_y != data.pos_y || old.page != data.page) {
            updatePosition(data);
        }
    }

    /**
     * -1 means start from the beginning and maps to 0; every other value passes through unchanged,
     * still in seconds.
     */
    private long toPlayerTime(int pos) {
        return pos == -1 ? 0 : pos;
    }


    /**
     * 当白板画布尺寸发生改变时执行 ，如屏幕旋转等
     *
     * @param w     白板像素宽
     * @param h     白板像素高
     * @param virtualHeight 每页的虚拟像素高，需要乘页数才是实际高度
     */
    @Override
    public void onBoardSizeChanged(int w, int h, int virtualHeight) {
        // The base stores the sizes and re-positions before the child views are resized here.
        super.onBoardSizeChanged(w, h, virtualHeight);

        // Sizes are passed through scaleWidth and scaleHeight, while the margins set below are raw
        // pixels and are not scaled.
        setViewSize(getPlayerView(), 5220, 1040);

        setViewSize(playButton, 650, 650);
        setViewSize(pauseAnimation, 650, 650);


        setMargins(controlBox, 22, 0, 22, 0);
        setMargins(textBox, 19, 0, 0, 0);
        setMargins(titleText, 0, 0, 0, 6);

        // Text sizes are the base sizes 22 and 18 multiplied by this ratio and truncated to whole
        // pixels; requestLayout applies the changed LayoutParams.
        float ratio = CoordConverter.toUnitX(w * 10);

        setScaledTextSize(titleText, (int) (22 * ratio));

        final int subSize = (int) (18 * ratio);
        setScaledTextSize(exoPositionText, subSize);
        setScaledTextSize(separatorText, subSize);
        setScaledTextSize(positionText, subSize);
        setScaledTextSize(durationText, subSize);
        requestLayout();
    }

    private void setScaledTextSize(TextView textView, int size) {
        // Pixel units keep the size exactly as computed, with no further scaling by display
        // density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

}
