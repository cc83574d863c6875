// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): BaseItemProvider, the layout and binding of
// one view type of a MultipleItemRvAdapter.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    /** Set by the adapter before layout() and convert() are called. */
    public Context mContext;
    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);

    /** Row click when the adapter has no OnItemClickListener. */
    public void onClick(V helper, T data, int position) {
    }

    /** Row long click when the adapter has no OnItemLongClickListener. */
    public boolean onLongClick(V helper, T data, int position) {
        return false;
    }
}
