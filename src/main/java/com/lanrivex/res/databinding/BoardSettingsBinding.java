package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.LayoutIds;

/**
 * Base binding for the board settings layout, with six CustomBoardCheckBox fields and inflate
 * helpers.
 */
public abstract class BoardSettingsBinding extends ViewDataBinding {
    public final android.widget.TextView headerText;
    public final ConstraintLayout boardRoot;
    public final androidx.appcompat.widget.LinearLayoutCompat toolbarLayout;
    public final com.zalroren.common.view.CustomBoardCardView cardView;
    public final com.zalroren.common.view.CustomBoardCheckBox checkBoxOne;
    public final com.zalroren.common.view.CustomBoardImageView previewImage;
    public final com.zalroren.common.view.CustomBoardCheckBox checkBoxTwo;
    public final android.widget.RelativeLayout bottomPanel;
    public final com.zalroren.common.view.CustomBoardCheckBox checkBoxThree;
    public final com.zalroren.common.view.CustomBoardCheckBox checkBoxFour;
    public final com.zalroren.common.view.CustomBoardCheckBox checkBoxFive;
    public final com.zalroren.common.view.CustomBoardCheckBox checkBoxSix;
    public final androidx.recyclerview.widget.RecyclerView cardList;

    /**
     * Parameters bind by position; the six check boxes share a type, so passing them in the wrong
     * order would compile and mislabel them.
     */
    protected BoardSettingsBinding(Object _bindingComponent,
        android.view.View rootView,
        int _localFieldCount,
        android.widget.TextView headerText,
        ConstraintLayout boardRoot,
        androidx.appcompat.widget.LinearLayoutCompat toolbarLayout,
        com.zalroren.common.view.CustomBoardCardView cardView,
        com.zalroren.common.view.CustomBoardCheckBox checkBoxOne,
        com.zalroren.common.view.CustomBoardImageView previewImage,
        com.zalroren.common.view.CustomBoardCheckBox checkBoxTwo,
        android.widget.RelativeLayout bottomPanel,
        com.zalroren.common.view.CustomBoardCheckBox checkBoxThree,
        com.zalroren.common.view.CustomBoardCheckBox checkBoxFour,
        com.zalroren.common.view.CustomBoardCheckBox checkBoxFive,
        com.zalroren.common.view.CustomBoardCheckBox checkBoxSix,
        androidx.recyclerview.widget.RecyclerView cardList) {
        // Set up the base class first, then assign the fields.
        super(_bindingComponent, rootView, _localFieldCount);
        this.headerText = headerText;
        this.boardRoot = boardRoot;
        this.toolbarLayout = toolbarLayout;
        this.cardView = cardView;
        // The check boxes are not in layout order here: previewImage and bottomPanel sit between
        // them in the parameter list.
        this.checkBoxOne = checkBoxOne;
        this.previewImage = previewImage;
        this.checkBoxTwo = checkBoxTwo;
        this.bottomPanel = bottomPanel;
        this.checkBoxThree = checkBoxThree;
        this.checkBoxFour = checkBoxFour;
        this.checkBoxFive = checkBoxFive;
        this.checkBoxSix = checkBoxSix;
        this.cardList = cardList;
    }

    @NonNull
    public static BoardSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        // Uses the app-wide default component, which may be null.
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Overload that takes an explicit component; the layout id is fixed to
     * LayoutIds.boardSettings.
     */
    @Deprecated
    @NonNull
    public static BoardSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToParent, @Nullable Object component) {
        // The cast holds only if that layout maps to this binding class; otherwise it throws
        // ClassCastException.
        return (BoardSettingsBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.boardSettings, root, attachToParent, component);
    }
}
