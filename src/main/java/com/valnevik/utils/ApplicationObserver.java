/*
 * Tells the active CourseSession when the app leaves or returns to the foreground. Each callback
 * leaves the session alone when there is none.
 */
package com.valnevik.utils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.base.common.log.Logger2;
import com.velnovio.base.log.DebugLog;
import com.jalnelia.aclass.CourseSession;

public class ApplicationObserver implements DefaultLifecycleObserver {

    @Override
    public void onResume(LifecycleOwner owner) {
        if (CourseSession.getInstance() != null) {
            // false marks the user as present again after coming back from the background.
            CourseSession.getInstance().notifyUserLeaveState(false);
            Logger2.debug("ApplicationObserver", DebugLog.format("用户后台又切前台显示了"));
        }
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        if (CourseSession.getInstance() != null) {
            // true marks the user as having left.
            CourseSession.getInstance().notifyUserLeaveState(true);
            // A replay reports its position on going to the background.
            CourseSession.getInstance().onReplayPause();
            Logger2.error("ApplicationObserver", DebugLog.format("用户切出屏幕,退到后台"));
        }
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
