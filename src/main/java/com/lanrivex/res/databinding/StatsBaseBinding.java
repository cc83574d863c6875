/*
 * Holds a stats layout's views: a title, a time text, a duration text, three count texts and a
 * plain View named for opening playback.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for three label and count pairs with an open-playback view.
 */
public abstract class StatsBaseBinding extends ViewDataBinding {

    public final TextView titleText;
    public final TextView timeText;
    public final TextView durationText;
    public final TextView countOne;
    public final TextView countTwo;
    public final TextView countThree;
    public final View viewOpenPlayback;

    /**
     * The class declares no inflate factory and no binding logic. A subclass must look up the
     * seven views and pass them here, where they are stored after the ViewDataBinding setup.
     */
    protected StatsBaseBinding(Object bindingComponent,
            View root,
            int localFieldCount,
            TextView titleText,
            TextView timeText,
            TextView durationText,
            TextView countOne,
            TextView countTwo,
            TextView countThree,
            View viewOpenPlayback) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.timeText = timeText;
        this.durationText = durationText;
        this.countOne = countOne;
        this.countTwo = countTwo;
        this.countThree = countThree;
        this.viewOpenPlayback = viewOpenPlayback;
    }
}
