package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base holder for a row made of frames, spacers, seven toggle buttons, three labels and an icon.
 * Subclasses must pass the sixteen views exactly in this parameter order.
 */
public abstract class AbstractToggleBinding extends ViewDataBinding {

    // views
    public final android.widget.FrameLayout leftFrame;
    public final android.widget.TextView titleText;
    public final android.widget.FrameLayout rightFrame;
    public final android.widget.Space spaceLeft;
    public final android.widget.Space spaceRight;
    public final android.widget.ToggleButton toggleOne;
    public final android.widget.ToggleButton toggleTwo;
    public final android.widget.TextView labelOne;
    public final android.widget.ToggleButton toggleThree;
    public final android.widget.ToggleButton toggleFour;
    public final android.widget.ToggleButton toggleFive;
    public final android.widget.ToggleButton toggleSix;
    public final android.widget.TextView labelTwo;
    public final android.widget.ImageView iconView;
    public final android.widget.TextView labelThree;
    public final android.widget.ToggleButton toggleSeven;

    /**
     * The parameter order is the contract. Swapping two ToggleButton arguments compiles fine but
     * wires the wrong button to each field.
     */
    protected AbstractToggleBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.FrameLayout leftFrame
        , android.widget.TextView titleText
        , android.widget.FrameLayout rightFrame
        , android.widget.Space spaceLeft
        , android.widget.Space spaceRight
        , android.widget.ToggleButton toggleOne
        , android.widget.ToggleButton toggleTwo
        , android.widget.TextView labelOne
        , android.widget.ToggleButton toggleThree
        , android.widget.ToggleButton toggleFour
        , android.widget.ToggleButton toggleFive
        , android.widget.ToggleButton toggleSix
        , android.widget.TextView labelTwo
        , android.widget.ImageView iconView
        , android.widget.TextView labelThree
        , android.widget.ToggleButton toggleSeven
    ) {
        // Fields are final and assigned once, right after the framework constructor.
        super(bindingComponent, root, localFieldCount);
        this.leftFrame = leftFrame;
        this.titleText = titleText;
        this.rightFrame = rightFrame;
        this.spaceLeft = spaceLeft;
        this.spaceRight = spaceRight;
        this.toggleOne = toggleOne;
        this.toggleTwo = toggleTwo;
        this.labelOne = labelOne;
        this.toggleThree = toggleThree;
        this.toggleFour = toggleFour;
        this.toggleFive = toggleFive;
        this.toggleSix = toggleSix;
        this.labelTwo = labelTwo;
        this.iconView = iconView;
        this.labelThree = labelThree;
        this.toggleSeven = toggleSeven;
    }
}
