/*
 * Abstract data-binding base that keeps a badge image and its RelativeLayout container as public
 * final fields; a subclass supplies both views once through the protected constructor, and they
 * are never reassigned.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class BadgeLayoutBaseBinding extends ViewDataBinding {

    public final AppCompatImageView badgeImage;

    public final RelativeLayout badgeLayout;

    protected BadgeLayoutBaseBinding(Object obj, View view, int localFieldCount, AppCompatImageView mediaImage, RelativeLayout containerLayout) {
        super(obj, view, localFieldCount);

        this.badgeImage = mediaImage;
        this.badgeLayout = containerLayout;
    }
}
