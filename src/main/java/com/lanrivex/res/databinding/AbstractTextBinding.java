/*
 * Holds a container layout and a title TextView, both handed in once by a subclass constructor and
 * kept in final public fields.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractTextBinding extends ViewDataBinding {

    // views
    public final androidx.constraintlayout.widget.ConstraintLayout containerLayout;
    public final android.widget.TextView titleText;

    /**
     * TextOverlayBinding passes its own root view as containerLayout.
     */
    protected AbstractTextBinding(Object bindingComponent, View root, int localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout containerLayout
        , android.widget.TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = containerLayout;
        this.titleText = titleText;
    }
}
