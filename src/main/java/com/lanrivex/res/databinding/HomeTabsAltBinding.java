/*
 * Concrete binding for one variant of the tabbed home layout: it finds sixteen views by id plus
 * the root LinearLayout, casts each to its widget type and passes them to TabBaseBinding in that
 * constructor's parameter order. The title position this variant lacks is filled with null. It has
 * no variables or observed fields, so the remaining methods only keep a dirty flag that says
 * whether a rebind is requested.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanrivex.res.ViewIds;

public class HomeTabsAltBinding extends TabBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    private final LinearLayout rootLayout;

    private long dirtyFlags;

    static {
        // Slots 1 to 16 index the array from mapBindings and slot 0 is the root, hence the size 17
        // passed below; ViewIds.tabsTitleText takes slot 11 in this variant.
        SparseIntArray viewIntArray = new SparseIntArray();
        viewIdMap = viewIntArray;
        viewIntArray.put(ViewIds.tabsHeaderIcon, 1);
        viewIntArray.put(ViewIds.tabsActionIcon, 2);
        viewIntArray.put(ViewIds.tabsStartLayout, 3);
        viewIntArray.put(ViewIds.tabsStartIcon, 4);
        viewIntArray.put(ViewIds.tabsCenterLayout, 5);
        viewIntArray.put(ViewIds.tabsCenterIcon, 6);
        viewIntArray.put(ViewIds.tabsEndLayout, 7);
        viewIntArray.put(ViewIds.tabsEndIcon, 8);
        viewIntArray.put(ViewIds.tabsTabLayout, 9);
        viewIntArray.put(ViewIds.tabsCaptionText, 10);
        viewIntArray.put(ViewIds.tabsTitleText, 11);
        viewIntArray.put(ViewIds.tabsBadgeLayout, 12);
        viewIntArray.put(ViewIds.tabsBadgeImage, 13);
        viewIntArray.put(ViewIds.tabsSubtitleText, 14);
        viewIntArray.put(ViewIds.tabsViewPager, 15);
        viewIntArray.put(ViewIds.tabsCoverImage, 16);
    }

    public HomeTabsAltBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 17, includes, viewIdMap));
    }

    /**
     * Arguments go in TabBaseBinding's order, not slot order: map[16], the cover image, comes
     * first, and map[10], the caption, comes right after the subtitle in map[14].
     */
    private HomeTabsAltBinding(DataBindingComponent bindingComponent, View view, Object[] map) {
        // this layout variant has no view for the second title slot
        super(bindingComponent, view, 0, (ImageView) map[16], (ImageView) map[2], (ImageView) map[1], (TextView) map[11], null, (ConstraintLayout) map[12], (ImageView) map[13], (ImageView) map[4], (LinearLayout) map[3], (ImageView) map[8], (LinearLayout) map[7], (TabLayout) map[9], (TextView) map[14], (TextView) map[10], (ViewPager2) map[15], (ImageView) map[6], (LinearLayout) map[5]);

        this.dirtyFlags = -1L;

        this.rootLayout = (LinearLayout) map[0];
        // Clears the layout tag mapBindings matched on the root, before setRootTag records this
        // binding on the view.
        this.rootLayout.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // dirtyFlags is read and written only under this binding's lock, so a rebind requested on
        // another thread is seen here.
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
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
