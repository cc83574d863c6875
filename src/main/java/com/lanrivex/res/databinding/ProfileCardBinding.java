/*
 * Holds typed references to the ten views of a profile card layout: a cover image, two
 * ConstraintLayout sections, two text labels, four more ImageViews and a sync label. A concrete
 * subclass passes them to the protected constructor, which stores each in a public final field.
 */
package com.lanrivex.res.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileCardBinding extends ViewDataBinding {
    public final android.widget.ImageView coverImage;
    public final ConstraintLayout infoLayout;
    public final ConstraintLayout actionLayout;
    public final android.widget.TextView titleLabel2;
    public final android.widget.TextView subtitleLabel2;
    public final android.widget.ImageView pageNext;
    public final android.widget.ImageView badgeImage;
    public final android.widget.ImageView pagePre;
    public final android.widget.ImageView pageSync;
    public final android.widget.TextView pageSyncLabel;

    /**
     * The five ImageView parameters and the three TextView parameters are matched only by
     * position, so a subclass must follow this exact order; note that badgeImage sits between
     * pageNext and pagePre.
     */
    protected ProfileCardBinding(Object _bindingComponent,
        android.view.View rootView,
        int _localFieldCount,
        android.widget.ImageView coverImage,
        ConstraintLayout infoLayout,
        ConstraintLayout actionLayout,
        android.widget.TextView titleLabel2,
        android.widget.TextView subtitleLabel2,
        android.widget.ImageView pageNext,
        android.widget.ImageView badgeImage,
        android.widget.ImageView pagePre,
        android.widget.ImageView pageSync,
        android.widget.TextView pageSyncLabel) {
        super(_bindingComponent, rootView, _localFieldCount);
        this.coverImage = coverImage;
        this.infoLayout = infoLayout;
        this.actionLayout = actionLayout;
        this.titleLabel2 = titleLabel2;
        this.subtitleLabel2 = subtitleLabel2;
        this.pageNext = pageNext;
        this.badgeImage = badgeImage;
        this.pagePre = pagePre;
        this.pageSync = pageSync;
        this.pageSyncLabel = pageSyncLabel;
    }
}
