/*
 * ViewPager2 adapter that serves a fixed list of fragment instances supplied by the caller, one
 * page per list entry in list order.
 */
package com.app.aclass.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter<T extends Fragment> extends FragmentStateAdapter {

    private List<T> fragments;

    public FragmentListAdapter(@NonNull FragmentActivity activity, List<T> fragments) {
        super(activity);
        // A null list is replaced by an empty one, so getItemCount returns 0 rather than throwing.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        this.fragments = fragments;
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    @NonNull
    @Override
    public T createFragment(int position) {
        // Returns the stored instance for this position instead of building a new fragment.
        return this.fragments.get(position);
    }


}
