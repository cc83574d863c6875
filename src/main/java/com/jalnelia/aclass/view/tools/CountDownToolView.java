/*
 * A floating countdown widget that shows minutes and seconds on four digit views, plays an alarm
 * clip and blinks a red dot when time runs out. startCountDown picks a long or short clip, then a
 * CountDownTimer ticking every 75 ms splits the remaining whole seconds into digits and calls
 * playAlarm, which starts the clip once. On finish, or at once for zero seconds, startBlink shows
 * the dot and runs a short fade whose end releases the player. Teachers get a close button and a
 * body click forwarded to a ToolsClickListener; detaching from the window releases everything.
 */
package com.jalnelia.aclass.view.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didiglobal.booster.instrument.ShadowMediaPlayer;
import com.genyuan.meeting.R;
import com.velnovio.base.utils.DimensionUtils;
import com.velnovio.base.utils.DebouncedClickListener;
import com.zalroren.common.view.CountDownSwitchView;
import com.zalroren.common.view.DragHelper;
import com.jalnelia.aclass.CourseSession;

public class CountDownToolView extends FrameLayout {

    /**
     * Extra milliseconds added to the timer length so the first tick still rounds up to at least
     * the full count, e.g. 10 s runs for 10200 ms.
     */
    private final int threshold = 200;//误差200ms

    private int totalSecond;//总秒数
    private int minuteTens;
    private int minuteOnes;
    private int secondTens;
    private int secondOnes;
    private CountDownTimer timer;
    private CountDownSwitchView minuteTensView;
    private CountDownSwitchView minuteOnesView;
    private CountDownSwitchView secondTensView;
    private CountDownSwitchView secondOnesView;
    private MediaPlayer player;
    /**
     * Lets playAlarm start the clip at most once per run; releasePlayer resets it.
     */
    private boolean alarmPlayed = false;//是否播放过铃声
    private ObjectAnimator blinkAnimator;//闪烁动画
    private boolean draggable;
    /**
     * True only while a timer is counting; the body click reaches onRootClick only when this is
     * false.
     */
    private boolean running = false;
    private DragHelper touchHelper;
    private ImageView dot;
    private ImageView closeButton;
    private ToolsClickListener listener;

    public CountDownToolView(Context context) {
        this(context, null);
    }

    public CountDownToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        touchHelper = new DragHelper(this);
        setClickable(true);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_ms_timer, null);
        addView(view);
        minuteTensView = view.findViewById(R.id.cds_minute_ten);
        minuteOnesView = view.findViewById(R.id.cds_minute);
        secondTensView = view.findViewById(R.id.cds_second_ten);
        secondOnesView = view.findViewById(R.id.cds_second);
        closeButton = view.findViewById(R.id.iv_close);

        // Red dot at the top-end corner, hidden until the countdown ends; its top margin differs
        // between the teacher and student layouts.
        dot = new ImageView(getContext());
        dot.setImageResource(R.drawable.shape_circle_red_dot);
        int size = DimensionUtils.dpToPxStatic(8.0F);
        LayoutParams layoutParams = new LayoutParams(size, getResources().getDimensionPixelSize(R.dimen.dp_8));
        layoutParams.gravity = Gravity.TOP | Gravity.END;

        if (CourseSession.isTeacher()) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_23);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_18);
        } else {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_7);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_18);
        }

        dot.setLayoutParams(layoutParams);
        addView(dot);
        dot.setVisibility(GONE);

        initBlinkAnimator();

        // Only teachers get the close and body click listeners; students get neither.
        if (CourseSession.isTeacher()) {
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });

            setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    if (listener != null && !running) {
                        listener.onRootClick();
                    }
                }
            });
        }
    }

    /**
     * Fades the dot in three times (one run plus two repeats), 1.5 s in all; the end callback
     * releases the player, stopping a clip still playing.
     */
    private void initBlinkAnimator() {
        blinkAnimator = ObjectAnimator.ofFloat(dot, "alpha", new float[]{0f, 1f});
        blinkAnimator.setRepeatCount(2);//重复闪烁2次
        blinkAnimator.setRepeatMode(ValueAnimator.RESTART);
        blinkAnimator.setDuration(500);
        blinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                releasePlayer();
            }
        });
    }

    private void loadLongAlarm() {
        player = ShadowMediaPlayer.create(getContext(), R.raw.alarm_morethan_three);
    }

    private void loadShortAlarm() {
        player = ShadowMediaPlayer.create(getContext(), R.raw.alarm_lessthan_three);
    }

    /**
     * Stops and frees the current clip, if any, and re-arms playAlarm for the next run.
     */
    private void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        alarmPlayed = false;
    }

    /**
     * Drops the animator; startBlink builds it again if the view is attached once more.
     */
    private void cancelBlink() {
        if (blinkAnimator != null) {
            // Listeners go before cancel, since cancel fires the end callback and would otherwise
            // call releasePlayer.
            blinkAnimator.removeAllUpdateListeners();
            blinkAnimator.removeAllListeners();
            blinkAnimator.cancel();
            blinkAnimator = null;
        }
    }

    /**
     * Restarts the fade from the beginning; cancelling a running fade first fires its end callback
     * and releases the player. The timer is cancelled last, which also clears running.
     */
    private void startBlink() {
        dot.setVisibility(VISIBLE);
        if (blinkAnimator == null) {
            initBlinkAnimator();
        }
        if (blinkAnimator.isRunning()) {
            blinkAnimator.cancel();
        }
        blinkAnimator.start();

        cancelTimer();
    }

    /**
     * Replaces any running timer and clip. Counts of 3 or more load the long clip, smaller ones
     * the short clip; zero skips the timer and blinks at once.
     */
    public void startCountDown(final int second) {
        totalSecond = second;
        // 重新开始倒计时
        cancelTimer();
        releasePlayer();

        if (second >= 3) {//3秒或者3秒以上
            loadLongAlarm();
        } else {//少于3秒
            loadShortAlarm();
        }

        dot.setVisibility(GONE);

        if (second == 0) {
            startBlink();
            return;
        }

        timer = new CountDownTimer(second * 1000 + threshold, 75) {
            @Override
            public void onTick(long millisUntilFinished) {
                //计算剩余的秒数
                int curSecond = (int) Math.ceil((millisUntilFinished * 1.0f / 1000));
                // 显示值不超过总秒数
                curSecond = Math.min(second, curSecond);

                // Splits curSecond into mm:ss digits, e.g. 754 gives 754/60/10 = 1, (754-600)/60 =
                // 2, (754-720)/10 = 3 and 34-30 = 4, so 12:34. On the first tick about 10200 ms
                // left rounds up to 11 and min clamps it to 10.
                minuteTens = curSecond / 60 / 10;
                minuteOnes = (curSecond - minuteTens * 10 * 60) / 60;
                secondTens = (curSecond - (minuteTens * 10 + minuteOnes) * 60) / 10;
                secondOnes = curSecond - (minuteTens * 10 + minuteOnes) * 60 - secondTens * 10;

                minuteTensView.setCurSecond(minuteTens);
                minuteOnesView.setCurSecond(minuteOnes);
                secondTensView.setCurSecond(secondTens);
                secondOnesView.setCurSecond(secondOnes);

                playAlarm(millisUntilFinished);
            }


            @Override
            public void onFinish() {
                // The last tick can leave a nonzero ones digit, so it is forced to 0 before
                // blinking.
                if (secondOnes != 0) {
                    secondOnes = 0;
                    secondOnesView.setCurSecond(secondOnes);
                }
                // startBlink also cancels and nulls this already finishing timer.
                startBlink();

                totalSecond = 0;
                running = false;
            }
        };

        running = true;
        timer.start();
    }

    /**
     * A released player is reloaded by totalSecond before use. The 300 ms window around 3 s is
     * wider than the 75 ms tick, so runs of 3 s or more normally play there; shorter runs start at
     * no more than 2200 ms and play within the last 250 ms instead.
     */
    private void playAlarm(long millisUntilFinished) {
        if (alarmPlayed) {
            return;
        }

        if (player == null) {
            if (totalSecond >= 3) {//3秒钟或者3秒钟以上
                loadLongAlarm();
            } else {//少于3秒钟
                loadShortAlarm();
            }
        }

        //剩余约3秒时播放铃声
        if (millisUntilFinished >= 2850 && millisUntilFinished <= 3150) {
            alarmPlayed = true;
            if (player != null) {
                player.start();
            }
        }

        //剩余250毫秒以内时播放铃声
        if (millisUntilFinished <= 250) {
            alarmPlayed = true;
            if (player != null) {
                player.start();
            }
        }
    }


    /**
     * Clears running only when a timer existed; with no timer it does nothing.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            running = false;
        }
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    /**
     * Shows second on the digits without starting a timer, after stopping any run and clip. It
     * mirrors the first tick: 5 gives ceil(5200/1000) = 6, clamped back to 5, so 00:05.
     */
    public void setCountDown(int second) {
        totalSecond = second;
        dot.setVisibility(GONE);
        cancelTimer();
        releasePlayer();

        int curSecond = (int) Math.ceil((second * 1000 + threshold) * 1.0f / 1000);
        curSecond = Math.min(second, curSecond);
        minuteTens = curSecond / 60 / 10;
        minuteOnes = (curSecond - minuteTens * 10 * 60) / 60;
        secondTens = (curSecond - (minuteTens * 10 + minuteOnes) * 60) / 10;
        secondOnes = curSecond - (minuteTens * 10 + minuteOnes) * 60 - secondTens * 10;

        minuteTensView.setCurSecond(minuteTens);
        minuteOnesView.setCurSecond(minuteOnes);
        secondTensView.setCurSecond(secondTens);
        secondOnesView.setCurSecond(secondOnes);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the drag helper reports as handled are consumed; the rest fall through to normal
        // click handling.
        if (draggable) {
            boolean handled = touchHelper.handleTouch(event);
            if (handled) {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Frees the clip, timer and blink animator and releases each digit view; startCountDown is
     * needed again afterwards.
     */
    public void release() {
        releasePlayer();
        cancelTimer();
        cancelBlink();
        minuteTensView.release();
        minuteOnesView.release();
        secondTensView.release();
        secondOnesView.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public void setToolsOnClickListener(ToolsClickListener listener) {
        this.listener = listener;
    }
}
