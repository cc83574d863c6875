/*
 * A draggable dice widget that plays a rolling animation and then settles on a given face. roll
 * checks the point, disables the view, starts the frame animation and posts showRollResult 1310 ms
 * later, which shows the matching face, runs a pulse animator set on it and re-enables the view.
 * Detaching removes the pending callback and drops the handler; reattaching while a roll is still
 * pending creates a new handler and posts the full delay again. Teachers also get a close button
 * and a body click forwarded to a ToolsClickListener.
 */
package com.jalnelia.aclass.view.tools;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.anim.AnimatorSetsKt;
import com.genyuan.meeting.R;
import com.velnovio.base.utils.DebouncedClickListener;
import com.zalroren.common.view.DragHelper;
import com.jalnelia.aclass.CourseSession;

public class DiceView extends FrameLayout {

    /**
     * Face value from 1 to 6 shown when a roll settles; indexes faceResIds as point - 1.
     */
    private int point;
    private DragHelper touchHelper;
    private boolean draggable;
    private ImageView rollButton;
    private ImageView diceImage;
    private AnimatorSet rollAnimator;
    private Handler handler;
    private Runnable rollRunnable;
    /**
     * True from roll until showRollResult, so onAttachedToWindow can repost a roll cut off by
     * detaching.
     */
    private boolean rollPending;
    /**
     * Index i holds the image for face i + 1.
     */
    private int[] faceResIds = new int[]{
            R.drawable.ic_dice_1, R.drawable.ic_dice_2, R.drawable.ic_dice_3,
            R.drawable.ic_dice_4, R.drawable.ic_dice_5, R.drawable.ic_dice_6
    };
    private ImageView closeButton;
    private ToolsClickListener listener;

    public DiceView(Context context) {
        this(context, null);
    }

    public DiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        touchHelper = new DragHelper(this);
        setClickable(true);

        rollButton = new ImageView(getContext());
        rollButton.setBackgroundResource(R.drawable.selector_roll_dice_bg);
        LayoutParams buttonParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_100),
                getResources().getDimensionPixelSize(R.dimen.dp_100));
        buttonParams.gravity = Gravity.CENTER;
        rollButton.setLayoutParams(buttonParams);
        addView(rollButton);
        setEnabled(true);

        diceImage = new ImageView(getContext());
        diceImage.setImageResource(R.drawable.ic_dice_1);
        int size = getResources().getDimensionPixelSize(R.dimen.dp_58);
        LayoutParams diceParams = new LayoutParams(size, size);
        diceParams.gravity = Gravity.CENTER;
        diceImage.setLayoutParams(diceParams);
        addView(diceImage);

        // Built once here, then retargeted at diceImage and restarted on each result.
        rollAnimator = AnimatorSetsKt.pulse(new AnimatorSet());

        rollAnimator.setStartDelay(0);
        rollAnimator.setDuration(300);

        // Only teachers get the close button, placed at the top end, and the body click listener.
        if (CourseSession.isTeacher()) {
            closeButton = new ImageView(getContext());
            closeButton.setImageResource(R.drawable.tools_close);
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
                    if (listener != null) {
                        listener.onRootClick();
                    }
                }
            });

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            closeButton.setLayoutParams(layoutParams);
            addView(closeButton);
        }

        rollRunnable = () -> showRollResult();

        // Bound to the constructing thread's looper; release nulls it and onAttachedToWindow
        // creates a new one.
        handler = new Handler();
    }

    private void showRollResult() {
        // The rolling frame animation is stopped before the face image replaces it.
        if (diceImage.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) diceImage.getDrawable();
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }

        // e.g. point 4 shows faceResIds[3], ic_dice_4.
        diceImage.setImageResource(faceResIds[point - 1]);
        // Cancelling first makes a still running pulse restart from the beginning.
        if (rollAnimator != null) {
            if (rollAnimator.isRunning()) {
                rollAnimator.cancel();
            }

            rollAnimator.setTarget(diceImage);
            rollAnimator.start();
        }

        // Clearing the flag stops a later reattach from reposting, and re-enabling allows the next
        // roll.
        rollPending = false;
        setEnabled(true);
    }

    /**
     * Nulls the handler, so roll afterwards would throw until the view is attached again; use
     * this only when the view is being discarded or detached.
     */
    public void release() {
        if (handler != null) {
            // rollPending is left set, so a roll cut off here resumes once the view is attached
            // again.
            handler.removeCallbacks(rollRunnable);
            handler = null;
        }

        if (rollAnimator != null && rollAnimator.isRunning()) {
            rollAnimator.cancel();
        }
    }

    public void roll(int point) {
        // Only 1 to 6 is accepted; anything else throws before any state changes.
        if (point <= 0 || point > 6) {
            throw new IllegalArgumentException("point is invalide");
        }

        this.point = point;
        rollPending = true;
        // A disabled view does not fire its click listener, so body clicks are ignored during the
        // 1310 ms roll.
        setEnabled(false);

        // The resulting drawable is cast to AnimationDrawable, so this resource must stay an
        // animation list.
        diceImage.setImageResource(R.drawable.anim_list_roll_dice);
        AnimationDrawable animationDrawable = (AnimationDrawable) diceImage.getDrawable();
        animationDrawable.start();

        handler.postDelayed(rollRunnable, 1310);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the handler from initViews still exists and nothing is posted; it is
        // null only after a detach.
        if (handler == null) {
            handler = new Handler();
            if (rollPending) {
                handler.postDelayed(rollRunnable, 1310);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A cancelled drag clears the roll button's pressed state and consumes the event, so it
        // neither leaves the button looking pressed nor reaches click handling.
        if (draggable) {
            boolean handled = touchHelper.handleTouch(event);
            if (handled) {
                return true;
            }

            if (touchHelper.isDragCancelled()) {
                rollButton.setPressed(false);
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Shows a face without animating or disabling the view; point must be at least 1.
     */
    public void setDefaultDicePoint(int point) {
        if (point <= 0) {
            throw new IllegalArgumentException("point is invalide");
        }

        this.point = point;
        diceImage.setImageResource(faceResIds[point - 1]);
    }

    public void setToolsOnClickListener(ToolsClickListener listener) {
        this.listener = listener;
    }
}
