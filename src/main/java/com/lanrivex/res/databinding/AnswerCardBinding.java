/*
 * Declares typed handles for the sixteen views of the answer-card layout and static methods that
 * inflate that layout into a binding. A concrete subclass finds the views in an inflated hierarchy
 * and passes them to the protected constructor, which stores each one in a final field. Callers
 * can instead use inflate, which hands LayoutIds.answerCard to ViewDataBinding.inflateInternal and
 * casts the result. Every field is assigned once in the constructor, so a binding instance refers
 * to the views of the single hierarchy it was built over.
 */
package com.lanrivex.res.databinding;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**__Superclass:__ {@link ViewDataBinding}
 * <br>__InheritedClasses extend AnswerCardBinding:__ com.lanrivex.res.databinding.AnswerCardPageBinding
 **/
public abstract class AnswerCardBinding extends ViewDataBinding {
    public final android.widget.ImageView addOption;
    public final com.zalroren.common.view.whiteboard.AnswerCardFillBlanksLayout fillInBlanksAnswer;
    public final android.widget.ImageView deleteOption;
    public final com.google.android.material.tabs.TabLayout answerTypeTab;
    public final androidx.constraintlayout.widget.ConstraintLayout fillInBlanksLayout;
    public final androidx.recyclerview.widget.RecyclerView optionList;
    public final android.widget.TextView titleView;
    public final android.widget.TextView subtitleView;
    public final androidx.constraintlayout.widget.ConstraintLayout choiceLayout;
    public final android.widget.TextView countView;
    public final android.widget.ImageView answerHint;
    public final android.widget.ScrollView scrollView;
    public final android.widget.TextView promptView;
    public final android.widget.TextView statusView;
    public final com.zalroren.common.view.whiteboard.AnswerCardTrueFalseLayout trueOrFalseAnswer;
    public final androidx.constraintlayout.widget.ConstraintLayout trueOrFalseLayout;

    /**
     * localFieldCount goes straight to ViewDataBinding, which uses it to size its table of
     * observed fields. The view arguments come in the same order as the fields, and each is stored
     * without a null check, so a subclass must cast its mapped views in exactly this order.
     */
    protected AnswerCardBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageView addOption
        , com.zalroren.common.view.whiteboard.AnswerCardFillBlanksLayout fillInBlanksAnswer
        , android.widget.ImageView deleteOption
        , com.google.android.material.tabs.TabLayout answerTypeTab
        , androidx.constraintlayout.widget.ConstraintLayout fillInBlanksLayout
        , androidx.recyclerview.widget.RecyclerView optionList
        , android.widget.TextView titleView
        , android.widget.TextView subtitleView
        , androidx.constraintlayout.widget.ConstraintLayout choiceLayout
        , android.widget.TextView countView
        , android.widget.ImageView answerHint
        , android.widget.ScrollView scrollView
        , android.widget.TextView promptView
        , android.widget.TextView statusView
        , com.zalroren.common.view.whiteboard.AnswerCardTrueFalseLayout trueOrFalseAnswer
        , androidx.constraintlayout.widget.ConstraintLayout trueOrFalseLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.addOption = addOption;
        this.fillInBlanksAnswer = fillInBlanksAnswer;
        this.deleteOption = deleteOption;
        this.answerTypeTab = answerTypeTab;
        this.fillInBlanksLayout = fillInBlanksLayout;
        this.optionList = optionList;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.choiceLayout = choiceLayout;
        this.countView = countView;
        this.answerHint = answerHint;
        this.scrollView = scrollView;
        this.promptView = promptView;
        this.statusView = statusView;
        this.trueOrFalseAnswer = trueOrFalseAnswer;
        this.trueOrFalseLayout = trueOrFalseLayout;
    }



    /**
     * Passes whatever default component DataBindingUtil currently holds, so callers need no
     * component of their own.
     */
    public static AnswerCardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    // Inflates the layout with an explicit binding component.
    @Deprecated
    public static AnswerCardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // If attachToRoot is true, the inflated view is added to root. If it is false, a non-null
        // root only supplies layout parameters. The cast relies on inflateInternal returning the
        // binding class registered for this layout id.
        return (AnswerCardBinding)ViewDataBinding.inflateInternal(inflater, com.lanrivex.res.LayoutIds.answerCard, root, attachToRoot, bindingComponent);
    }

}
