package com.lanrivex.res.databinding;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**__Superclass:__ {@link ViewDataBinding}
 * <br>__InheritedClasses extend AnswerCardBinding:__ com.lanrivex.res.databinding.AnswerCardPageBinding
 **/
public abstract class AnswerCardBinding extends ViewDataBinding {
    public final android.widget.ImageView icon;
    public final com.zalroren.common.view.whiteboard.AnswerCardFillBlanksLayout blanksLayout;
    public final android.widget.ImageView image;
    public final com.google.android.material.tabs.TabLayout tabs;
    public final androidx.constraintlayout.widget.ConstraintLayout blankLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final android.widget.TextView titleView;
    public final android.widget.TextView subtitleView;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final android.widget.TextView countView;
    public final android.widget.ImageView closeIcon;
    public final android.widget.ScrollView scrollView;
    public final android.widget.TextView promptView;
    public final android.widget.TextView statusView;
    public final com.zalroren.common.view.whiteboard.AnswerCardTrueFalseLayout trueFalseLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;

    protected AnswerCardBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageView icon
        , com.zalroren.common.view.whiteboard.AnswerCardFillBlanksLayout blanksLayout
        , android.widget.ImageView image
        , com.google.android.material.tabs.TabLayout tabs
        , androidx.constraintlayout.widget.ConstraintLayout blankLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.TextView titleView
        , android.widget.TextView subtitleView
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , android.widget.TextView countView
        , android.widget.ImageView closeIcon
        , android.widget.ScrollView scrollView
        , android.widget.TextView promptView
        , android.widget.TextView statusView
        , com.zalroren.common.view.whiteboard.AnswerCardTrueFalseLayout trueFalseLayout
        , androidx.constraintlayout.widget.ConstraintLayout footerLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.blanksLayout = blanksLayout;
        this.image = image;
        this.tabs = tabs;
        this.blankLayout = blankLayout;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.contentLayout = contentLayout;
        this.countView = countView;
        this.closeIcon = closeIcon;
        this.scrollView = scrollView;
        this.promptView = promptView;
        this.statusView = statusView;
        this.trueFalseLayout = trueFalseLayout;
        this.footerLayout = footerLayout;
    }



    public static AnswerCardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    // Inflates the layout with an explicit binding component.
    @Deprecated
    public static AnswerCardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (AnswerCardBinding)ViewDataBinding.inflateInternal(inflater, com.lanrivex.res.LayoutIds.answerCard, root, attachToRoot, bindingComponent);
    }

}
