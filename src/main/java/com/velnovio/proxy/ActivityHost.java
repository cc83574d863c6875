package com.velnovio.proxy;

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
}
