/*
 * Reads the application label through the package manager and returns it as a String.
 */
package com.velnovio.impl;

import android.content.Context;

import com.velnovio.framework.AppContextHolder;
import com.velnovio.proxy.NameSource;

/**
 * The app's name as the launcher shows it.
 */
public class DefaultNameSource implements NameSource {

    @Override
    public String getName() {
        Context context = AppContextHolder.getAppContext();
        // Without a context the name is empty; String.valueOf turns the CharSequence label into
        // text.
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
