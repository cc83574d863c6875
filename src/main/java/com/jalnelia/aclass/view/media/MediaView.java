/*
 * Base widget for media placed on the whiteboard. Its constructor inflates the subclass layout,
 * calls initViews, registers on GlobalEventBus and observes the course member LiveData. It owns a
 * SimpleExoPlayer that ensurePlayer builds lazily with a speed taken from the WebRtcAudioTrack
 * hook and that is released when the view detaches. It stores the board size and per-page virtual
 * height that subclasses turn into positions through scaleWidth, scaleHeight and updatePosition.
 * pause and resume work with PlaybackStateListener and the playRequested flag so that a system
 * pause can be undone, and touch input reaches children only for a member CourseSession says is
 * controlling.
 */
package com.jalnelia.aclass.view.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.common.entity.protomsg.CwPageStateMsg;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.velnovio.data_module.enitiy.CourseMember;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.writingpen.CoordConverter;
import com.velnovio.aclass.view.BoardHost;
import com.valnevik.utils.GlobalEventBus;
import com.jalnelia.aclass.utils.annotation.Subscribe;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import org.webrtc.voiceengine.WebRtcAudioTrack;

/**
 * 媒体控件基类
 */
public abstract class MediaView extends FrameLayout implements Player.EventListener, Observer<CourseMember> {
    private final String tag;
    protected final int defaultVirtualHeight = 100;
    private final LinearInterpolator interpolator;
    private int boardWidth;
    private int boardHeight;
    private int virtualHeight;
    private View contentView;
    private CwPageStateMsg.DetailBoard data;
    protected boolean playRequested;
    /**
     * Set by release and never cleared, so isActivityDestroyed stays true for this instance from
     * then on.
     */
    private boolean detached;
    private SimpleExoPlayer player;
    /**
     * Last seek target in milliseconds, reset to 0 when the player is released; getCurPosMs reads
     * the live player instead.
     */
    private long curPosMs;
    /**
     * Listener kept apart from this view and added to each new player; pause and resume read its
     * playing, ended and paused-by-system flags.
     */
    private PlaybackStateListener mediaStatus;
    protected MediaDispatcher dispatcher;

    protected abstract int getLayoutId();

    protected void initViews(View contentView) {

    }

    protected abstract void updatePosition(CwPageStateMsg.DetailBoard data);


    protected int scaleWidth(int screenWidth) {
        return CoordConverter.scaleX(getBoardWidth(), screenWidth);
    }

    protected int scaleHeight(int screenHeight) {
        return CoordConverter.scaleY(getBoardHeight(), screenHeight);
    }

    /**
     * Order matters: getLayoutId and initViews run here, before the subclass constructor body and
     * its field initializers, so overrides see a partly built object. The member observer stays
     * registered until unregisterObserver is called.
     */
    public MediaView(Context context) {
        super(context);
        tag = MediaView.class.getSimpleName();
        interpolator = new LinearInterpolator();
        detached = false;
        dispatcher = new MediaDispatcher(this);
        playRequested = false;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        addView(contentView);
        initViews(contentView);
        GlobalEventBus.getInstance().register(this);
        mediaStatus = new PlaybackStateListener();
        if (CourseSession.getInstance() != null) {
            CourseSession.getInstance().getMemberLive().observeForever(this);
        }
    }

    public boolean isActivityDestroyed() {
        if (detached) {
            return true;
        }
        // True once released, when the context chain holds no Activity, or when that Activity is
        // destroyed.
        return findActivity(getContext()) == null || findActivity(getContext()).isDestroyed();
    }

    /**
     * Unwraps ContextWrapper layers recursively; an application context ends in null.
     */
    private Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private void applyPlaybackSpeed() {
        // A fresh params object goes through the hook and its speed is applied; the player must
        // already exist, which each caller checks.
        WebRtcAudioTrack.IPlaybackParams apply = WebRtcAudioTrack.getAudioPlayHook().apply(new WebRtcAudioTrack.IPlaybackParams());
        player.setPlaybackParameters(new PlaybackParameters(apply.getSpeed()));
    }

    /**
     * Removes the view from the record helper and event bus, stops any running move animation and
     * then releases the player.
     */
    private void release() {
        if (CourseSession.getInstance() != null) {
            CourseSession.getInstance().getRecordHelper().removeMedia(this);
        }
        detached = true;
        GlobalEventBus.getInstance().unregister(this);
        animate().cancel();
        releasePlayer();
    }

    public void seekTo(long position) {
        // With no player the position is dropped, not stored for later.
        if (player != null) {
            curPosMs = position;
            player.seekTo(position);
        }
    }

    protected void ensureLayoutSize() {
        // Only acts before the first layout, while the width or height is still 0.
        if (getWidth() == 0 || getHeight() == 0) {
            setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            requestLayout();
        }
    }

    public void unregisterObserver() {
        if (CourseSession.getInstance() != null) {
            CourseSession.getInstance().getMemberLive().removeObserver(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event without passing it to children, so uncontrolled or
        // empty widgets ignore touches; the parent must be a BoardHost for the cast.
        if (data == null) {
            return true;
        }
        if (CourseSession.isMemberControlling(data.creator_id, (BoardHost) getParent())) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void onChanged(CourseMember member) {
        // Reacts only to updates about the local member and only once data is set.
        if (member != null && member.getUid() == CourseSession.getSelfUid()) {
            if (data == null) {
                return;
            }
            CourseSession.isMemberControlling(data.creator_id, (BoardHost) getParent());
        }
    }

    public void ensurePlayer() {
        // Builds the player once; later calls keep the existing one and its listeners.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            applyPlaybackSpeed();
            player.addListener(mediaStatus);
        }
    }

    protected boolean isPlayingVisible() {
        // False by default, so STATE_READY reports nothing to the record helper unless a subclass
        // overrides this.
        return false;
    }

    public void pauseAt(long position) {
        // Marks a pending play request; pause() skips the system pause while this is set, and
        // STATE_READY or setPlayWhenReady clears it.
        playRequested = true;
        if (player != null) {
            // A negative position keeps the current one; replay passes -1 so it only pauses.
            if (position >= 0) {
                curPosMs = position;
                player.seekTo(position);
            }
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Released before the superclass detaches so the player and event bus registration are
        // dropped together with the window.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        LegacyLogger.debug(tag, "onPlayerError(), found error is " + error.getMessage());
        if (player == null) {
            return;
        }
        LegacyLogger.warn(tag, "onPlayerError(), ready:" + player.getPlayWhenReady() + " curPosMs:" + curPosMs);
        // Retries only while playback was wanted; a paused player is left in its error state.
        if (player.getPlayWhenReady()) {
            player.retry();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LegacyLogger.warn(tag, "onPlayerStateChanged()");
        String stateString;
        switch (playbackState) { //ExoPlayer.STATE_IDLE：媒体播放失败，比如错误的url
        // ExoPlayer.STATE_BUFFERING：正在缓冲媒体
        // ExoPlayer.STATE_ENDED：播放结束
        // ExoPlayer.STATE_READY：媒体可执行
            case Player.STATE_IDLE:
                stateString = "ExoPlayer.STATE_IDLE";
                break;
            case Player.STATE_BUFFERING:
                stateString = "ExoPlayer.STATE_BUFFERING";
                break;
            case Player.STATE_READY:
                // Reaching READY ends any pending play request from pauseAt.
                playRequested = false;
                stateString = "ExoPlayer.STATE_READY";
                // Reports playing, or a pause with the live position in whole seconds, to the
                // record helper.
                if (isPlayingVisible()) {
                    if (playWhenReady) {
                        if (CourseSession.getInstance() != null) {
                            CourseSession.getInstance().getRecordHelper().onMediaPlaying(this);
                        }
                    } else {
                        if (CourseSession.getInstance() != null) {
                            CourseSession.getInstance().getRecordHelper().onMediaStateChanged(this, false, getCurPosMs() / 1000, 2);
                        }
                    }
                }
                break;
            case Player.STATE_ENDED:
                stateString = "ExoPlayer.STATE_ENDED";
                break;
            default:
                stateString = "UNKNOWN_STATE";
                break;
        }
        LegacyLogger.warn(tag, "changed state to " + stateString + " playWhenReady: " + playWhenReady
                + " " + Thread.currentThread().getName());
    }

    @Subscribe
    public void onReplayEvent(GlobalEventBus.ProgressEvent event) {
        // Code 0 rewinds through replay, 1 plays and 2 sets the speed from the event value; other
        // codes are ignored. A speed set here is replaced by the hook's speed at the next
        // setPlayWhenReady.
        switch (event.getCode()) {
            case 0:
                replay();
                break;
            case 1:
                play();
                break;
            case 2: {
                if (player != null) {
                    player.setPlaybackParameters(new PlaybackParameters(event.getValue()));
                }
                break;
            }
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // The pending request is cleared even when there is no player; the hook speed is reapplied
        // on every play or pause.
        playRequested = false;
        if (player != null) {
            applyPlaybackSpeed();
            player.setPlayWhenReady(playWhenReady);
        }
    }

    public int getBoardHeight() {
        return boardHeight;
    }

    public int getBoardWidth() {
        return boardWidth;
    }

    public View getContentView() {
        return contentView;
    }

    public long getCurPosMs() {
        // Live player position in milliseconds, or 0 without a player.
        return (getPlayer() == null) ? 0 : getPlayer().getCurrentPosition();
    }

    public CwPageStateMsg.DetailBoard getData() {
        return data;
    }

    public ControlDispatcher getDispatcher() {
        return dispatcher;
    }

    public LinearInterpolator getInterpolator() {
        return interpolator;
    }

    public PlaybackStateListener getMediaStatus() {
        return mediaStatus;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public int getVirtualHeight() {
        return virtualHeight;
    }

    public void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            // An exception from release is printed and swallowed so the reference and curPosMs are
            // still cleared.
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
            curPosMs = 0;
        }
    }

    /**
     * 当白板画布尺寸发生改变时执行 ，如屏幕旋转等
     *
     * @param width     白板像素宽
     * @param height    白板像素高
     * @param virtualHeight 每页的虚拟像素高，需要乘页数才是实际高度
     */
    public void onBoardSizeChanged(int width, int height, int virtualHeight) {
        this.boardWidth = width;
        this.boardHeight = height;
        this.virtualHeight = virtualHeight;
        // Before data is set the sizes are only stored; the first placement then comes from the
        // subclass.
        if (data != null) {
            updatePosition(data);
        }
    }

    /**
     * Scales board-design units into pixels but does not request a layout; callers must do that.
     */
    protected void setViewSize(View contentView, int widthPx, int heightPx) {
        contentView.getLayoutParams().width = scaleWidth(widthPx);
        contentView.getLayoutParams().height = scaleHeight(heightPx);
    }

    public void pause() {
        // A pause only happens when no play request is pending and media is playing and not ended;
        // it then sets the paused-by-system flag so resume can restart playback, and otherwise the
        // flag is cleared so resume does nothing.
        if (getMediaStatus().isPausedBySystem()) {
            return;
        }
        if (!playRequested && getMediaStatus().isPlaying() && !getMediaStatus().isEnded()) {
            pauseAt(getCurPosMs());
            getMediaStatus().setPausedBySystem(true);
        } else {
            getMediaStatus().setPausedBySystem(false);
        }
    }

    public void replay() {
        pauseAt(-1);
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void resume() {
        // Acts only after a system pause. ensurePlayer is the subclass override, so a released
        // player is rebuilt from the current data before playing.
        if (getMediaStatus().isPausedBySystem()) {
            if (getPlayer() == null) {
                ensurePlayer();
            }
            play();
            getMediaStatus().setPausedBySystem(false);
        }
    }

    /**
     * Subclasses override this to refresh their views as well, while updateData below only stores
     * the object and is what updateView uses.
     */
    public void setData(CwPageStateMsg.DetailBoard data) {
        this.data = data;
    }

    protected abstract void showView();

    protected abstract void updateView(CwPageStateMsg.DetailBoard data);


    public void updateData(CwPageStateMsg.DetailBoard data) {
        this.data = data;
    }
}
