/*
 * Abstract data-binding base holding an icon image and the FrameLayout around it as public final
 * fields; a subclass passes both views once through the protected constructor.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class IconFrameBaseBinding extends ViewDataBinding {

    public final AppCompatImageView iconImage;

    public final FrameLayout iconFrame;

    protected IconFrameBaseBinding(Object obj, View view, int localFieldCount, AppCompatImageView symbolImage, FrameLayout frame) {
        super(obj, view, localFieldCount);

        this.iconImage = symbolImage;
        this.iconFrame = frame;
    }
}
