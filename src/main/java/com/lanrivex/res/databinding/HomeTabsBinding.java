/*
 * Concrete binding for the other variant of the tabbed home layout: mapBindings collects the root
 * LinearLayout and sixteen views by id, and the constructor casts them and passes them to
 * TabBaseBinding in its parameter order. The field filled from the null argument stays null for
 * this variant, so shared code reading it has to handle null. With no variables or observed
 * fields, the other methods only track pending rebinds.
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

public class HomeTabsBinding extends TabBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    private final LinearLayout rootLayout;

    private long dirtyFlags;

    static {
        // The root takes slot 0 and the sixteen ids take 1 to 16, giving the size 17 below; here
        // slot 11 holds ViewIds.tabsAltTitleText.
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
        viewIntArray.put(ViewIds.tabsAltTitleText, 11);
        viewIntArray.put(ViewIds.tabsBadgeLayout, 12);
        viewIntArray.put(ViewIds.tabsBadgeImage, 13);
        viewIntArray.put(ViewIds.tabsSubtitleText, 14);
        viewIntArray.put(ViewIds.tabsViewPager, 15);
        viewIntArray.put(ViewIds.tabsCoverImage, 16);
    }

    public HomeTabsBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 17, includes, viewIdMap));
    }

    /**
     * map[11] goes in the fifth view argument with null in the fourth; the remaining arguments
     * follow TabBaseBinding's order, starting with map[16] and putting map[10] after map[14].
     */
    private HomeTabsBinding(DataBindingComponent bindingComponent, View view, Object[] map) {
        // this layout variant has no view for the first title slot
        super(bindingComponent, view, 0, (ImageView) map[16], (ImageView) map[2], (ImageView) map[1], null, (TextView) map[11], (ConstraintLayout) map[12], (ImageView) map[13], (ImageView) map[4], (LinearLayout) map[3], (ImageView) map[8], (LinearLayout) map[7], (TabLayout) map[9], (TextView) map[14], (TextView) map[10], (ViewPager2) map[15], (ImageView) map[6], (LinearLayout) map[5]);

        this.dirtyFlags = -1L;

        this.rootLayout = (LinearLayout) map[0];
        // Clears the layout tag used by mapBindings on the root LinearLayout.
        this.rootLayout.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty under the lock, then requestRebind schedules
            // executeBindings, which resets the flag to 0.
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
