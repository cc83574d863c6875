/*
 * Holds typed references to the 25 views of a microphone level panel: a root ConstraintLayout,
 * eight ImageViews, two LinearLayout bars, a MicLevelView, a TextureViewCrop, ten TextViews and
 * two plain Views. A concrete subclass passes these views by position to the protected
 * constructor, which stores each in a public final field. The constructor takes the same sequence
 * of types as MicRecordBinding's, so one ordered list of views would satisfy either.
 */
package com.lanrivex.res.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MicLevelPanelBinding extends ViewDataBinding {
    public final ConstraintLayout panelRoot;
    /**
     * The eight ImageView fields from panelClose to panelStopIcon share one type, so only their
     * constructor position tells them apart.
     */
    public final android.widget.ImageView panelClose;
    public final android.widget.ImageView panelBack;
    public final android.widget.ImageView panelMicIcon;
    public final android.widget.ImageView panelSettingsIcon;
    public final android.widget.ImageView panelHelpIcon;
    public final android.widget.ImageView panelShareIcon;
    public final android.widget.ImageView panelPlayIcon;
    public final android.widget.ImageView panelStopIcon;
    public final android.widget.LinearLayout panelTopBar;
    public final android.widget.LinearLayout panelBottomBar;
    public final com.zalroren.common.view.MicLevelView panelLevelView;
    public final com.zalroren.common.view.TextureViewCrop panelCropView;
    /**
     * The ten TextView fields also depend only on position. A subclass that passes panelTitle and
     * panelSubtitle in swapped order compiles and shows each text in the other view.
     */
    public final android.widget.TextView panelTitle;
    public final android.widget.TextView panelSubtitle;
    public final android.widget.TextView panelTime;
    public final android.widget.TextView panelStatus;
    public final android.widget.TextView panelHint;
    public final android.widget.TextView panelCount;
    public final android.widget.TextView panelLevel;
    public final android.widget.TextView panelInfo;
    public final android.widget.TextView panelTip;
    public final android.widget.TextView panelError;
    public final android.view.View panelDivider;
    public final android.view.View panelOverlay;

    /**
     * Takes 25 views after the three base arguments and stores them without checks, so a null
     * argument leaves the matching field null.
     */
    protected MicLevelPanelBinding(Object _bindingComponent,
        android.view.View rootView,
        int _localFieldCount,
        ConstraintLayout panelRoot,
        android.widget.ImageView panelClose,
        android.widget.ImageView panelBack,
        android.widget.ImageView panelMicIcon,
        android.widget.ImageView panelSettingsIcon,
        android.widget.ImageView panelHelpIcon,
        android.widget.ImageView panelShareIcon,
        android.widget.ImageView panelPlayIcon,
        android.widget.ImageView panelStopIcon,
        android.widget.LinearLayout panelTopBar,
        android.widget.LinearLayout panelBottomBar,
        com.zalroren.common.view.MicLevelView panelLevelView,
        com.zalroren.common.view.TextureViewCrop panelCropView,
        android.widget.TextView panelTitle,
        android.widget.TextView panelSubtitle,
        android.widget.TextView panelTime,
        android.widget.TextView panelStatus,
        android.widget.TextView panelHint,
        android.widget.TextView panelCount,
        android.widget.TextView panelLevel,
        android.widget.TextView panelInfo,
        android.widget.TextView panelTip,
        android.widget.TextView panelError,
        android.view.View panelDivider,
        android.view.View panelOverlay) {
        // The base constructor runs first with the binding component, the root view and the
        // observable field count, and only after it returns are the view fields assigned.
        super(_bindingComponent, rootView, _localFieldCount);
        this.panelRoot = panelRoot;
        this.panelClose = panelClose;
        this.panelBack = panelBack;
        this.panelMicIcon = panelMicIcon;
        this.panelSettingsIcon = panelSettingsIcon;
        this.panelHelpIcon = panelHelpIcon;
        this.panelShareIcon = panelShareIcon;
        this.panelPlayIcon = panelPlayIcon;
        this.panelStopIcon = panelStopIcon;
        this.panelTopBar = panelTopBar;
        this.panelBottomBar = panelBottomBar;
        this.panelLevelView = panelLevelView;
        this.panelCropView = panelCropView;
        this.panelTitle = panelTitle;
        this.panelSubtitle = panelSubtitle;
        this.panelTime = panelTime;
        this.panelStatus = panelStatus;
        this.panelHint = panelHint;
        this.panelCount = panelCount;
        this.panelLevel = panelLevel;
        this.panelInfo = panelInfo;
        this.panelTip = panelTip;
        this.panelError = panelError;
        this.panelDivider = panelDivider;
        this.panelOverlay = panelOverlay;
    }
}
