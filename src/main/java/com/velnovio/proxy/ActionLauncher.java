package com.velnovio.proxy;

import android.content.Context;

/**
 * Starting actions by name or numeric ids. Each method takes a different combination of action,
 * ids and flags.
 */
public interface ActionLauncher {
    void launchWithFlag(Context context, String action, int id, boolean extra);

    void launchWithIds(Context context, int id1, int id2, int id3);

    void launchByName(Context context, String action, int id);

    void launchSimple(Context context, int id1, int id2);

    void launchWithCode(Context context, String action, int flags, int id);
}
