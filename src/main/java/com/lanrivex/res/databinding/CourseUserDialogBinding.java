/*
 * Abstract data-binding base whose single constructor passes component, root and field count to
 * ViewDataBinding, then stores twenty-five child views as final fields: header and icon images, a
 * container, two plain Views, a title, a TableLayout, four ToggleButtons, four TableRows and nine
 * label TextViews. Nothing here reads or changes the views; code uses the fields after the
 * concrete binding is built.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base holder for the settings table layout's views; subclasses supply each view from the inflated
 * hierarchy.
 */
public abstract class CourseUserDialogBinding extends ViewDataBinding {

    public final ImageView headerImage;

    public final FrameLayout container;

    public final View divider;

    /**
     * spacer and divider are both plain View, so the compiler cannot catch them being passed in
     * swapped order.
     */
    public final View spacer;

    public final ImageView iconLeft;

    public final ImageView iconRight;

    public final TextView titleText;
    @NonNull
    public final TableLayout settingsTable;
    /**
     * Toggles, rows and labels are numbered by name only; this class does not link toggleOne to
     * rowOne or to any label, and there are nine labels for four rows.
     */
    @NonNull
    public final ToggleButton toggleOne;
    @NonNull
    public final ToggleButton toggleTwo;
    @NonNull
    public final ToggleButton toggleThree;
    @NonNull
    public final ToggleButton toggleFour;
    @NonNull
    public final TableRow rowOne;
    @NonNull
    public final TableRow rowTwo;
    @NonNull
    public final TableRow rowThree;
    @NonNull
    public final TableRow rowFour;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final TextView labelThree;
    @NonNull
    public final TextView labelFour;
    @NonNull
    public final TextView labelFive;
    @NonNull
    public final TextView labelSix;
    @NonNull
    public final TextView labelSeven;
    @NonNull
    public final TextView labelEight;
    @NonNull
    public final TextView labelNine;

    /**
     * Parameters are assigned to fields in the same order; subclasses must pass views in exactly
     * this sequence.
     */
    protected CourseUserDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView headerImage
            , FrameLayout frameLayout
            , View divider
            , View spacer
            , ImageView iconLeft
            , ImageView iconRight
            , TextView titleText
            , @NonNull TableLayout settingsTable
            , @NonNull ToggleButton toggleOne
            , @NonNull ToggleButton toggleTwo
            , @NonNull ToggleButton toggleThree
            , @NonNull ToggleButton toggleFour
            , @NonNull TableRow rowOne
            , @NonNull TableRow rowTwo
            , @NonNull TableRow rowThree
            , @NonNull TableRow rowFour
            , @NonNull TextView labelOne
            , @NonNull TextView labelTwo
            , @NonNull TextView labelThree
            , @NonNull TextView labelFour
            , @NonNull TextView labelFive
            , @NonNull TextView labelSix
            , @NonNull TextView labelSeven
            , @NonNull TextView labelEight
            , @NonNull TextView labelNine) {
        // _localFieldCount is the number of observable fields this binding tracks; the subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        // Each field except container takes the parameter of the same name, so a field's source is
        // found by name, not by position.
        this.headerImage = headerImage;
        // The frameLayout parameter is stored as container.
        this.container = frameLayout;
        this.divider = divider;
        this.spacer = spacer;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.titleText = titleText;
        // The eighteen @NonNull fields start here, assigned in declaration order: the table, four
        // toggles, four rows and nine labels.
        this.settingsTable = settingsTable;
        this.toggleOne = toggleOne;
        this.toggleTwo = toggleTwo;
        this.toggleThree = toggleThree;
        this.toggleFour = toggleFour;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.labelNine = labelNine;
    }


}
