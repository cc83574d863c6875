/*
 * Moves a view's content up and down with the finger and flings it on release, passing each new
 * scroll y (x is always 0) to the listener. The host forwards its touch events to onTouchEvent and
 * calls computeScroll from its own computeScroll; each fling frame invalidates the view so that
 * the next call comes. Scroll y is kept at 0 or above, with no limit at the bottom.
 */
package com.base.view;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import io.reactivex.functions.BiConsumer;

public class ScrollHelper {
    private View view;
    private BiConsumer<Integer, Integer> listener;

    private VelocityTracker velocityTracker;

    private int parentWidth;
    private int parentHeight;

    private int lastX;
    private int lastY;

    private OverScroller scroller;

    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private int touchSlop;

    /**
     * True until a fling frame runs; computeScroll sets it back once the scroller has stopped.
     */
    private boolean finished = true;

    private boolean dragging;

    public ScrollHelper(View view, BiConsumer<Integer, Integer> listener) {
        this.view = view;
        this.listener = listener;

        final ViewConfiguration viewConfiguration = ViewConfiguration.get(view.getContext());
        // Slop and fling limits come from ViewConfiguration, scaled for the screen density.
        touchSlop = viewConfiguration.getScaledTouchSlop();
        scroller = new OverScroller(view.getContext());

        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    private void scrollContent(int curX, int curY) {
        // lastY holds the previous event's y, so each move scrolls by one step: with scrollY 5 and
        // a 10 px drag down, the target is -5, clamped to 0.
        final int deltaY = curY - lastY;
        final float oldX = view.getScrollX();
        final float oldY = view.getScrollY();
        float targetY = oldY - deltaY;
        // Content may not be scrolled above its top
        if (targetY < 0) {
            targetY = 0;
        }

        view.scrollTo(0, (int)targetY);
        if (listener != null) {
            // A listener that throws is logged, and scrolling goes on.
            try {
                listener.accept(0, (int) targetY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            finished = false;
            int y = scroller.getCurrY();
            int targetY = y;
            if (targetY < 0) {
                targetY = 0;
            }

            view.scrollTo(0, targetY);
            if (listener != null) {
                try {
                    listener.accept(0, targetY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Keep on drawing until the animation has finished.
            view.invalidate();
            // A fling that reached above the top is aborted, so the next call marks it finished.
            if (y < 0) {
                stopScroll();
            }
        } else {
            finished = true;
        }
    }

    public void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * True while a fling is still moving the content.
     */
    public boolean isScrolling() {
        return !finished;
    }

    /**
     * Drops a running fling and any half-tracked gesture, for when touches stop going to this
     * helper.
     */
    public void reset() {
        stopScroll();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int curX = (int)event.getX(0);
        int curY = (int)event.getY(0);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Touching down stops a running fling where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                dragging = false;
                // Keeps the parent from taking over the gesture as it moves.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                lastX = curX;
                lastY = curY;
                if (view.getParent() != null) {
                    final ViewGroup parent = (ViewGroup)view.getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                scrollContent(curX, curY);

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Follow the second pointer when the first one is lifted
                if (event.getActionIndex() == 0 && event.getPointerCount() > 1) {
                    lastX = (int)event.getX(1);
                    lastY = (int)event.getY(1);
                }
                // Returns before the update at the end, so lastX and lastY keep the second
                // pointer's position instead of the first's.
                return true;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second; it is negated below because a downward swipe
                // (positive y velocity) must lower scrollY.
                velocityTracker.computeCurrentVelocity(1000);
                final float yVelocity = velocityTracker.getYVelocity();
                if (Math.abs(yVelocity) > minFlingVelocity) {
                    // The fling itself has no bounds; computeScroll clamps it at the top and stops
                    // it there.
                    scroller.fling(0, view.getScrollY(),
                            0, -(int)yVelocity,
                            Integer.MIN_VALUE, Integer.MAX_VALUE,
                            Integer.MIN_VALUE, Integer.MAX_VALUE);
                    view.invalidate();
                }

                velocityTracker.clear();
                // Recycled after each gesture; the next event obtains a fresh tracker at the top
                // of onTouchEvent.
                velocityTracker.recycle();
                velocityTracker = null;

                break;
        }
        // Every other action ends here, so the next move is measured from this event.
        lastX = curX;
        lastY = curY;
        return true;
    }
}
