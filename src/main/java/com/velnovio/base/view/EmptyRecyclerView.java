/*
 * RecyclerView that shows an external empty view while the adapter holds no items beyond the
 * counted header and footer rows. It refreshes that view on full adapter data changes.
 */
package com.velnovio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

    protected View emptyView;

    private int headViewCount = 0;
    private int footViewCount = 0;

    /**
     * Only onChanged is overridden, so range notifications such as item inserts or removals do not
     * refresh the empty view.
     */
    RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the observer from the old adapter first, so that adapter's later changes no
        // longer touch this view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            // With one header and one footer, 2 items leave the empty view visible, while 3 items
            // hide it.
            emptyView.setVisibility(getAdapter().getItemCount() > (headViewCount + footViewCount) ? GONE : VISIBLE);
        }

    }

    public void enableHeadView() {
        headViewCount = 1;
    }

    public void setHeadViewCount(int headViewCount) {
        this.headViewCount = headViewCount;
    }

    public void enableFootView() {
        footViewCount = 1;
    }
}
