/*
 * Abstract data-binding base that holds a CardView, a ScrollView and a body TextView as public
 * final fields. A subclass passes the three views once, in that order, to the protected
 * constructor along with the values ViewDataBinding needs.
 */
package com.lanrivex.res.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class CardScrollBaseBinding extends ViewDataBinding {

    public final CardView cardView;

    public final ScrollView bodyScroll;

    public final TextView bodyText;

    protected CardScrollBaseBinding(Object obj, View view, int localFieldCount, CardView cardContainer, ScrollView scrollContainer, TextView dataLabel) {
        super(obj, view, localFieldCount);

        this.cardView = cardContainer;
        this.bodyScroll = scrollContainer;
        this.bodyText = dataLabel;
    }
}
