/*
 * Gives typed access to the sixteen views of the layout_whiteboard_main_tools layout and a way to
 * inflate it. Both static methods end in ViewDataBinding.inflateInternal, which inflates the
 * layout and returns the concrete binding registered for that layout id; the cast then narrows it
 * to this type. A subclass constructor supplies every view once, in parameter order, and each
 * lands in a final public field that callers read directly.
 */
package com.lanrivex.res.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.R;

/**
 * Base binding for the layout_whiteboard_main_tools layout. It holds title, layouts, card, check boxes and
 * images.
 */
public abstract class AbstractBoardBinding extends ViewDataBinding {

    /**
     * Uses whatever component DataBindingUtil holds as its default, so a caller that never set one
     * passes along null; attachToRoot has the usual LayoutInflater meaning and adds the inflated
     * view to root when true.
     */
    public static AbstractBoardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Does the same inflation as inflate, but with a component chosen by the caller instead of the
     * global default.
     */
    @Deprecated
    public static AbstractBoardBinding inflateWithComponent(
          android.view.LayoutInflater inflater
        , android.view.ViewGroup root
        , boolean attachToRoot
        , Object bindingComponent
    ) {
        // The cast succeeds only if the class generated for layout_whiteboard_main_tools extends this type.
        // inflateInternal picks that class from the layout id.
        return (AbstractBoardBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_whiteboard_main_tools, root, attachToRoot, bindingComponent);
    }
    // views
    public final android.widget.TextView titleText;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final androidx.appcompat.widget.LinearLayoutCompat toolbarLayout;
    public final com.zalroren.common.view.CustomBoardCardView secondToolsContainer;
    public final com.zalroren.common.view.CustomBoardCheckBox toolsAstools;
    public final com.zalroren.common.view.CustomBoardImageView toolsSetting;
    public final com.zalroren.common.view.CustomBoardCheckBox checkBoxTwo;
    public final android.widget.RelativeLayout toolsChatContainer;
    public final com.zalroren.common.view.CustomBoardCheckBox toolsMarkImportant;
    public final com.zalroren.common.view.CustomBoardCheckBox toolsUserList;
    public final com.zalroren.common.view.CustomBoardImageView toolsPen;
    public final com.zalroren.common.view.CustomBoardImageView imageTwo;
    public final com.zalroren.common.view.CustomBoardImageView imageThree;
    public final androidx.constraintlayout.widget.ConstraintLayout toolsSecondToolsContanier;
    public final com.zalroren.common.view.CustomBoardImageView toolsBottomSwitch;
    public final com.zalroren.common.view.CustomBoardCheckBox toolsHandUp;

    /**
     * The views arrive in this order and are stored unchanged; five CustomBoardCheckBox and five
     * CustomBoardImageView parameters share types, so a subclass that swaps two of them still
     * compiles but binds each field to the wrong view.
     */
    protected AbstractBoardBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView titleText
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.appcompat.widget.LinearLayoutCompat toolbarLayout
        , com.zalroren.common.view.CustomBoardCardView secondToolsContainer
        , com.zalroren.common.view.CustomBoardCheckBox toolsAstools
        , com.zalroren.common.view.CustomBoardImageView toolsSetting
        , com.zalroren.common.view.CustomBoardCheckBox checkBoxTwo
        , android.widget.RelativeLayout toolsChatContainer
        , com.zalroren.common.view.CustomBoardCheckBox toolsMarkImportant
        , com.zalroren.common.view.CustomBoardCheckBox toolsUserList
        , com.zalroren.common.view.CustomBoardImageView toolsPen
        , com.zalroren.common.view.CustomBoardImageView imageTwo
        , com.zalroren.common.view.CustomBoardImageView imageThree
        , androidx.constraintlayout.widget.ConstraintLayout toolsSecondToolsContanier
        , com.zalroren.common.view.CustomBoardImageView toolsBottomSwitch
        , com.zalroren.common.view.CustomBoardCheckBox toolsHandUp
    ) {
        // The base must be constructed before any field is set, and localFieldCount sizes its
        // table of observed fields.
        super(bindingComponent, root, localFieldCount);
        // Each field is final and written only here, so the view references stay fixed for the
        // life of the binding.
        this.titleText = titleText;
        this.rootLayout = rootLayout;
        this.toolbarLayout = toolbarLayout;
        this.secondToolsContainer = secondToolsContainer;
        this.toolsAstools = toolsAstools;
        this.toolsSetting = toolsSetting;
        this.checkBoxTwo = checkBoxTwo;
        this.toolsChatContainer = toolsChatContainer;
        this.toolsMarkImportant = toolsMarkImportant;
        this.toolsUserList = toolsUserList;
        this.toolsPen = toolsPen;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.toolsSecondToolsContanier = toolsSecondToolsContanier;
        this.toolsBottomSwitch = toolsBottomSwitch;
        this.toolsHandUp = toolsHandUp;
    }
}
