/*
 * Supplies the data binding mapper for this module: it declares no layouts or binding variables of
 * its own, and it gives the framework three other modules' mappers to consult. The lookup tables
 * are empty, so every lookup falls back to "not found".
 */
package com.jalnelia.aclass;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to a positive value for layouts this module binds. It is created empty and
     * nothing here adds to it, so get() yields 0 for any id.
     */
    private static final SparseIntArray layoutIdSparseArray = new SparseIntArray(0);

    private static class LayoutIdHolder {

        /**
         * Maps a view tag string to its layout id, in a holder class that is only loaded when
         * getLayoutId first reads it. It is empty, so every tag resolves to 0.
         */
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The data binding framework also consults each returned mapper, so layouts owned by these
        // three modules are bound by their own mappers, not by this one.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.velnovio.framework.DataBinderMapperImpl());
        result.add(new com.lanrivex.res.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The tag check applies only to known layouts. With an empty table it is skipped, and null
        // tells the caller this mapper cannot bind the view.
        if (layoutIdSparseArray.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read, so indexing can't fail.
        if(views == null || views.length == 0) {
            return null;
        }
        if (layoutIdSparseArray.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The module declares no binding variables; BR id 0 is the "_all" id.
        return localId == 0 ? "_all" : null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null or unknown tags both give 0, the "no layout" answer.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }
}
