/*
 * RecyclerView holder base that caches child views by id and offers chainable setters for click
 * listeners, visibility, text and image resources. Each setter goes through findViewById, so a
 * given id is looked up in the item view only once for the holder's life.
 */
package com.app.aclass.adapter.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected View itemView;
    protected Context context;
    /**
     * Maps a view id to the child found for it, null included.
     */
    private SparseArray<View> viewCache;

    public BaseViewHolder(View v) {
        super(v);
        context = v.getContext();
        itemView = v;
        viewCache = new SparseArray<>();
    }

    public <T extends View> T findViewById(int id) {
        // indexOfKey separates an id never looked up from one cached as null, so a missing id is
        // searched only once.
        int index = viewCache.indexOfKey(id);
        View view;
        if (index < 0) {
            view = itemView.findViewById(id);
            viewCache.put(id, view);
        } else {
            view = viewCache.valueAt(index);
        }
        // Unchecked cast: the caller's target type must match the real view, or a
        // ClassCastException is thrown where the result is assigned.
        return (T) view;
    }

    public BaseViewHolder setOnClickListener(int id, View.OnClickListener onClickListener) {
        // The setters dereference the found view, so the id must exist in the item view; each
        // returns this for chaining.
        findViewById(id).setOnClickListener(onClickListener);
        return this;
    }

    public BaseViewHolder setVisibility(int id, int vis) {
        findViewById(id).setVisibility(vis);
        return this;
    }

    public BaseViewHolder setText(int viewId, String text) {
        TextView view = findViewById(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int res) {
        ImageView view = findViewById(id);
        view.setImageResource(res);
        return this;
    }

    public View getItemView() {
        return this.itemView;
    }

}
