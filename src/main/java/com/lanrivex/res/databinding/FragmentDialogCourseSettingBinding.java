/*
 * Keeps typed references to a layout's views so code can reach each one as a field instead of
 * looking it up by id. Each field is public and final: it is set once, in the protected
 * constructor, and a concrete subclass supplies the views when it calls that constructor. After
 * the base ViewDataBinding is set up from the binding component, root view and local field count,
 * the constructor copies its view arguments to the fields one to one, in the order they are
 * declared.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentDialogCourseSettingBinding extends ViewDataBinding {

    public final ImageView imageHeader;

    public final ConstraintLayout headerLayout;

    public final ConstraintLayout contentLayout;

    public final FrameLayout frameContainer;

    public final TextView tvClassDurationTitle;

    public final TextView subtitleText;

    public final View dividerTop;

    public final View dividerBottom;

    public final TextView priceText;

    public final TextView tvTvNetSignal;

    public final TextView authorText;

    public final RecyclerView recyclerList;

    public final TextView dateText;

    public final TextView tvCourseNumber;

    public final TextView tvClassDuration;

    public final TextView tagText;

    public final TextView tvInvitationCode;

    public final TextView extraText;

    public final TextView statusText;

    public final TextView courseFinish;

    public final TextView hintText;

    public final TextView exitCourse;

    /**
     * Parameter names differ from field names, so only an argument's position decides which view
     * lands in which field; two TextView arguments passed in swapped order still compile but bind
     * the wrong views.
     */
    protected FragmentDialogCourseSettingBinding(Object obj, View view, int localFieldCount, ImageView coverImage, ConstraintLayout headerGroup, ConstraintLayout contentGroup, FrameLayout rootFrame, TextView primaryLabel, TextView secondaryLabel, View upperSpacer, View lowerSpacer, TextView priceLabel, TextView ratingLabel, TextView publisherLabel, RecyclerView itemsList, TextView dateLabel, TextView quantityLabel, TextView timeLabel, TextView categoryLabel, TextView sourceLabel, TextView detailsLabel, TextView stateLabel, TextView actionLabel, TextView infoLabel, TextView footerLabel) {
        super(obj, view, localFieldCount);

        this.imageHeader = coverImage;
        this.headerLayout = headerGroup;
        this.contentLayout = contentGroup;
        this.frameContainer = rootFrame;
        // primaryLabel is stored as tvClassDurationTitle, and timeLabel further down as
        // tvClassDuration.
        this.tvClassDurationTitle = primaryLabel;
        this.subtitleText = secondaryLabel;
        this.dividerTop = upperSpacer;
        this.dividerBottom = lowerSpacer;
        this.priceText = priceLabel;
        // ratingLabel is stored as tvTvNetSignal.
        this.tvTvNetSignal = ratingLabel;
        this.authorText = publisherLabel;
        this.recyclerList = itemsList;
        this.dateText = dateLabel;
        // quantityLabel is stored as tvCourseNumber.
        this.tvCourseNumber = quantityLabel;
        this.tvClassDuration = timeLabel;
        // categoryLabel fills tagText and sourceLabel fills tvInvitationCode.
        this.tagText = categoryLabel;
        this.tvInvitationCode = sourceLabel;
        // detailsLabel fills extraText and stateLabel fills statusText.
        this.extraText = detailsLabel;
        this.statusText = stateLabel;
        // actionLabel is stored as courseFinish and footerLabel as exitCourse.
        this.courseFinish = actionLabel;
        this.hintText = infoLabel;
        this.exitCourse = footerLabel;
    }
}
