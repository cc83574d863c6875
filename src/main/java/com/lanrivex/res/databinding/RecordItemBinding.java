package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the record item row views, including a CheckBox and a nested RecyclerView. Subclasses must
 * supply them in parameter order.
 */
public abstract class RecordItemBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView thumbImage;
    public final ImageView arrowImage;
    public final ImageView statusImage;
    public final ImageView badgeImage;
    public final TextView timeText;
    public final TextView countText;
    public final RecyclerView listView;
    public final LinearLayout actionLayout;
    public final TextView infoText;
    public final TextView detailText;
    public final TextView tagText;
    public final View divider;

    /**
     * Creates a new layout binding.
     */
    protected RecordItemBinding(Object bindingComponent, View view, int localFieldCount, CheckBox checkBox,
            TextView titleText,
            TextView subtitleText, ImageView thumbImage, ImageView arrowImage, ImageView statusImage, ImageView badgeImage,
            TextView timeText,
            TextView countText, RecyclerView listView, LinearLayout actionLayout, TextView infoText, TextView detailText,
            TextView tagText,
            View divider) {
        // Fields are assigned one-to-one from the arguments. A subclass that swaps two same-typed
        // views would go unnoticed by the compiler.
        super(bindingComponent, view, localFieldCount);
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.thumbImage = thumbImage;
        this.arrowImage = arrowImage;
        this.statusImage = statusImage;
        this.badgeImage = badgeImage;
        this.timeText = timeText;
        this.countText = countText;
        this.listView = listView;
        this.actionLayout = actionLayout;
        this.infoText = infoText;
        this.detailText = detailText;
        this.tagText = tagText;
        this.divider = divider;
    }
}
