/*
 * Holds typed references to the views of the board settings layout and offers static factories
 * that inflate that layout. The three-argument inflate supplies the default binding component and
 * passes everything to the four-argument form. That form asks ViewDataBinding.inflateInternal to
 * inflate LayoutIds.boardSettings and build a concrete subclass, which hands the views to the
 * protected constructor here. Callers then reach each view through a public final field instead of
 * looking it up by id.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.LayoutIds;

public abstract class BoardSettingsBinding extends ViewDataBinding {
    public final android.widget.TextView headerText;
    public final ConstraintLayout boardRoot;
    public final androidx.appcompat.widget.LinearLayoutCompat toolbarLayout;
    public final com.zalroren.common.view.CustomBoardCardView secondToolsContainer;
    public final com.zalroren.common.view.CustomBoardCheckBox toolsAsTools;
    public final com.zalroren.common.view.CustomBoardImageView toolsBottomSwitch;
    public final com.zalroren.common.view.CustomBoardCheckBox checkBoxTwo;
    public final android.widget.RelativeLayout toolsChatContainer;
    public final com.zalroren.common.view.CustomBoardCheckBox toolsHandUp;
    public final com.zalroren.common.view.CustomBoardCheckBox toolsMarkImportant;
    public final com.zalroren.common.view.CustomBoardCheckBox toolsSetting;
    public final com.zalroren.common.view.CustomBoardCheckBox toolsUserList;
    /**
     * wbToolsContainer is a RecyclerView, so it shows no items until a caller gives it an adapter
     * and a layout manager.
     */
    public final androidx.recyclerview.widget.RecyclerView wbToolsContainer;

    /**
     * A subclass passes each view by position. Parameters of the same type, such as the six
     * CustomBoardCheckBox ones, can be swapped without a compile error and would wire the wrong
     * view to a field.
     */
    protected BoardSettingsBinding(Object _bindingComponent,
        android.view.View rootView,
        int _localFieldCount,
        android.widget.TextView headerText,
        ConstraintLayout boardRoot,
        androidx.appcompat.widget.LinearLayoutCompat toolbarLayout,
        com.zalroren.common.view.CustomBoardCardView secondToolsContainer,
        com.zalroren.common.view.CustomBoardCheckBox toolsAsTools,
        com.zalroren.common.view.CustomBoardImageView toolsBottomSwitch,
        com.zalroren.common.view.CustomBoardCheckBox checkBoxTwo,
        android.widget.RelativeLayout toolsChatContainer,
        com.zalroren.common.view.CustomBoardCheckBox toolsHandUp,
        com.zalroren.common.view.CustomBoardCheckBox toolsMarkImportant,
        com.zalroren.common.view.CustomBoardCheckBox toolsSetting,
        com.zalroren.common.view.CustomBoardCheckBox toolsUserList,
        androidx.recyclerview.widget.RecyclerView wbToolsContainer) {
        // The base constructor receives the binding component, the root view and the count of
        // observable local fields before any view field is set.
        super(_bindingComponent, rootView, _localFieldCount);
        // Each field is final and set exactly once here, so the views a binding exposes cannot
        // change after construction.
        this.headerText = headerText;
        this.boardRoot = boardRoot;
        this.toolbarLayout = toolbarLayout;
        this.secondToolsContainer = secondToolsContainer;
        // The check boxes are not in layout order here: toolsBottomSwitch and toolsChatContainer sit between
        // them in the parameter list.
        this.toolsAsTools = toolsAsTools;
        this.toolsBottomSwitch = toolsBottomSwitch;
        this.checkBoxTwo = checkBoxTwo;
        this.toolsChatContainer = toolsChatContainer;
        this.toolsHandUp = toolsHandUp;
        this.toolsMarkImportant = toolsMarkImportant;
        this.toolsSetting = toolsSetting;
        this.toolsUserList = toolsUserList;
        this.wbToolsContainer = wbToolsContainer;
    }

    /**
     * Fills in DataBindingUtil's default component, so callers need only the inflater, the parent
     * and the attach flag.
     */
    @NonNull
    public static BoardSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With a null root, LayoutInflater ignores attachToParent. With a root and attachToParent
     * true, the inflated tree is added to root at once.
     */
    @Deprecated
    @NonNull
    public static BoardSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToParent, @Nullable Object component) {
        // The cast holds only if the binding built for LayoutIds.boardSettings is a
        // BoardSettingsBinding subclass; otherwise it throws ClassCastException here.
        return (BoardSettingsBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.boardSettings, root, attachToParent, component);
    }
}
