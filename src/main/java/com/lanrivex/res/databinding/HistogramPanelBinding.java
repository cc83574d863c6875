/*
 * Exposes eleven views of the histogram panel layout, among them a HistogramGraphView, as final
 * fields and offers static inflate entry points. inflate(inflater) fetches the default binding
 * component and delegates to the deprecated overload. That overload has
 * ViewDataBinding.inflateInternal inflate LayoutIds.histogramPanel without a parent and casts the
 * returned binding to this type. The constructor stores whatever views the concrete subclass
 * passes in.
 */
package com.lanrivex.res.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zalroren.common.view.HistogramGraphView;
import com.lanrivex.res.LayoutIds;

public abstract class HistogramPanelBinding extends ViewDataBinding {
    public final TextView titleText;
    public final ConstraintLayout summaryLayout;
    public final TextView valueText;
    public final TextView unitText;
    public final ConstraintLayout chartLayout;
    public final TextView labelText;
    public final HistogramGraphView histogramView;
    public final ConstraintLayout legendLayout;
    public final TextView percentText;
    public final ConstraintLayout footerLayout;
    public final TextView noteText;

    /**
     * Creates a new layout binding.
     */
    protected HistogramPanelBinding(Object bindingComponent, View view, int localFieldCount,
            TextView titleText, ConstraintLayout summaryLayout, TextView valueText, TextView unitText, ConstraintLayout chartLayout,
            TextView labelText,
            HistogramGraphView histogramView, ConstraintLayout legendLayout, TextView percentText,
            ConstraintLayout footerLayout, TextView noteText) {
        super(bindingComponent, view, localFieldCount);
        this.titleText = titleText;
        this.summaryLayout = summaryLayout;
        this.valueText = valueText;
        this.unitText = unitText;
        this.chartLayout = chartLayout;
        this.labelText = labelText;
        this.histogramView = histogramView;
        this.legendLayout = legendLayout;
        this.percentText = percentText;
        this.footerLayout = footerLayout;
        this.noteText = noteText;
    }

    public static HistogramPanelBinding inflate(LayoutInflater inflater) {
        // Uses whatever component DataBindingUtil holds as default, which stays null unless
        // setDefaultComponent was called.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HistogramPanelBinding inflate(LayoutInflater inflater,
            Object bindingComponent) {
        // With a null parent and attachToParent false, the root comes back detached and its
        // layout_ attributes are not resolved against any parent. The cast throws if the mapper
        // returns a binding of another class for this layout id.
        return (HistogramPanelBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.histogramPanel, null, false, bindingComponent);
    }
}
