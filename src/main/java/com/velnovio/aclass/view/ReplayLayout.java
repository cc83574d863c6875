/*
 * Runs a replay overlay: it wraps a replay player handed in through bindCourse, shows a title bar
 * and a bottom control bar that hide by themselves after five seconds, and turns seek-bar drags,
 * sideways swipes, taps and double taps into pause, resume and seek calls on that player. The host
 * calls bindCourse, then startReplay with the total length, and then passes player callbacks to
 * onPlayProgress, onSeekFinished and onPlaybackComplete. The shared flags isDragging,
 * isSeekingByBar and isSeekPending stop incoming progress from overwriting the bar while a seek is
 * being chosen or is in flight. A seek disables the bar and shows a loading dialog until
 * onSeekFinished runs. The position is reported to a view model on seek, pause, resume, finish,
 * release and once a minute, but only after a replay id has come back.
 */
package com.velnovio.aclass.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.base.utils.TimeUtils;
import com.genyuan.meeting.R;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.DebouncedClickListener;
import com.velnovio.base.utils.DimensionUtils;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.ReplayReport;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.ScaleProvider;
import com.velnovio.utils.ThreadUtils;
import com.jalnelia.aclass.CourseSession;
import com.valnevik.utils.DelayedTask;
import com.valnevik.utils.GlobalEventBus;
import com.valnevik.utils.ViewUtils;
import com.jalnelia.aclass.view_model.CourseSessionViewModel;
import com.jalnelia.rtc.pellemex.LegacyLogger;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class ReplayLayout extends FrameLayout {
    private final String logTag = "CourseSession_replay";
    private ConnectCourse course;
    private Context appContext;
    private String reportId;
    /**
     * True while a sideways swipe is moving currentSeconds; handleTouchUp turns it into one seek
     * and then clears it.
     */
    private boolean isDragging = false;
    /**
     * Set from onStartTrackingTouch to onStopTrackingTouch; while it is set, onPlayProgress leaves
     * the bar alone and each progress change refreshes the centre preview.
     */
    private boolean isSeekingByBar = false; // 拖拽SeekBar
    /**
     * Set when a seek is sent from the bar or a swipe, and cleared by onSeekFinished or
     * onPlaybackComplete; while it is set, touches, progress updates and resume on unchecking are
     * skipped.
     */
    private boolean isSeekPending = false; // seek 未完成
    /**
     * Bar progress captured on ACTION_DOWN; during a bar drag it is compared with the live
     * progress to pick the advance or retreat icon.
     */
    private int progressBeforeSeek;
    /**
     * Totals at or above this many seconds are formatted with formatHms and sized for "00:00:00";
     * shorter totals use formatMs and "00:00".
     */
    private int longVideoThresholdSeconds = 60 * 60; // 1小时，超过则使用 时:分:秒 格式
    private WenbaPellemexSdk player;
    private DelayedTask autoHideTimer; // 隐藏顶部和底部播放器控制栏
    private Activity activity;
    /**
     * Course start time minus the server time given to startReplay; the start mark is shown only
     * when this lies strictly between 0 and totalSeconds.
     */
    private long replayStartTime; // 由开课时间计算出来的相对时间
    private Point screenSize;
    private float downX, downY;
    private boolean isReplayActive = false; // 是否处于回放中
    /**
     * A release counts as a tap only if both the x and the y movement since the press are under
     * this many pixels.
     */
    private final int touchDistanceThreshold = 10; // 点击差异阈值
    /**
     * Minimum sideways movement since the last handled move before a swipe steps the position.
     */
    private final int touchSlop = 5; // 拖动值
    private final int maxProgress = 100;
    private ScheduledFuture progressReportTask;
    private ScheduledExecutorService progressReportExecutor;
    /**
     * Stays -1 until a report response supplies the id; reportProgress sends nothing while it is
     * -1.
     */
    private int replayId = -1;
    /**
     * Bar percentage of the start mark, set in updateMarkPosition; progress at or above it hides
     * the mark text.
     */
    private int markPercent;
    private float playbackSpeed;
    /**
     * Replay length in seconds, set by startReplay; when it is zero, bar seeks and swipes do
     * nothing, and it is the divisor for every percent calculation.
     */
    private int totalSeconds;
    /**
     * Position in seconds, written by player progress, by swipes one second per move, and by
     * reportProgress.
     */
    private int currentSeconds;

    // ❗双击播放暂停
    private int tapCount = 0;
    private long firstTapTime = 0;
    private long secondTapTime = 0;
    /**
     * A second release within 200 ms of the first is a double tap; a single tap waits 300 ms so
     * that a second release can take its place.
     */
    private final int doubleTapInterval = 200;

    /**
     * View
     */
    private Dialog replayDialog;
    private ConstraintLayout playerLayout;
    private LinearLayout centerTimeLayout;
    private ImageView markTextImage, markImage;
    private SeekBar seekBar;
    private View seekLayout, bgMask, backButton;
    private View titleLayout;
    private TextView courseTitleText;
    private CheckBox playCheckBox;
    private ImageView centerStopImage;
    private TextView centerTimeText, timeText, timeAllText, speedText, speedCenterText; // 进度相关
    private View importantMarkView;
    private FrameLayout speedLayout;
    private FrameLayout rightSpeedLayout;
    TextView speed125Text, speed15Text, speed2Text;
    private ImageView fastBackButton;
    private FrameLayout finishLayout;
    private CourseSessionViewModel viewModel;

    public ReplayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the replay layout into this view and wires every listener before returning, so the
     * handlers find their views already looked up.
     */
    public ReplayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_replay, this);
        initViews(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View root) {
        appContext = getContext();
        // The context is cast here to Activity and below to AppCompatActivity, so this view can
        // only be inflated inside an AppCompatActivity.
        activity = (Activity) getContext();
        // Created before any listener can call resetAutoHide, which does nothing when the timer is
        // null.
        initAutoHideTimer();
        WebRtcAudioManager.initAudioMode(0);
        // A single dialog that cannot be cancelled, reused as the loading indicator for each seek;
        // dismissDialog and release close it.
        replayDialog = new Dialog(getContext(), R.style.CommonDialog);
        replayDialog.setContentView(R.layout.layout_replay_dialog);
        replayDialog.setCancelable(false);

        titleLayout = root.findViewById(R.id.replay_title_layout);
        courseTitleText = root.findViewById(R.id.replay_course_title);
        seekBar = root.findViewById(R.id.replay_seekbar);
        View seekTouchView = root.findViewById(R.id.v_seekbar_touch);
        playCheckBox = root.findViewById(R.id.replay_play);
        centerStopImage = root.findViewById(R.id.replay_center_stop);
        centerTimeText = root.findViewById(R.id.replay_center_time);
        seekLayout = root.findViewById(R.id.replay_seek_layout);
        bgMask = root.findViewById(R.id.bg_mask);
        timeText = root.findViewById(R.id.replay_time);
        timeAllText = root.findViewById(R.id.replay_time_all);
        speedText = root.findViewById(R.id.replay_speed);
        playerLayout = root.findViewById(R.id.replay_layout);
        markTextImage = root.findViewById(R.id.iv_replay_mark_text);
        markImage = root.findViewById(R.id.iv_replay_mark);
        importantMarkView = root.findViewById(R.id.mark_important);
        backButton = root.findViewById(R.id.replay_back_btn);
        markImage.setVisibility(VISIBLE);
        playerLayout.setVisibility(VISIBLE);
        fastBackButton = root.findViewById(R.id.replay_fast_back);
        finishLayout = root.findViewById(R.id.replay_finish_layout);
        speedLayout = root.findViewById(R.id.replay_speed_layout);
        speedCenterText = root.findViewById(R.id.replay_speed_center);
        centerTimeLayout = root.findViewById(R.id.replay_center_time_layout);
        rightSpeedLayout =  root.findViewById(R.id.replay_right_speed);
        // The view model is scoped to the host activity, so every view in that activity gets the
        // same instance.
        viewModel = new ViewModelProvider((AppCompatActivity) getContext()).get(CourseSessionViewModel.class);

        // seek bar touch
        seekTouchView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards touches from a wider strip to the seek bar. Events more than 500 px
                // above or below the bar's hit rectangle are refused. The rest are moved onto the
                // bar's vertical centre, with x made relative to the bar's left edge and clamped
                // to its width, so a touch left of the bar maps to progress 0.
                Rect seekRect = new Rect();
                seekBar.getHitRect(seekRect);
                if (event.getY() < (seekRect.top - 500) || event.getY() > (seekRect.bottom + 500)) {
                    return false;
                }
                float y = seekRect.top + seekRect.height() / 2;
                float x = event.getX() - seekRect.left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }
                // A copy of the event is sent to the bar and recycled afterwards, so the original
                // event keeps its own coordinates.
                MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                boolean handled = seekBar.onTouchEvent(e);
                e.recycle();
                return handled;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a bar drag refreshes the centre preview; the direction comes from comparing
                // with progressBeforeSeek.
                if (isSeekingByBar) {
                    boolean forward = progressBeforeSeek <= progress;
                    updateSeekPreview(forward, progress);
                }
                // With a valid start mark, the pin stays visible and its text is shown only while
                // progress is before markPercent.
                if (isReplayStartValid()) {
                    if (progress >= markPercent) {
                        markImage.setVisibility(VISIBLE);
                        markTextImage.setVisibility(GONE);
                    } else {
                        markImage.setVisibility(VISIBLE);
                        markTextImage.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Auto-hide is stopped so the controls stay up during the drag; resetAutoHide
                // starts it again on release.
                if (autoHideTimer != null) {
                    autoHideTimer.stop();
                }
                isSeekingByBar = true;
                finishLayout.setVisibility(GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekingByBar = false;
                // Without a player or a known length, the release only restarts auto-hide.
                if (player != null && totalSeconds != 0) {
                    ReplayLayout.this.seekBar.setEnabled(false);
                    isSeekPending = true;
                    // seek具体时间 秒
                    int seekTime = seekBar.getProgress() * totalSeconds / 100;
                    if (seekTime >= totalSeconds) {
                        seekTime = totalSeconds - 1;
                    }
                    seekToTime(seekTime);
                    showLoadingDialog();
                    centerTimeLayout.setVisibility(GONE);
                }
                resetAutoHide();
            }

        });

        playCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // At progress 100 with session state 10, unchecking restarts from second 0, and the
            // box is forced back to checked; that nested setChecked runs this listener again with
            // checked true before this call goes on.
            if (seekBar.getProgress() == 100 && CourseSession.getSessionState() == 10) {
                if (!isChecked) {
                    seekBar.setProgress(0);
                    seekToTime(0);
                }
                playCheckBox.setChecked(true);
            }
            // A checked box means paused; unchecking hides the centre button and resumes, but not
            // while a seek is pending.
            if (isChecked) {
                pausePlayback();
            } else {
                centerStopImage.setVisibility(View.GONE);
                if (!isSeekPending) {
                    resumePlayback();
                }
            }
            resetAutoHide();
        });

        // Tapping the centre button unchecks the box, which runs the resume branch above.
        centerStopImage.setOnClickListener(v -> playCheckBox.setChecked(false));

        resetAutoHide();
        // A single background thread reports the position every minute, starting one minute after
        // creation; release cancels the task and shuts the executor down.
        progressReportExecutor = Executors.newSingleThreadScheduledExecutor();
        progressReportTask = progressReportExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                DebugLog.record("okhttp_api", "course_id:定时1分钟：上报");
                reportCurrentTime();
            }
        }, 1, 1, TimeUnit.MINUTES);

        // Restart button: bar to 0, seek to second 0, then uncheck to resume.
        root.findViewById(R.id.replay_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(0);
                seekToTime(0);
                playCheckBox.setChecked(false);
            }
        });

        initSpeedControls(root);

        importantMarkView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                // Students get the sheet and everyone else gets the dialog; the controls hide only
                // when getImportantSession returns a session.
                if (CourseSession.isSelfStudent()) {
                    if (CourseSession.getImportantSession() != null) {
                        CourseSession.getImportantSession().showSheetFragment();
                        hideControls();
                    }
                } else {
                    if (CourseSession.getImportantSession() != null) {
                        CourseSession.getImportantSession().showDialogFragment();
                        hideControls();
                    }
                }
            }
        });

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
               // Back asks the current CourseSession to show its exit dialog and does nothing when
               // there is none.
               if (CourseSession.getInstance() != null) {
                   CourseSession.getInstance().showExitDialog();
               }
            }
        });

    }

    /**
     * 初始化倍速控制器
     */
    private void initSpeedControls(View root) {
        // Tapping the speed panel itself closes it; tapping the speed label opens it and hides the
        // bars.
        rightSpeedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightSpeedLayout.setVisibility(GONE);
            }
        });
        speedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightSpeedLayout.setVisibility(View.VISIBLE);
                hideControls();
            }
        });
        // The ids map to speeds in the switch below: one_half_times gives scaled 1.25, two_times
        // scaled 1.5, three_times 2.0, one_times 1.0 and half_times 0.75.
        speed125Text = root.findViewById(R.id.one_half_times);
        speed15Text = root.findViewById(R.id.two_times);
        speed2Text = root.findViewById(R.id.three_times);
        View oneTimesView = root.findViewById(R.id.one_times);
        View halfTimesView = root.findViewById(R.id.half_times);
        // Normal speed is selected at start.
        oneTimesView.setSelected(true);
        OnClickListener speedClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every option is cleared first; the clicked one is selected again only if the
                // player accepts the speed.
                speed125Text.setSelected(false);
                speed15Text.setSelected(false);
                speed2Text.setSelected(false);
                oneTimesView.setSelected(false);
                halfTimesView.setSelected(false);
                switch (v.getId()) {
                    case R.id.half_times:
                        playbackSpeed = 0.75f;
                        break;
                    case R.id.one_half_times:
                        // The 1.25 and 1.5 values go through the ScaleProvider service, so the
                        // speed used can differ from the literal; the other speeds are fixed.
                        playbackSpeed = AppConfig.getService(ScaleProvider.class).scale(1.25f);
                        break;
                    case R.id.one_times:
                        playbackSpeed = 1.0f;
                        break;
                    case R.id.three_times:
                        playbackSpeed = 2.0f;
                        break;
                    case R.id.two_times:
                        playbackSpeed = AppConfig.getService(ScaleProvider.class).scale(1.5f);
                        break;
                    default:
                        playbackSpeed = 1.0f;
                }
                // With no player the result is -1, so nothing on screen changes, though
                // playbackSpeed still holds the new value.
                int result = player != null ? player.setReplaySpeed(playbackSpeed) : -1;
                if (result >= 0) {
                    v.setSelected(true);
                    String str = getContext().getResources().getString(R.string.str_replay_speed);
                    GlobalEventBus.getInstance().post(new GlobalEventBus.ProgressEvent(2, playbackSpeed));
                    // At 1.0 the label returns to its default text; otherwise it copies the text
                    // of the clicked option.
                    if (playbackSpeed == 1.0f) {
                        speedText.setText(getContext().getResources().getString(R.string.str_speed));
                    } else {
                        speedText.setText(((TextView) v).getText().toString());
                    }
                    // The centre tip shows the speed in the replay-speed string and hides after
                    // 1500 ms; removing the pending hide first restarts that delay when choices
                    // come quickly.
                    speedCenterText.setText(String.format(str, playbackSpeed + ""));
                    rightSpeedLayout.setVisibility(GONE);
                    speedLayout.setVisibility(View.VISIBLE);
                    speedLayout.removeCallbacks(hideSpeedTipTask);
                    speedLayout.postDelayed(hideSpeedTipTask, 1500);
                    // The audio hook reads the playbackSpeed field each time it is applied, so it
                    // follows the latest accepted speed; release clears the hook.
                    WebRtcAudioTrack.setAudioPlayHook(new WebRtcAudioTrack.PlaybackParamsHook() {
                        @Override
                        public WebRtcAudioTrack.IPlaybackParams apply(WebRtcAudioTrack.IPlaybackParams params) {
                            params.setSpeed(playbackSpeed);
                            return params;
                        }
                    });
                }
            }
        };
        speed125Text.setOnClickListener(speedClickListener);
        speed15Text.setOnClickListener(speedClickListener);
        speed2Text.setOnClickListener(speedClickListener);
        oneTimesView.setOnClickListener(speedClickListener);
        halfTimesView.setOnClickListener(speedClickListener);
    }

    /**
     * 初始化自动隐藏定时器
     */
    private void initAutoHideTimer() {
        // Fires onAutoHide 5000 ms after each start.
        autoHideTimer = new DelayedTask(5000, this::onAutoHide);
    }

    /**
     * Stops any pending auto-hide, then hides the title and control bars.
     */
    private void hideControls() {
        DelayedTask timer = autoHideTimer;
        if (timer != null) {
            timer.stop();
        }
        titleLayout.setVisibility(GONE);
        playerLayout.setVisibility(GONE);
    }

    private void onAutoHide() {
            // Nothing auto-hides in session state 10, and resetAutoHide does not start the timer
            // in that state either.
            if (CourseSession.getSessionState() != 10) {
                hideControls();
            }
    }

    /**
     * Ends a swipe with one seek or treats the release as a tap; it does nothing at all while a
     * seek is pending.
     */
    private void handleTouchUp(float x, float y) {

        if (isSeekPending) {
            return ;
        }

        // 拖拽
        if (isDragging) {
            isSeekPending = true;
            // The target is the position built up by handleTouchMove, pulled back one second from
            // the end, e.g. a 600 s replay swiped to 600 seeks to 599.
            int seekTime = currentSeconds;
            seekBar.setEnabled(false);

            if (seekTime >= totalSeconds) {
                seekTime = totalSeconds - 1;
            }

            // The seek and the loading dialog run only with a player and an activity that is not
            // finishing.
            if (player != null && activity != null && !activity.isFinishing()) {
                seekToTime(seekTime);
                try{
                    showLoadingDialog();
                } catch (Exception e) {
                    LegacyLogger.debug(logTag, "onViewDownOrUp(), pDialog.show found error is " + e.getMessage());
                }
                centerTimeLayout.setVisibility(GONE);
            }

            isDragging = false;
            resetAutoHide();
            return ;
        }

        // Taps on the seek area or the centre button are left to those views; other taps toggle
        // the bars and hide the centre time.
        if (isReplayActive) {
            if (!ViewUtils.isPointInView(seekLayout, x, y)
                    && !ViewUtils.isPointInView(centerStopImage, x, y)) {
                //  ignore seek layout & center button events

                float absDiffX = Math.abs(x - downX);
                float absDiffY = Math.abs(y - downY);
                // A release within 10 px of the press on both axes toggles the bars, e.g. 12 px
                // sideways does not count as a tap.
                if (absDiffX < touchDistanceThreshold && absDiffY < touchDistanceThreshold) {
                    if (playerLayout.getVisibility() == VISIBLE) {
                        hideControls();
                    } else {
                        titleLayout.setVisibility(VISIBLE);
                        playerLayout.setVisibility(VISIBLE);
                        resetAutoHide();
                    }
                }

                if (centerTimeLayout != null) {
                    centerTimeLayout.setVisibility(GONE);
                }
            }

        }
    }


    /**
     * 处理触摸移动事件（拖动进度）
     */
    private void handleTouchMove(float x, float y) {

        // Each qualifying move steps the position by exactly one second toward the finger, however
        // far it moved, and then resets downX so the next step is measured from here.
        if (!isReplayActive || isSeekPending) {
            return ;
        }

        float absDiffX = Math.abs(x - downX);
        float absDiffY = Math.abs(y - downY);
        // Moves that are more vertical than horizontal are ignored.
        if (absDiffX < absDiffY) {
            return ;
        }

        Point outPoint = getOutPoint();
        // Only the middle three fifths of the short screen side counts, since getOutPoint puts the
        // short side in y; e.g. at 1080 px, y must be between 216 and 864.
        if (y < outPoint.y / 5 || y > outPoint.y * 4 / 5) {
            return ;
        }

        if (absDiffX < touchSlop) {
            return ;
        }
        if (0 == totalSeconds) { // 时间还未初始化之前，不需要触发拖动
            return ;
        }

        boolean forward;
        if (x - downX > 0) {
            forward = true;
            currentSeconds += 1;
        } else {
            forward = false;
            currentSeconds -= 1;
        }
        // Keeps the position within 0 to totalSeconds.
        if (currentSeconds < 0) {
            currentSeconds = 0;
        } else if (currentSeconds > totalSeconds) {
            currentSeconds = totalSeconds;
        }
        isDragging = true;
        if (autoHideTimer != null) {
            autoHideTimer.stop();
        }
        finishLayout.setVisibility(GONE);
        // The bar shows the integer percent, e.g. 90 of 600 s gives 15.
        seekBar.setProgress(currentSeconds * 100 / totalSeconds);
        if(playerLayout.getVisibility() == GONE){
            playerLayout.setVisibility(VISIBLE);
        }
        updateSeekLabel(forward);
        downX = x;
    }

    /**
     * 释放定时器资源
     */
    private void releaseTimer() {
        // Nulls the timer after stopping it, so later resetAutoHide and hideControls calls skip
        // it.
        if (autoHideTimer != null) {
            autoHideTimer.stop();
            autoHideTimer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only during an active replay; after hidePlayer they pass through.
        if (!isReplayActive) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (isReplayActive && seekBar != null) {
                    progressBeforeSeek = seekBar.getProgress();
                }
                Rect area = new Rect();
                // A press outside the speed panel's visible rectangle closes the panel.
                rightSpeedLayout.getGlobalVisibleRect(area);
                if (!area.contains((int) x, (int) y)) { // 不在区域里 隐藏 右边速度控制器
                    rightSpeedLayout.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                handleTouchMove(x, y);
                break;
            }
            case MotionEvent.ACTION_UP:
                // The first release schedules handleSingleTap 300 ms later. A second release
                // within 200 ms of the first toggles play and pause; a slower one is handled at
                // once as a tap. Both paths reset the counter, so the delayed handler then does
                // nothing.
                tapCount++;
                if (1 == tapCount) { // 第一次单击
                    firstTapTime = System.currentTimeMillis();
                    postDelayed(() -> handleSingleTap(x, y), doubleTapInterval + 100);
                } else if (2 == tapCount) { // 第一次双击
                    secondTapTime = System.currentTimeMillis();
                    if (secondTapTime - firstTapTime < doubleTapInterval) {
                        // 双击 播放 暂停
                        playCheckBox.setChecked(!playCheckBox.isChecked());
                        tapCount = 0;
                        firstTapTime = 0;
                    } else {
                        firstTapTime = 0;
                        tapCount = 0;
                        handleTouchUp(x, y);
                    }
                    secondTapTime = 0;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 单击事件
     */
    private void handleSingleTap(float x, float y) {
        // Runs only if no second release has reset the counter in the meantime.
        if (firstTapTime != 0 && tapCount == 1) {
            handleTouchUp(x, y);
            tapCount = 0;
            firstTapTime = 0;
        }
    }

    /**
     * Shows the centre button, pauses the player and posts event 0; it reports the position unless
     * the bar is at 100, so onPlaybackComplete, which sets 100 before checking the box, sends the
     * only report at the end.
     */
    private void pausePlayback() {
        centerStopImage.setVisibility(VISIBLE);
        if (player != null) {
            player.pauseReplay();
        }
        GlobalEventBus.getInstance().post(new GlobalEventBus.ProgressEvent(0));
        if (seekBar.getProgress() != 100) {
            DebugLog.record("okhttp_api", "course_id:暂停：上报");
            reportCurrentTime();
        }
    }

    /**
     * Posts event 1 and reports the position unless the bar is at 0.
     */
    private void resumePlayback() {
        if (player != null) {
            player.resumeReplay();
        }
        GlobalEventBus.getInstance().post(new GlobalEventBus.ProgressEvent(1));
        if (seekBar.getProgress() != 0) {
            DebugLog.record("okhttp_api", "course_id:暂停开始：上报");
            reportCurrentTime();
        }
    }

    /**
     * Shown only while the activity is not finishing; show failures are logged.
     */
    private void showLoadingDialog() {
        if (activity != null && !activity.isFinishing()) {
            try {
                replayDialog.show();
            } catch (Exception e) {
                LegacyLogger.debug(logTag, "onViewDownOrUp(), pDialog.show found error is " + e.getMessage());
            }
        }
    }

    /**
     * 更新时间标签
     */
    private void updateTimeLabels(int progressSeconds) {
        // Both labels switch between hour and minute formats on the same threshold, based on the
        // total rather than the current position.
        if (timeText != null) {
            if (totalSeconds >= longVideoThresholdSeconds) {
                String currentTime = TimeUtils.formatHms(progressSeconds);
                timeText.setText(currentTime);
            } else {
                String currentTime = TimeUtils.formatMs(progressSeconds);
                timeText.setText(currentTime);
            }
        }

        if (timeAllText != null) {
            if (totalSeconds >= longVideoThresholdSeconds) {
                String totalTime = TimeUtils.formatHms(totalSeconds);
                timeAllText.setText(totalTime);
            } else {
                String totalTime = TimeUtils.formatMs(totalSeconds);
                timeAllText.setText(totalTime);
            }
        }
    }

    /**
     * Starts auto-hide only while the control bar is visible and the session state is not 10.
     */
    private void resetAutoHide() {
        if (playerLayout.getVisibility() == VISIBLE) {
            if (CourseSession.getSessionState() != 10) {
                if (autoHideTimer != null) {
                    autoHideTimer.start();
                }
            }
        }
    }

    /**
     * 更新拖动时的进度标签
     *
     * @param isForward 是否前进
     */
    private void updateSeekLabel(boolean isForward) {
        // The centre label reads current/total, with the current part always in formatMs, and the
        // icon shows the swipe direction.
        if (timeText != null) {
            String currentTime = TimeUtils.formatMs(currentSeconds);
            String totalTime = "";
            if (totalSeconds >= longVideoThresholdSeconds) {
                totalTime = TimeUtils.formatHms(totalSeconds);
            } else {
                totalTime = TimeUtils.formatMs(totalSeconds);
            }
            centerTimeText.setText(currentTime + "/" + totalTime);
            centerTimeLayout.setVisibility(VISIBLE);
            if (isForward) {
                fastBackButton.setBackgroundResource(R.drawable.svg_playback_btn_advance);
            } else {
                fastBackButton.setBackgroundResource(R.drawable.svg_playback_btn_retreat);
            }

            updateTimeLabels(currentSeconds);
        }
    }

    /**
     * Seconds come from the percent, e.g. progress 25 of 3600 s gives 900.
     */
    private void updateSeekPreview(boolean isForward, int progress) {
        if (timeText != null) {
            String currentTime = TimeUtils.formatMs(totalSeconds * progress /100);
            String totalTime = "";
            if (totalSeconds >= longVideoThresholdSeconds) {
                totalTime = TimeUtils.formatHms(totalSeconds);
            } else {
                totalTime = TimeUtils.formatMs(totalSeconds);
            }
            centerTimeText.setText(currentTime + "/" + totalTime);
            centerTimeLayout.setVisibility(VISIBLE);
            if (isForward) {
                fastBackButton.setBackgroundResource(R.drawable.svg_playback_btn_advance);
            } else {
                fastBackButton.setBackgroundResource(R.drawable.svg_playback_btn_retreat);
            }

            updateTimeLabels(totalSeconds * progress /100);
        }
    }

    /**
     * Closes the dialog, stops the timer and clears the audio hook, sends a final report on a
     * background thread, then cancels the periodic report, interrupting it if it is running, and
     * shuts its executor down.
     */
    public void release() {
        if (replayDialog != null && replayDialog.isShowing()) {
            if (activity != null) {
                replayDialog.cancel();
            }
        }
        releaseTimer();
        WebRtcAudioTrack.setAudioPlayHook(null);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                DebugLog.record("okhttp_api", "course_id:退出：上报");
                reportCurrentTime();
            }
        });

        if (progressReportTask != null) {
            progressReportTask.cancel(true);
        }
        if (progressReportExecutor != null) {
            progressReportExecutor.shutdown();
        }
    }

    /**
     * Marking the replay inactive stops touch handling and progress reports.
     */
    public void hidePlayer() {
        isReplayActive = false;
        setVisibility(GONE);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (titleLayout != null) {
            titleLayout.clearAnimation();
        }
    }

    /**
     * Shows the bars at the full length, re-enables the bar, clears a pending seek and checks the
     * box, which pauses through the listener; then it shows the finish layer, reports once and
     * closes the loading dialog.
     */
    public void onPlaybackComplete() {
        if (playerLayout != null) {
            playerLayout.setVisibility(VISIBLE);
            updateTimeLabels(totalSeconds);
            seekBar.setProgress(100);
            seekBar.setEnabled(true);
            isSeekPending = false;
        }
        playCheckBox.setChecked(true);
        if (finishLayout != null) {
            centerStopImage.setVisibility(GONE);
            finishLayout.setVisibility(VISIBLE);
            DebugLog.record("okhttp_api", "course_id:播放结束：上报");
            reportCurrentTime();
        }
        dismissDialog();
    }

    /**
     * playProgress is in milliseconds, e.g. 90500 gives 90 s and, with a 600 s total, bar 15; it
     * is skipped during any drag or pending seek.
     */
    public void onPlayProgress(int playProgress) {
        // 获取播放进度
        if (!isDragging && !isSeekingByBar && !isSeekPending) {
            currentSeconds = playProgress / 1000;
            updateTimeLabels(currentSeconds);
            if (seekBar != null && totalSeconds != 0) {
                int seekProgress = (currentSeconds * 100) / totalSeconds;
                seekBar.setProgress(seekProgress);
            }
        }

    }

    /**
     * totalTime is in milliseconds and negative values are ignored; without bindCourse it only
     * sets totalSeconds and returns.
     */
    public void startReplay(int totalTime, long serverTime) {
        if (totalTime >= 0) {
            totalSeconds = totalTime / 1000;
            if (course == null) {
                return;
            }
            replayStartTime = course.getCourseInfo().getCourse_live_info().getStartTime() - serverTime;
            LegacyLogger.info(logTag, "replay start time is " + TimeUtils.formatMs(replayStartTime));
            if (timeAllText != null) {
                timeAllText.setText(TimeUtils.formatMs(totalSeconds));
            }

            // Both labels get a fixed width measured from a zero template, so changing digits do
            // not shift the layout.
            int length;
            if(totalSeconds >= longVideoThresholdSeconds){
                length = (int)timeAllText.getPaint().measureText("00:00:00");
            }else {
                length = (int)timeAllText.getPaint().measureText("00:00");
            }
            timeText.getLayoutParams().width = length;
            timeAllText.getLayoutParams().width = length;

            if (isReplayStartValid()) {
                if (totalSeconds >= longVideoThresholdSeconds) {
                    timeText.setText("00:00:00");
                } else {
                    timeText.setText("00:00");
                }
                // Posted so the bar has been laid out before the mark is measured against it.
                timeText.post(() -> updateMarkPosition());

            } else {
                markImage.setVisibility(GONE);
                markTextImage.setVisibility(GONE);
            }
            // Position 0 with id 0 asks for the saved position; the response sets replayId and
            // seeks there.
            viewModel.replayReport(course.getCourseInfo().getCourseBaseInfo().getCourseId(), 0, 0,
                    builder -> queryReport(builder));
        }
    }

    /**
     * Every result clears the pending seek and re-enables the bar, but only result 0 hides the
     * finish layer; unchecking a checked box resumes through the listener.
     */
    public void onSeekFinished(int result) {
        if (result == 0) {
            hideFinishLayer();
        }
        centerTimeLayout.setVisibility(GONE);
        if (playCheckBox.isChecked()) {
            playCheckBox.setChecked(false);
        }
        isSeekPending = false;
        seekBar.setEnabled(true);
        dismissDialog();
    }

    /**
     * Caches the real display size on the first call with the larger side in x; the inner calls
     * return the cache that has just been assigned.
     */
    public Point getOutPoint() {
        if (screenSize == null) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealSize(screenSize = new Point());
            if (getOutPoint().x > getOutPoint().y) {
                screenSize.set(getOutPoint().x, getOutPoint().y);
            } else {
                screenSize.set(getOutPoint().y, getOutPoint().x);
            }
        }
        return screenSize;
    }

    /**
     * 根据开课时间在进度条上放置标记
     */
    private void updateMarkPosition() {
        // ratio is replayStartTime over totalSeconds, e.g. 300 of 1200 gives 0.25, markPercent 25,
        // and an offset of a quarter of the bar width. The pin goes at the bar's window x plus
        // offset plus left padding, centred vertically. The 72 by 32 dp text image is centred over
        // the pin and sits 2 dp above the bar.
        Point location = ViewUtils.getWindowLocation(seekBar);
        float ratio = replayStartTime * 1.0f / totalSeconds;
        markPercent = (int) (100.0f * ratio);
        int offsetX = (int) (ratio * seekBar.getMeasuredWidth());
        int heightDiff = seekBar.getHeight() - markImage.getHeight();
        ViewGroup.MarginLayoutParams markParams = (ViewGroup.MarginLayoutParams) markImage.getLayoutParams();
        markParams.leftMargin = location.x + offsetX + seekBar.getPaddingLeft();
        markParams.topMargin = location.y + heightDiff / 2;
        int textWidth = DimensionUtils.dpToPx(getContext(), 72.0f);
        int textHeight = DimensionUtils.dpToPx(getContext(), 32.0f);
        ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) markTextImage.getLayoutParams();
        textParams.leftMargin = location.x + offsetX + seekBar.getPaddingLeft() - textWidth / 2 + markImage.getMeasuredWidth() / 2;
        textParams.topMargin = location.y - textHeight - DimensionUtils.dipToPxStatic(2.0f);
        markTextImage.setVisibility(VISIBLE);
    }

    /**
     * Valid only strictly inside the replay, so a start at or before 0 hides the mark.
     */
    private boolean isReplayStartValid() {
        return replayStartTime > 0 && replayStartTime < totalSeconds;
    }

    private Runnable hideSpeedTipTask = new Runnable() {
        @Override
        public void run() {
            // Hides the centre speed tip; posted 1500 ms after each accepted speed change.
            speedLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Cancels only a showing dialog while the activity is live; failures are printed.
     */
    private void dismissDialog() {
        if (replayDialog != null && replayDialog.isShowing()) {
            if (activity != null && !activity.isFinishing()) {
                try {
                    replayDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Takes seconds, not percent, and needs a non-zero totalSeconds, e.g. 150 of 600 sets the bar
     * to 25.
     */
    public void seekToProgress(int seconds) {
        seekBar.setProgress(seconds * 100 / totalSeconds);
        seekToTime(seconds);
    }

    /**
     * 调用 sdk 的 seek 函数
     * timeInSeconds 单位：秒
     */
    public void seekToTime(int timeInSeconds) {
        // Reports first, which also moves currentSeconds to the target, then asks the player for
        // the position in milliseconds.
        DebugLog.record("okhttp_api", "course_id:seek：上报:time:" + timeInSeconds);
        reportProgress(timeInSeconds);
        if (player != null) {
            player.seekReplay(timeInSeconds * 1000);
        }
    }

    /**
     * Sends nothing unless the replay is active, a course id is set and a replay id has arrived;
     * negative times are sent as 0.
     */
    public void reportProgress(int time) {
        if (!isReplayActive) {
            return ;
        }
        if (TextUtils.isEmpty(reportId)) {
            return ;
        }
        if (replayId == -1) {
            return ;
        }
        if (currentSeconds != time) {
            currentSeconds = time;
        }
        int reportTime = currentSeconds;
        if (reportTime < 0) {
            reportTime = 0;
        }

        // These responses only refresh replayId, unlike the startup query, which also seeks.
        viewModel.replayReport(course.getCourseInfo().getCourseBaseInfo().getCourseId(),
                reportTime, replayId, builder -> queryReportLoaded(builder));
    }

    /**
     * Registers only a success handler on the request builder.
     */
    private Unit queryReport(ResultBuilder builder) {
        builder.setOnSuccess((Function1<ReplayReport, Unit>) replayReport -> onReportReceived(replayReport));
        return null;
    }

    /**
     * Clamps the saved position to one second before the end, e.g. 600 of 600 becomes 599, then
     * seeks there with the loading dialog when a player is bound.
     */
    private Unit onReportReceived(ReplayReport replayReport) {
        replayId = replayReport.getReplayId();
        int lastPosition = replayReport.getReplay_progress();
        if (lastPosition >= totalSeconds) {
            lastPosition = totalSeconds - 1;
        }
        if (player != null) {
            seekToTime(lastPosition);
            showLoadingDialog();
            centerTimeLayout.setVisibility(GONE);
        }
        return null;
    }

    private Unit queryReportLoaded(ResultBuilder builder) {
        builder.setOnSuccess((Function1<ReplayReport, Unit>) replayReport -> onReportLoaded(replayReport));
        return null;
    }

    private Unit onReportLoaded(ReplayReport replayReport) {
        replayId = replayReport.getReplayId();
        return null;
    }

    /**
     * Reports the stored position; used by the timer, pause, resume, finish and release.
     */
    public void reportCurrentTime(){
        reportProgress(currentSeconds);
    }

    public void hideFinishLayer() {
        finishLayout.setVisibility(GONE);
    }


    /**
     * Must run before startReplay: it sets the player and course, enables touch handling and
     * reports, and uses the course id as reportId.
     */
    public void bindCourse(WenbaPellemexSdk player, ConnectCourse course){
        this.player = player;
        this.isReplayActive = true;
        this.course = course;
        playerLayout.setVisibility(VISIBLE);
        courseTitleText.setText(course.getCourseInfo().getCourseBaseInfo().getCourseName());
        resetAutoHide();
        this.reportId = course.getCourseInfo().getCourseBaseInfo().getCourseId();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
