/*
 * Fills the view fields of ExamReportBinding from a fourteen-slot inflated layout and binds no
 * data to them. The public constructor maps the views by id. The private one passes thirteen child
 * slots to the superclass and keeps slot 0 in its own rootLayout field, then clears that view's
 * tag, tags root with this binding and marks everything dirty. executeBindings() does no view
 * work; it only resets the dirty flags so that hasPendingBindings() turns false.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ResourceIds;

public class DetailHeaderBinding extends ExamReportBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Thirteen ids fill slots 1 to 13, and none maps to 0, which holds the tagged root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view id -> slot in the bindings array
    static {
        sViewsWithIds.put(ResourceIds.reportHeaderLayout, 1);
        sViewsWithIds.put(ResourceIds.reportHeaderBackground, 2);
        sViewsWithIds.put(ResourceIds.reportHeaderDivider, 3);
        sViewsWithIds.put(ResourceIds.reportScoreLayout, 4);
        sViewsWithIds.put(ResourceIds.reportScoreText, 5);
        sViewsWithIds.put(ResourceIds.reportMarkView, 6);
        sViewsWithIds.put(ResourceIds.reportIconImage, 7);
        sViewsWithIds.put(ResourceIds.reportDetailLayout, 8);
        sViewsWithIds.put(ResourceIds.reportDetailText, 9);
        sViewsWithIds.put(ResourceIds.reportLineView, 10);
        sViewsWithIds.put(ResourceIds.reportArrowImage, 11);
        sViewsWithIds.put(ResourceIds.reportFooterLayout, 12);
        sViewsWithIds.put(ResourceIds.reportFooterDivider, 13);
    }

    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public DetailHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 is the thirteen id slots plus the root slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value counts as pending, so 1 serves as well as the initial -1.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private DetailHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass order differs from slot order: it starts with the line view at 10 and the
        // arrow image at 11 and ends with the score text at 5. Each cast must match the view
        // actually found at that slot, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
                , (View) bindings[10]
                , (ImageView) bindings[11]
                , (ImageView) bindings[7]
                , (View) bindings[6]
                , (View) bindings[2]
                , (View) bindings[13]
                , (TextView) bindings[9]
                , (RelativeLayout) bindings[8]
                , (RelativeLayout) bindings[4]
                , (ConstraintLayout) bindings[1]
                , (View) bindings[3]
                , (ConstraintLayout) bindings[12]
                , (TextView) bindings[5]
        );
        // The root is kept in this class rather than passed to the superclass.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
