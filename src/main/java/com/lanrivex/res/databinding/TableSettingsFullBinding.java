/*
 * Maps a settings table layout with a FrameLayout root into the views that CourseUserDialogBinding
 * stores: a nested frame container, a header image, a title, a divider, a spacer, two side icons,
 * a TableLayout with four rows, four toggle buttons and nine labels. mapBindings walks the
 * inflated tree into twenty-six slots keyed by the static id map. The private constructor casts
 * each slot into the superclass's parameter order, keeps the root from slot 0, tags it with this
 * binding and requests a first rebind. With no variables or observed fields, the dirty flag
 * guarded by the instance lock is the only state.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.ViewIds;

/**
 * Binding with no variables for the settings table, supplying all 25 view fields of
 * CourseUserDialogBinding.
 */
public class TableSettingsFullBinding extends CourseUserDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Ids are numbered 1 to 25 in the order listed, not in row or label order; for example,
        // settings_label_one is slot 25 and settings_toggle_one is slot 16.
        sViewsWithIds.put(ViewIds.frame_container, 1);
        sViewsWithIds.put(ViewIds.settings_header_image, 2);
        sViewsWithIds.put(ViewIds.settings_title, 3);
        sViewsWithIds.put(ViewIds.settings_divider, 4);
        sViewsWithIds.put(ViewIds.settings_icon_left, 5);
        sViewsWithIds.put(ViewIds.settings_label_five, 6);
        sViewsWithIds.put(ViewIds.settings_label_nine, 7);
        sViewsWithIds.put(ViewIds.settings_label_seven, 8);
        sViewsWithIds.put(ViewIds.settings_icon_right, 9);
        sViewsWithIds.put(ViewIds.settings_label_four, 10);
        sViewsWithIds.put(ViewIds.settings_spacer, 11);
        sViewsWithIds.put(ViewIds.settings_table, 12);
        sViewsWithIds.put(ViewIds.settings_toggle_four, 13);
        sViewsWithIds.put(ViewIds.settings_toggle_three, 14);
        sViewsWithIds.put(ViewIds.settings_row_one, 15);
        sViewsWithIds.put(ViewIds.settings_toggle_one, 16);
        sViewsWithIds.put(ViewIds.settings_toggle_two, 17);
        sViewsWithIds.put(ViewIds.settings_row_three, 18);
        sViewsWithIds.put(ViewIds.settings_label_three, 19);
        sViewsWithIds.put(ViewIds.settings_label_six, 20);
        sViewsWithIds.put(ViewIds.settings_row_two, 21);
        sViewsWithIds.put(ViewIds.settings_label_two, 22);
        sViewsWithIds.put(ViewIds.settings_label_eight, 23);
        sViewsWithIds.put(ViewIds.settings_row_four, 24);
        sViewsWithIds.put(ViewIds.settings_label_one, 25);
    }

    /**
     * -1 sets every bit, so hasPendingBindings is true from creation.
     */
    private long mDirtyFlags = -1;

    private final @NonNull
    FrameLayout mRoot;

    public TableSettingsFullBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-six slots: the root at 0 plus the twenty-five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is written to any view; a rebind only clears the flag so that
            // hasPendingBindings turns false.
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
        // requestRebind schedules executePendingBindings instead of running executeBindings at
        // once.
        requestRebind();
    }


    private TableSettingsFullBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Casts follow CourseUserDialogBinding's parameter order; toggles go one to four (slots 16,
        // 17, 14, 13) and labels one to nine (slots 25, 22, 19, 10, 6, 20, 8, 23, 7).
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (FrameLayout) bindings[1]
                , (View) bindings[4]
                , (View) bindings[11]
                , (ImageView) bindings[5]
                , (ImageView) bindings[9]
                , (TextView) bindings[3]
                , (TableLayout) bindings[12]
                , (ToggleButton) bindings[16]
                , (ToggleButton) bindings[17]
                , (ToggleButton) bindings[14]
                , (ToggleButton) bindings[13]
                , (TableRow) bindings[15]
                , (TableRow) bindings[21]
                , (TableRow) bindings[18]
                , (TableRow) bindings[24]
                , (TextView) bindings[25]
                , (TextView) bindings[22]
                , (TextView) bindings[19]
                , (TextView) bindings[10]
                , (TextView) bindings[6]
                , (TextView) bindings[20]
                , (TextView) bindings[8]
                , (TextView) bindings[23]
                , (TextView) bindings[7]
        );


        this.mRoot = (FrameLayout) bindings[0];
        // Clears the root's tag once mapping is done; setRootTag then registers the binding on
        // root so DataBindingUtil.getBinding can find it.
        this.mRoot.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id and value, stores nothing, and reports them as set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }
}
