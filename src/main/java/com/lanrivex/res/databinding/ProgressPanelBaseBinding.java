/*
 * Abstract binding for a loading panel that exposes its ConstraintLayout, status icon, status text
 * and progress bar as public final fields. Subclasses pass the four views once, in that order, to
 * the protected constructor, together with the values ViewDataBinding needs.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressPanelBaseBinding extends ViewDataBinding {

    public final ConstraintLayout loadingLayout;

    public final ImageView statusIcon;

    public final TextView statusText;

    public final ProgressBar loadingBar;

    protected ProgressPanelBaseBinding(Object obj, View view, int localFieldCount, ConstraintLayout loadingContainer, ImageView statusImage, TextView statusLabel, ProgressBar progressIndicator) {
        super(obj, view, localFieldCount);

        this.loadingLayout = loadingContainer;
        this.statusIcon = statusImage;
        this.statusText = statusLabel;
        this.loadingBar = progressIndicator;
    }
}
