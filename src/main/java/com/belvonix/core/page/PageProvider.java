package com.belvonix.core.page;

import android.app.Application;

/**
 * Where the debug menu learns which page is in front.
 */
public interface PageProvider {
    Object[] getCurrentActivities();

    Object getCurrentActivity();

    Application getApplication();
}
