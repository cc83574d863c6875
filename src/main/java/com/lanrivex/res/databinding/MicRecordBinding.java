/*
 * Declares typed references to the 25 views of the microphone recording screen and stores them
 * once in public final fields through a protected constructor. MicRecordBindingImpl supplies them
 * by casting each slot of its mapped bindings array to the type listed here. The rootLayout field
 * is a view found by id, kept apart from the tree's root, which the subclass holds privately.
 */
package com.lanrivex.res.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MicRecordBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final android.widget.ImageView closeButton;
    public final android.widget.ImageView backButton;
    public final android.widget.ImageView micIcon;
    public final android.widget.ImageView settingsIcon;
    public final android.widget.ImageView helpIcon;
    public final android.widget.ImageView shareIcon;
    public final android.widget.ImageView playIcon;
    public final android.widget.ImageView stopIcon;
    public final android.widget.LinearLayout topBar;
    public final android.widget.LinearLayout bottomBar;
    /**
     * micLevelView and cropView use the project's MicLevelView and TextureViewCrop classes. The
     * subclass's casts to these types throw ClassCastException if the layout holds other views
     * under those ids.
     */
    public final com.zalroren.common.view.MicLevelView micLevelView;
    public final com.zalroren.common.view.TextureViewCrop cropView;
    /**
     * titleText through errorText are ten TextViews told apart only by constructor position. Any
     * reordering of the parameters needs the same change in every subclass call.
     */
    public final android.widget.TextView titleText;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView timeText;
    public final android.widget.TextView statusText;
    public final android.widget.TextView hintText;
    public final android.widget.TextView countText;
    public final android.widget.TextView levelText;
    public final android.widget.TextView infoText;
    public final android.widget.TextView tipText;
    public final android.widget.TextView errorText;
    public final android.view.View divider;
    public final android.view.View overlay;

    /**
     * Arguments are stored in the order received, with no null checks. The subclass passes views
     * by slot number rather than by name, so the parameter order is the contract between the two
     * classes.
     */
    protected MicRecordBinding(Object _bindingComponent,
        android.view.View rootView,
        int _localFieldCount,
        ConstraintLayout rootLayout,
        android.widget.ImageView closeButton,
        android.widget.ImageView backButton,
        android.widget.ImageView micIcon,
        android.widget.ImageView settingsIcon,
        android.widget.ImageView helpIcon,
        android.widget.ImageView shareIcon,
        android.widget.ImageView playIcon,
        android.widget.ImageView stopIcon,
        android.widget.LinearLayout topBar,
        android.widget.LinearLayout bottomBar,
        com.zalroren.common.view.MicLevelView micLevelView,
        com.zalroren.common.view.TextureViewCrop cropView,
        android.widget.TextView titleText,
        android.widget.TextView subtitleText,
        android.widget.TextView timeText,
        android.widget.TextView statusText,
        android.widget.TextView hintText,
        android.widget.TextView countText,
        android.widget.TextView levelText,
        android.widget.TextView infoText,
        android.widget.TextView tipText,
        android.widget.TextView errorText,
        android.view.View divider,
        android.view.View overlay) {
        // The base class is set up with the component, root and field count before any view field
        // is written.
        super(_bindingComponent, rootView, _localFieldCount);
        this.rootLayout = rootLayout;
        this.closeButton = closeButton;
        this.backButton = backButton;
        this.micIcon = micIcon;
        this.settingsIcon = settingsIcon;
        this.helpIcon = helpIcon;
        this.shareIcon = shareIcon;
        this.playIcon = playIcon;
        this.stopIcon = stopIcon;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.micLevelView = micLevelView;
        this.cropView = cropView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.hintText = hintText;
        this.countText = countText;
        this.levelText = levelText;
        this.infoText = infoText;
        this.tipText = tipText;
        this.errorText = errorText;
        this.divider = divider;
        this.overlay = overlay;
    }
}
