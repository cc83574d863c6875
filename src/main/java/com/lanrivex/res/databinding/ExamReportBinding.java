/*
 * Declares typed handles for the thirteen views of the exam-report layout, which a subclass stores
 * through the protected constructor. Both inflate methods take only an inflater and inflate
 * LayoutIds.examReport with no parent and without attaching it. They return the binding that
 * ViewDataBinding.inflateInternal builds over that view, so the caller must add getRoot() to a
 * view tree.
 */
package com.lanrivex.res.databinding;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**__Superclass:__ {@link ViewDataBinding}
 **/
public abstract class ExamReportBinding extends ViewDataBinding {
    public final android.view.View divider;
    public final android.widget.ImageView leftIcon;
    public final android.widget.ImageView rightIcon;
    public final android.view.View topDivider;
    public final android.view.View midDivider;
    public final android.view.View bottomDivider;
    public final android.widget.TextView titleView;
    public final android.widget.RelativeLayout leftPanel;
    public final android.widget.RelativeLayout rightPanel;
    public final androidx.constraintlayout.widget.ConstraintLayout bottomPanel;
    public final android.view.View overlay;
    public final androidx.constraintlayout.widget.ConstraintLayout content;
    public final android.widget.TextView subtitleView;

    /**
     * Stores each view argument, in parameter order, into the field of the same name;
     * localFieldCount sizes the superclass's table of observed fields.
     */
    protected ExamReportBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.view.View divider
        , android.widget.ImageView leftIcon
        , android.widget.ImageView rightIcon
        , android.view.View topDivider
        , android.view.View midDivider
        , android.view.View bottomDivider
        , android.widget.TextView titleView
        , android.widget.RelativeLayout leftPanel
        , android.widget.RelativeLayout rightPanel
        , androidx.constraintlayout.widget.ConstraintLayout bottomPanel
        , android.view.View overlay
        , androidx.constraintlayout.widget.ConstraintLayout content
        , android.widget.TextView subtitleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.topDivider = topDivider;
        this.midDivider = midDivider;
        this.bottomDivider = bottomDivider;
        this.titleView = titleView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.bottomPanel = bottomPanel;
        this.overlay = overlay;
        this.content = content;
        this.subtitleView = subtitleView;
    }



    /**
     * With no parent given, the root's own layout_* attributes get no container to interpret them
     * until the caller attaches the view.
     */
    public static ExamReportBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    // Inflates the layout with an explicit binding component.
    @Deprecated
    public static ExamReportBinding inflate(android.view.LayoutInflater inflater, Object bindingComponent) {
        // The null parent and false attachToRoot are fixed here, so both overloads return a
        // detached view.
        return (ExamReportBinding)ViewDataBinding.inflateInternal(inflater, com.lanrivex.res.LayoutIds.examReport, null, false, bindingComponent);
    }

}
