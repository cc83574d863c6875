/*
 * RecyclerView holder whose clear does nothing, so subclasses can override it to drop their own
 * data.
 */
package com.base.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClearableViewHolder extends RecyclerView.ViewHolder implements Clearable {

    public ClearableViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clear() {
        // do nothing;
    }
}
