/*
 * Abstract base holding final references to the seven views of the watermark card layout, for a
 * generated subclass to supply. The constructor's parameter order differs from the field order, so
 * a caller must pass views by parameter position: waterMarkLeft comes third and textLabel last.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zalroren.common.view.WaterMarkViewV4;

public abstract class CardWaterMarkBinding extends ViewDataBinding {

    public final CardView cardView;

    public final ConstraintLayout constraintRoot;

    public final ImageView imageLeft;

    public final ImageView imageRight;

    public final WaterMarkViewV4 waterMarkLeft;

    public final WaterMarkViewV4 waterMarkRight;

    public final TextView textLabel;

    /**
     * The local field count goes to ViewDataBinding unchanged, and the views are stored exactly as
     * given.
     */
    protected CardWaterMarkBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView cardView, ConstraintLayout constraintRoot, WaterMarkViewV4 waterMarkLeft, ImageView imageLeft, ImageView imageRight, WaterMarkViewV4 waterMarkRight, TextView textLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.constraintRoot = constraintRoot;
        this.waterMarkLeft = waterMarkLeft;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.waterMarkRight = waterMarkRight;
        this.textLabel = textLabel;
    }

}
