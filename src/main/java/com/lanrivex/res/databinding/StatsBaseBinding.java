package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for three label and count pairs with a divider view.
 */
public abstract class StatsBaseBinding extends ViewDataBinding {

    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView countOne;
    public final TextView countTwo;
    public final TextView countThree;
    public final View divider;

    protected StatsBaseBinding(Object bindingComponent,
            View root,
            int localFieldCount,
            TextView labelOne,
            TextView labelTwo,
            TextView labelThree,
            TextView countOne,
            TextView countTwo,
            TextView countThree,
            View divider) {
        // All seven view references are fixed at construction and never reassigned.
        super(bindingComponent, root, localFieldCount);
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.countOne = countOne;
        this.countTwo = countTwo;
        this.countThree = countThree;
        this.divider = divider;
    }
}
