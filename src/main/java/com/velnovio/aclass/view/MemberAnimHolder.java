/*
 * Holds one member's head view, its container and the state used to tell when that head's
 * animation is done. The running state comes from the animator when one is set, and otherwise from
 * the animating flag. The completion callback defaults to a no-op and fires at once on
 * registration if nothing is running.
 */
package com.velnovio.aclass.view;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.velnovio.data_module.enitiy.CourseMember;

/**
 * Description: 同学头像容器
 */
public class MemberAnimHolder {
    private CourseMember member;
    private ViewGroup container;
    private UserHeadView owner;
    private ValueAnimator animator;
    /**
     * Must stay non-null, because setCallback unboxes it.
     */
    private Boolean animating = false;
    private Callback callback = () -> {
    };

    public interface Callback {
        void onFinish();
    }

    public MemberAnimHolder(CourseMember member, ViewGroup container, UserHeadView owner) {
        this.member = member;
        this.container = container;
        this.owner = owner;
    }

    public Boolean isRunning() {
        if (animator != null) {
            return animator.isRunning();
        } else {
            return animating;
        }
    }

    public void setCallback(Callback callback) {
        // Null restores the no-op, so getCallback never returns null.
        if (callback == null) {
            this.callback = () -> {
            };
        } else {
            this.callback = callback;
            // A callback registered after the animation has ended is called at once instead of
            // waiting.
            if (!this.animating && !isRunning()) {
                this.callback.onFinish();
            }
        }
    }

    public CourseMember getMember() {
        return member;
    }

    public UserHeadView getOwner() {
        return owner;
    }

    public Callback getCallback() {
        return callback;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    public void setAnimating(Boolean animating) {
        this.animating = animating;
    }

    public void setMember(CourseMember member) {
        this.member = member;
    }

    public void setAnimator(ValueAnimator animator) {
        this.animator = animator;
    }
}
