package com.jalnelia.guide;

import android.app.Activity;

/**
 * Handle of a built guide. Pages call onNext when their button is tapped: the next page is shown,
 * or the guide is dismissed after the last one.
 */
public interface GuideCallback {

    void show(Activity activity);

    void dismiss();

    boolean isShowing();

    boolean isVisible();

    void onNext();
}
