/*
 * Holds typed references to sixteen views that a subclass hands to the protected constructor: two
 * frames, two spaces, a title and three labels, one image and seven toggle buttons.
 * ToggleGroupBinding supplies them from its mapped view array, and each is stored once in a final
 * public field.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractToggleBinding extends ViewDataBinding {

    // views
    public final android.widget.FrameLayout leftFrame;
    public final android.widget.TextView titleText;
    public final android.widget.FrameLayout rightFrame;
    public final android.widget.Space spaceLeft;
    public final android.widget.Space spaceRight;
    /**
     * The seven ToggleButton fields, userAuth through userStage with labels placed between them,
     * share one type, as do the four TextView fields, so only the parameter position tells them
     * apart.
     */
    public final android.widget.ToggleButton userAuth;
    public final android.widget.ToggleButton userBigstage;
    public final android.widget.TextView labelOne;
    public final android.widget.ToggleButton userChat;
    public final android.widget.ToggleButton userGroupStage;
    public final android.widget.ToggleButton userKickOut;
    public final android.widget.ToggleButton userMic;
    public final android.widget.TextView labelTwo;
    public final android.widget.ImageView userPraiseImg;
    public final android.widget.TextView labelThree;
    public final android.widget.ToggleButton userStage;

    /**
     * Parameter order decides which field each view lands in, so a subclass that passes its
     * toggles in a different order still compiles but wires each field to the wrong button.
     */
    protected AbstractToggleBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.FrameLayout leftFrame
        , android.widget.TextView titleText
        , android.widget.FrameLayout rightFrame
        , android.widget.Space spaceLeft
        , android.widget.Space spaceRight
        , android.widget.ToggleButton userAuth
        , android.widget.ToggleButton userBigstage
        , android.widget.TextView labelOne
        , android.widget.ToggleButton userChat
        , android.widget.ToggleButton userGroupStage
        , android.widget.ToggleButton userKickOut
        , android.widget.ToggleButton userMic
        , android.widget.TextView labelTwo
        , android.widget.ImageView userPraiseImg
        , android.widget.TextView labelThree
        , android.widget.ToggleButton userStage
    ) {
        // This runs before any field is written, as Java requires; localFieldCount sizes the base
        // class's tracking of observable fields.
        super(bindingComponent, root, localFieldCount);
        this.leftFrame = leftFrame;
        this.titleText = titleText;
        this.rightFrame = rightFrame;
        this.spaceLeft = spaceLeft;
        this.spaceRight = spaceRight;
        this.userAuth = userAuth;
        this.userBigstage = userBigstage;
        this.labelOne = labelOne;
        this.userChat = userChat;
        this.userGroupStage = userGroupStage;
        this.userKickOut = userKickOut;
        this.userMic = userMic;
        this.labelTwo = labelTwo;
        this.userPraiseImg = userPraiseImg;
        this.labelThree = labelThree;
        this.userStage = userStage;
    }
}
