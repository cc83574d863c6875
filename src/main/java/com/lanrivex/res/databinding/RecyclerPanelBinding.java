/*
 * Abstract base that stores a title text, a RecyclerView, a footer LinearLayout and a footer text
 * as final public fields, all marked @NonNull, for a subclass to supply after mapping its layout.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerPanelBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final LinearLayout footerRow;

    @NonNull
    public final TextView footerText;

    protected RecyclerPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
            , @NonNull TextView textView
            , @NonNull RecyclerView recyclerView
            , @NonNull LinearLayout linearLayout
            , @NonNull TextView textView2) {
        // Views are assigned in parameter order, so a subclass that swaps the two TextView
        // arguments swaps titleText and footerText without error.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = textView;
        this.itemList = recyclerView;
        this.footerRow = linearLayout;
        this.footerText = textView2;
    }


}
