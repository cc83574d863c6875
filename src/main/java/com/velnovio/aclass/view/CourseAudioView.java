/*
 * Plays a course page's audio file through a VideoView and shows any cover art embedded in the
 * file as the view's background. Playback follows play-state flags passed to applyPlayState and
 * replay commands from the global event bus. The constructor builds the player from the page's
 * original URL and registers with the bus, and unregisterCw unregisters it. applyPlayState stores
 * the latest position and flags even before the player is ready. onPrepared and
 * onVisibilityChanged read them again, so state that arrives early still takes effect.
 */
package com.velnovio.aclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.velnovio.data_module.utils.EventTool;
import com.velnovio.utils.ThreadUtils;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.utils.annotation.Subscribe;
import com.valnevik.utils.GlobalEventBus;

import java.io.IOException;
import java.util.HashMap;

import org.webrtc.voiceengine.WebRtcAudioTrack;

public class CourseAudioView extends CoursePageView {
    /**
     * Created by setupPlayer from the inflated layout, so it is non-null after construction even
     * when the URL is empty.
     */
    private VideoView videoView;
    /**
     * Last position from applyPlayState, in milliseconds as VideoView.seekTo expects. onPrepared
     * and the pause command of onReplayEvent seek back to it.
     */
    private int position = 0;
    private String videoPath;
    /**
     * Bit mask from applyPlayState: 1 play, 2 and 4 pause at the position, 8 seek, 16 loop. The
     * default of 1 makes a freshly prepared player start on its own.
     */
    private int playFlags = 1;
    /**
     * Null until onPrepared hands over the prepared player. setLooping and the speed command of
     * onReplayEvent check for null before using it.
     */
    private MediaPlayer mediaPlayer;

    public CourseAudioView(Context context, CwPageMetaMsg metaMsg, int boardStyle) {
        super(context, metaMsg, 2, boardStyle);
        setupSource(context, metaMsg.cw_ori_url);
        GlobalEventBus.getInstance().register(this);
        bottomPageToolsView.setVisibility(View.GONE);
    }

    /**
     * Passes a new params object through the WebRtcAudioTrack audio hook and applies the speed it
     * returns. It runs only from onPrepared, right after mediaPlayer is set, because setSpeed
     * calls the player without a null check.
     */
    private void applyPlaybackSpeed() {
        WebRtcAudioTrack.IPlaybackParams hook = WebRtcAudioTrack.getAudioPlayHook().apply(new WebRtcAudioTrack.IPlaybackParams());
        setSpeed(hook.getSpeed());
    }

    /**
     * setPlaybackParams starts a prepared player, so one that was not playing is paused again.
     */
    private void setSpeed(float speed) {
        PlaybackParams params = new PlaybackParams();
        params.setSpeed(speed);
        boolean wasPlaying = mediaPlayer.isPlaying();
        mediaPlayer.setPlaybackParams(params);
        if (!wasPlaying) {
            mediaPlayer.pause();
        }
    }

    /**
     * Inflates and adds the layout before the URL check. With a null or empty URL the view exists
     * but has no source, no cover task and no prepared listener, so mediaPlayer stays null.
     */
    private void setupPlayer(Context context, String uri) {
        View content = LayoutInflater.from(context).inflate(R.layout.view_audio, null);
        addView(content);
        videoPath = uri;
        videoView = content.findViewById(R.id.course_audio_videoview);
        if (uri == null || uri.equals("")) {
            return;
        }
        videoView.setVideoPath(uri);
        // read the embedded cover off the main thread, then show it as the background
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                final byte[] embeddedPicture;
                try {
                    // The map overload is the one for network sources, and the empty map sends no
                    // extra headers.
                    mediaMetadataRetriever.setDataSource(videoPath, new HashMap());
                    embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    // release declares IOException, which is only logged. The retriever is
                    // released whether or not reading the cover succeeded.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // getEmbeddedPicture returns null when the file has no cover, and then the
                // background is left unchanged.
                if (embeddedPicture != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap cover = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(CourseAudioView.this.getResources(), cover);
                            bitmapDrawable.setGravity(Gravity.CENTER);
                            int width = cover.getWidth();
                            int height = cover.getHeight();
                            // Landscape covers are scaled to the view's width and the others to
                            // its height, keeping the aspect ratio. For a view of 1000x800, a
                            // 400x200 cover gets 1000x500 and a 200x400 cover gets 400x800. A
                            // square cover takes the height branch.
                            int drawWidth = width > height ? CourseAudioView.this.getWidth() : (width * CourseAudioView.this.getHeight()) / height;
                            int drawHeight = width > height ? (drawWidth * height) / width : CourseAudioView.this.getHeight();
                            bitmapDrawable.setBounds(0, 0, drawWidth, drawHeight);
                            CourseAudioView.this.videoView.setBackground(bitmapDrawable);
                        }
                    });
                }
            }
        });
        // Preparing is asynchronous. This listener applies whatever position and flags
        // applyPlayState stored before the player was ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.seekTo(position);
                if ((playFlags & 1) > 0) {
                    mediaPlayer.start();
                }
                // The player is kept only after the seek and start, and before applyPlaybackSpeed,
                // which needs it set.
                CourseAudioView.this.mediaPlayer = mediaPlayer;
                CourseAudioView.this.applyPlaybackSpeed();
            }
        });
    }

    private void setupSource(Context context, String entity) {
        setupPlayer(context, entity);
    }

    private void seekTo(int progress) {
        videoView.seekTo(progress);
    }

    /**
     * Unlike pauseAt, this reports event 10050 for the local user through EventTool.
     */
    private void seekAndPause(int progress) {
        videoView.seekTo(progress);
        videoView.pause();
        EventTool.Companion.getInstance().reportEventForUid(10050, CourseSession.getSelfUid());
    }

    /**
     * Same seek and pause as seekAndPause but without the event report. It is used for the
     * force-pause bit.
     */
    private void pauseAt(int position) {
        videoView.seekTo(position);
        videoView.pause();
    }

    /**
     * A no-op until onPrepared has set mediaPlayer, so a loop flag received earlier is not applied
     * until a later applyPlayState call.
     */
    private void setLooping(boolean looping) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(looping);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are stored before the null check so that onPrepared and onVisibilityChanged can use
     * them later. Steps run in a fixed order: seek, play, pause, then loop. When bit 1 and bit 2
     * are both set, the pause runs last and the player ends paused.
     */
    public void applyPlayState(int playFlags, int position,boolean is_teacher_online, boolean is_teacher_online_old) {
        this.position = position;
        this.playFlags = playFlags;
        if (videoView == null) {
            return;
        }

        // True when the teacher's online state changed or the teacher is online now. In those
        // cases the play bit only seeks.
        if (is_teacher_online_old != is_teacher_online || is_teacher_online) {
            if ((playFlags & 1) > 0) {
                seekTo(position);
            }
        }
        if ((playFlags & 8) > 0) {
            seekTo(position);
        }

        // Playback is started only when the teacher was offline before and is offline now. For
        // example, flags 1 with both states false skips the seek above and calls play, while flags
        // 1 with both true seeks and does not start.
        if (!is_teacher_online_old && !is_teacher_online) {
            if ((playFlags & 1) > 0) {
                play();
            }
        }

        // paush play
        if ((playFlags & 2) > 0) {
            // Seeks to the stored position, pauses and reports event 10050.
            seekAndPause(position);
        }

        // force pause
        if ((playFlags & 4) > 0) {
            pauseAt(position);
        }

        // 循环播放
        if ((playFlags & (1 << 4)) > 0) {
            setLooping(true);
        } else {
            // Looping is cleared on every call whose flags lack bit 16.
            setLooping(false);
        }
    }

    @Override
    protected void unregisterCw() {
        super.unregisterCw();
        GlobalEventBus.getInstance().unregister(this);
    }

    /**
     * Returns a new DetailAudioVideo with none of its fields set here, so no position or play flag
     * is reported for this page.
     */
    @Override
    protected Object getCurrentState() {
        return new CwPageStateMsg.DetailAudioVideo();
    }

    /**
     * Code 0 pauses at the stored position, 1 plays, and 2 sets the speed from the event value
     * once the player is prepared. Other codes are ignored.
     */
    @Subscribe
    public void onReplayEvent(GlobalEventBus.ProgressEvent event) {
        if (videoView == null) {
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
                if (mediaPlayer != null) {
                    setSpeed(event.getValue());
                }
                break;
        }
    }

    /**
     * Starts only when not already playing, so event 10049 is reported once per actual start.
     */
    private void play() {
        if (!videoView.isPlaying()) {
            videoView.start();
            EventTool.Companion.getInstance().reportEventForUid(10049, CourseSession.getSelfUid());
        }
    }

    /**
     * Becoming visible shows the VideoView and resumes it if the play bit is set. Becoming hidden
     * only hides the VideoView and does not call pause.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (videoView == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
            if ((playFlags & 1) > 0) {
                play();
            }
        } else {
            videoView.setVisibility(View.GONE);
        }
    }
}
