/*
 * Holds final references to thirty-four views of a profile screen: two EmptyRecyclerView lists,
 * CircleImageView images, text, image and panel views, and a TabLayout. The constructor passes
 * bindingComponent, view and localFieldCount to ViewDataBinding and then copies each argument into
 * the field of the same name. Which layout view lands in which field is therefore decided entirely
 * by the subclass call, as in ProfileHomeBinding, and several fields there are filled from ids
 * with different names.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.velnovio.base.view.CircleImageView;
import com.velnovio.base.view.EmptyRecyclerView;

public abstract class ProfileTabBinding extends ViewDataBinding {
    /**
     * This is not the binding's root view: ProfileHomeBinding fills it with the profileRootView
     * child from slot 4, while getRoot() returns the view given to the base constructor.
     */
    public final View root;
    public final EmptyRecyclerView recyclerView;
    public final RelativeLayout headerLayout;
    public final TextView titleText;
    public final CircleImageView avatarImage;
    public final RelativeLayout followContainer;
    public final TextView followText;
    public final LinearLayout statsLayout;
    public final ImageView iconImage;
    public final LinearLayout infoLayout;
    /**
     * ProfileHomeBinding fills this from the profileArrowImage id, while closeImage receives
     * profileCloseImage.
     */
    public final ImageView ivClose;
    public final TextView nameText;
    public final ConstraintLayout contentLayout;
    public final TextView subtitleText;
    /**
     * This is a second EmptyRecyclerView beside recyclerView; ProfileHomeBinding maps it from
     * profileListView and recyclerView from profileRecyclerView.
     */
    public final EmptyRecyclerView listView;
    public final RelativeLayout bottomContainer;
    public final TextView countText;
    public final CircleImageView coverImage;
    public final RelativeLayout leftPanel;
    public final RelativeLayout rightPanel;
    /**
     * ProfileHomeBinding fills this from profileBarTitleText, not from profileNameText, which goes
     * to nameText.
     */
    public final TextView rightNameText;
    public final LinearLayout barLayout;
    public final ImageView closeImage;
    public final LinearLayout actionLayout;
    public final TextView valueText;
    public final TextView labelText;
    public final TextView dateText;
    public final TextView timeText;
    public final RelativeLayout footerLayout;
    public final RelativeLayout topPanel;
    public final RelativeLayout middlePanel;
    public final RelativeLayout sidePanel;
    public final RelativeLayout overlayPanel;
    /**
     * ProfileHomeBinding fills this from the tabLayout id.
     */
    public final TabLayout tabIndicator;

    /**
     * Creates a new layout binding.
     */
    protected ProfileTabBinding(Object bindingComponent, View view, int localFieldCount, View root, EmptyRecyclerView recyclerView,
            RelativeLayout headerLayout,
            TextView titleText, CircleImageView avatarImage, RelativeLayout followContainer, TextView followText,
            LinearLayout statsLayout,
            ImageView iconImage, LinearLayout infoLayout, ImageView ivClose, TextView nameText,
            ConstraintLayout contentLayout,
            TextView subtitleText, EmptyRecyclerView listView, RelativeLayout bottomContainer, TextView countText,
            CircleImageView coverImage,
            RelativeLayout leftPanel, RelativeLayout rightPanel, TextView rightNameText, LinearLayout barLayout,
            ImageView closeImage,
            LinearLayout actionLayout, TextView valueText, TextView labelText, TextView dateText, TextView timeText,
            RelativeLayout footerLayout,
            RelativeLayout topPanel, RelativeLayout middlePanel, RelativeLayout sidePanel, RelativeLayout overlayPanel,
            TabLayout tabIndicator) {
        // The base constructor receives the binding's root view. The thirty-four view arguments
        // are assigned exactly as given, including null, so a view missing from the layout leaves
        // its field null.
        super(bindingComponent, view, localFieldCount);
        this.root = root;
        this.recyclerView = recyclerView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.avatarImage = avatarImage;
        this.followContainer = followContainer;
        this.followText = followText;
        this.statsLayout = statsLayout;
        this.iconImage = iconImage;
        this.infoLayout = infoLayout;
        this.ivClose = ivClose;
        this.nameText = nameText;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
        this.listView = listView;
        this.bottomContainer = bottomContainer;
        this.countText = countText;
        this.coverImage = coverImage;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.rightNameText = rightNameText;
        this.barLayout = barLayout;
        this.closeImage = closeImage;
        this.actionLayout = actionLayout;
        this.valueText = valueText;
        this.labelText = labelText;
        this.dateText = dateText;
        this.timeText = timeText;
        this.footerLayout = footerLayout;
        this.topPanel = topPanel;
        this.middlePanel = middlePanel;
        this.sidePanel = sidePanel;
        this.overlayPanel = overlayPanel;
        this.tabIndicator = tabIndicator;
    }
}
