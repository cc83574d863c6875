/*
 * Abstract base holding final references to the six views of the heart countdown panel, including
 * a HeartCountDownView, for a generated subclass to fill in parameter order.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.velnovio.framework.view.HeartCountDownView;

public abstract class HeartCountDownBinding extends ViewDataBinding {

    public final ConstraintLayout constraintRoot;

    public final HeartCountDownView heartCountDown;

    public final ImageView imageHeart;

    public final TextView textCount;

    public final ProgressBar progressBar;

    public final TextView textTitle;

    /**
     * Parameters come in the same order as the field assignments, constraintRoot first and
     * textTitle last.
     */
    protected HeartCountDownBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout constraintRoot, HeartCountDownView heartCountDown, ImageView imageHeart, TextView textCount, ProgressBar progressBar, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintRoot = constraintRoot;
        this.heartCountDown = heartCountDown;
        this.imageHeart = imageHeart;
        this.textCount = textCount;
        this.progressBar = progressBar;
        this.textTitle = textTitle;
    }

}
