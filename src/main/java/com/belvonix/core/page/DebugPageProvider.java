/*
 * Tracks the app's activities through lifecycle callbacks registered in the constructor, so it
 * only sees activities created after construction. The resumed activity becomes the current one
 * and is cleared when that same activity stops, so getCurrentActivity returns null between a stop
 * and the next resume. Created activities are also kept as weak references in a list, and
 * destroyed ones are removed from it.
 */
package com.belvonix.core.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class DebugPageProvider implements PageProvider, Application.ActivityLifecycleCallbacks {
    private LinkedList<WeakReference<Activity>> activities = new LinkedList<>();
    private Activity currentActivity;
    private Application application;

    public DebugPageProvider(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public Object[] getCurrentActivities() {
        // Always a one-element array, which holds null when no activity is resumed.
        return new Object[]{currentActivity};
    }

    @Override
    public Object getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.addLast(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity != null) {
            if (activity == currentActivity) {
                currentActivity = null;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity a = iterator.next().get();
            // Entries whose activity was already collected return null here and are skipped, so
            // they stay in the list.
            if (a != null && a.equals(activity)) {
                iterator.remove();
            }
        }
    }
}
