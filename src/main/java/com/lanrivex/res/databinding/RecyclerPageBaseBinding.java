package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the recycler page layout: 22 child views, filled in by the concrete binding from its
 * slot array.
 */
public abstract class RecyclerPageBaseBinding extends ViewDataBinding {

    public final ImageView imageHeader;

    public final ConstraintLayout headerLayout;

    public final ConstraintLayout contentLayout;

    public final FrameLayout frameContainer;

    public final TextView titleText;

    public final TextView subtitleText;

    public final View dividerTop;

    public final View dividerBottom;

    public final TextView priceText;

    public final TextView ratingText;

    public final TextView authorText;

    public final RecyclerView recyclerList;

    public final TextView dateText;

    public final TextView countText;

    public final TextView timeText;

    public final TextView tagText;

    public final TextView linkText;

    public final TextView noteText;

    public final TextView statusText;

    public final TextView actionText;

    public final TextView hintText;

    public final TextView footerText;

    /**
     * Parameter names differ from the field names they fill, so rely on the assignments below when
     * matching; rootFrame here fills frameContainer, which is a child, not the page root.
     */
    protected RecyclerPageBaseBinding(Object obj, View view, int localFieldCount, ImageView coverImage, ConstraintLayout headerGroup, ConstraintLayout contentGroup, FrameLayout rootFrame, TextView primaryLabel, TextView secondaryLabel, View upperSpacer, View lowerSpacer, TextView priceLabel, TextView ratingLabel, TextView publisherLabel, RecyclerView itemsList, TextView dateLabel, TextView quantityLabel, TextView timeLabel, TextView categoryLabel, TextView sourceLabel, TextView detailsLabel, TextView stateLabel, TextView actionLabel, TextView infoLabel, TextView footerLabel) {
        super(obj, view, localFieldCount);

        this.imageHeader = coverImage;
        this.headerLayout = headerGroup;
        this.contentLayout = contentGroup;
        this.frameContainer = rootFrame;
        // primaryLabel is the title; the subtitle receives the shared headline view in the
        // concrete binding.
        this.titleText = primaryLabel;
        this.subtitleText = secondaryLabel;
        this.dividerTop = upperSpacer;
        this.dividerBottom = lowerSpacer;
        this.priceText = priceLabel;
        this.ratingText = ratingLabel;
        // publisherLabel is stored as authorText.
        this.authorText = publisherLabel;
        this.recyclerList = itemsList;
        this.dateText = dateLabel;
        // quantityLabel is stored as countText.
        this.countText = quantityLabel;
        this.timeText = timeLabel;
        // categoryLabel fills tagText and sourceLabel fills linkText.
        this.tagText = categoryLabel;
        this.linkText = sourceLabel;
        // detailsLabel fills noteText and stateLabel fills statusText.
        this.noteText = detailsLabel;
        this.statusText = stateLabel;
        this.actionText = actionLabel;
        this.hintText = infoLabel;
        this.footerText = footerLabel;
    }
}
