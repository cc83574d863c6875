/*
 * Concrete binding for a page built around a RecyclerView: mapBindings gathers the root
 * FrameLayout and twenty-two views by id, and the constructor passes the twenty-two to
 * FragmentDialogCourseSettingBinding. It has no variables or observed fields, so its remaining
 * methods only keep a dirty flag that says whether a rebind is pending.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivex.res.ViewIds;

public class RecyclerPageBinding extends FragmentDialogCourseSettingBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap;

    private final FrameLayout rootFrame;

    private long dirtyFlags;

    static {
        // Each id maps to its slot; slot 0 is the root FrameLayout, so twenty-two ids need an
        // array of 23. ViewIds.headlineText is also used by the stats bindings, but each table is
        // searched only within its own layout, so the shared id does not clash.
        SparseIntArray viewIntArray = new SparseIntArray();
        viewIdMap = viewIntArray;
        viewIntArray.put(ViewIds.pageFrame, 1);
        viewIntArray.put(ViewIds.pageHeaderImage, 2);
        viewIntArray.put(ViewIds.pageRatingText, 3);
        viewIntArray.put(ViewIds.pageFooterText, 4);
        viewIntArray.put(ViewIds.pageTopDivider, 5);
        viewIntArray.put(ViewIds.pageHeaderLayout, 6);
        viewIntArray.put(ViewIds.headlineText, 7);
        viewIntArray.put(ViewIds.pageStatusText, 8);
        viewIntArray.put(ViewIds.pageNoteText, 9);
        viewIntArray.put(ViewIds.pageLinkText, 10);
        viewIntArray.put(ViewIds.pageTagText, 11);
        viewIntArray.put(ViewIds.pageTimeText, 12);
        viewIntArray.put(ViewIds.pageCountText, 13);
        viewIntArray.put(ViewIds.pageHintText, 14);
        viewIntArray.put(ViewIds.pageActionText, 15);
        viewIntArray.put(ViewIds.pageBottomDivider, 16);
        viewIntArray.put(ViewIds.pageDateText, 17);
        viewIntArray.put(ViewIds.pageRecyclerList, 18);
        viewIntArray.put(ViewIds.pageContentLayout, 19);
        viewIntArray.put(ViewIds.pageTitleText, 20);
        viewIntArray.put(ViewIds.pageAuthorText, 21);
        viewIntArray.put(ViewIds.pagePriceText, 22);
    }

    public RecyclerPageBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 23, includes, viewIdMap));
    }

    /**
     * Two FrameLayouts are involved: map[0] becomes rootFrame, while map[1] is passed to the
     * superclass as its fourth view argument; the two dividers, map[5] and map[16], are cast only
     * to View.
     */
    private RecyclerPageBinding(DataBindingComponent bindingComponent, View view, Object[] map) {
        // Arguments follow FragmentDialogCourseSettingBinding's parameter order, so slots appear scrambled:
        // for example map[20] is the title, map[7] the subtitle and map[4] the footer.
        super(bindingComponent, view, 0, (ImageView) map[2], (ConstraintLayout) map[6], (ConstraintLayout) map[19], (FrameLayout) map[1], (TextView) map[20], (TextView) map[7], (View) map[5], (View) map[16], (TextView) map[22], (TextView) map[3], (TextView) map[21], (RecyclerView) map[18], (TextView) map[17], (TextView) map[13], (TextView) map[12], (TextView) map[11], (TextView) map[10], (TextView) map[9], (TextView) map[8], (TextView) map[15], (TextView) map[14], (TextView) map[4]);

        this.dirtyFlags = -1L;

        this.rootFrame = (FrameLayout) map[0];
        // Only the root's layout tag is cleared; setRootTag then records this binding on the view
        // passed in.
        this.rootFrame.setTag(null);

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
        // Sets the flag under the lock, then asks ViewDataBinding to schedule executeBindings,
        // which resets it to 0.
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
        // Accepts any variable id and value but keeps nothing, so setting a variable never reaches
        // the views.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
