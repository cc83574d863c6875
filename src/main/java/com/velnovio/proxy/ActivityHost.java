package com.velnovio.proxy;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Access to the hosting screen: its name, title and context, plus finish, refresh and activity
 * navigation.
 */
public interface ActivityHost {
    String getHostName();

    void finishHost();

    String getHostTitle();

    /**
     * Returns the title in either a full or a short form.
     */
    String formatTitle(boolean full);

    void openActivity(Class clazz);

    ArrayList<String> getRecentNames();

    Context getHostContext();

    void refreshHost();

    String getHostId();

    Activity currentActivity();

    /**
     * Finishes every open activity of exactly this class.
     */
    void closeActivity(Class clazz);

    /**
     * Finishes every activity and ends the process.
     */
    void exitApp();

    /**
     * The address of the API server in use; with full, the whole base URL, else its host.
     */
    String getHost(boolean full);

    /**
     * Client description handed to the media SDK at start; with full, also the user.
     */
    String getValue(boolean full);

    /**
     * Runs what may only start once the user has accepted the privacy policy.
     */
    void newSwitchable();

    /**
     * Told when a file shared in from another app has been resolved to a path.
     */
    void onFileResolved();

    default Context getContext() {
        return getHostContext();
    }

    default Context appContext() {
        return getHostContext();
    }

    default Context getUploader() {
        return getHostContext();
    }

    default String getPackageName() {
        return getHostName();
    }

    default Activity getCurrentActivity() {
        return currentActivity();
    }

    default Activity getTopActivity() {
        return currentActivity();
    }

    default void unregister(Class clazz) {
        closeActivity(clazz);
    }

    default void finishActivity(Class clazz) {
        closeActivity(clazz);
    }
}
