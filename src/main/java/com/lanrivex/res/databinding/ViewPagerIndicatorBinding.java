/*
 * Binds a pager layout whose FrameLayout root holds a ViewPager2, a CustomIndicatorView, an image,
 * two nested FrameLayouts, a LinearLayout text row, three texts and a divider, and hands the ten
 * child views to IndicatorPagerBinding. The private constructor casts an eleven-slot array from
 * mapBindings slot by slot into the superclass's parameter order. It keeps the root from slot 0,
 * tags it with this binding and marks it dirty for a first rebind. There are no variables, so that
 * rebind only clears the flag.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalroren.common.view.CustomIndicatorView;
import com.lanrivex.res.ViewIds;

public class ViewPagerIndicatorBinding extends IndicatorPagerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // frame_container also appears in TableSettingsFullBinding's map; each class keeps its own
        // static map, so the shared id takes slot 1 in both without conflict.
        sViewsWithIds.put(ViewIds.frame_container, 1);
        sViewsWithIds.put(ViewIds.pager_image, 2);
        sViewsWithIds.put(ViewIds.pager_frame, 3);
        sViewsWithIds.put(ViewIds.pager_title, 4);
        sViewsWithIds.put(ViewIds.pager_text_row, 5);
        sViewsWithIds.put(ViewIds.pager_subtitle, 6);
        sViewsWithIds.put(ViewIds.pager_hint, 7);
        sViewsWithIds.put(ViewIds.pager_indicator, 8);
        sViewsWithIds.put(ViewIds.pager_divider, 9);
        sViewsWithIds.put(ViewIds.view_pager, 10);
    }

    private long mDirtyFlags = -1;

    private final @NonNull
    FrameLayout mRoot;

    public ViewPagerIndicatorBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root at 0 plus ten ids at 1 through 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }


    private ViewPagerIndicatorBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot order is not argument order: the ViewPager2 in slot 10 is the last argument and the
        // indicator in slot 8 is the fourth, so the casts must change together with either the id
        // map or the superclass parameters.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (FrameLayout) bindings[1]
                , (View) bindings[9]
                , (CustomIndicatorView) bindings[8]
                , (TextView) bindings[7]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[4]
                , (FrameLayout) bindings[3]
                , (ViewPager2) bindings[10]
        );


        this.mRoot = (FrameLayout) bindings[0];
        this.mRoot.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
