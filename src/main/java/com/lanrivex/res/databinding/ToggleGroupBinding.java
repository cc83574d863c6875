/*
 * Binds a toggle group layout to AbstractToggleBinding. A LinearLayout root and sixteen views with
 * ids are mapped into a seventeen-slot array, and each id view fills one of the parent's sixteen
 * fields. The binding keeps no variables and observes no fields, so rebinding only sets or clears
 * one dirty bit.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.R;

public class ToggleGroupBinding extends AbstractToggleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots follow insertion order, not the view names: toggle_title is slot 1 and
        // toggle_seven is slot 3.
        sViewsWithIds.put(R.id.toggle_title, 1);
        sViewsWithIds.put(R.id.toggle_label_two, 2);
        sViewsWithIds.put(R.id.toggle_seven, 3);
        sViewsWithIds.put(R.id.toggle_right_frame, 4);
        sViewsWithIds.put(R.id.toggle_four, 5);
        sViewsWithIds.put(R.id.toggle_one, 6);
        sViewsWithIds.put(R.id.toggle_six, 7);
        sViewsWithIds.put(R.id.toggle_left_frame, 8);
        sViewsWithIds.put(R.id.toggle_two, 9);
        sViewsWithIds.put(R.id.toggle_space_left, 10);
        sViewsWithIds.put(R.id.toggle_label_one, 11);
        sViewsWithIds.put(R.id.toggle_icon, 12);
        sViewsWithIds.put(R.id.toggle_space_right, 13);
        sViewsWithIds.put(R.id.toggle_label_three, 14);
        sViewsWithIds.put(R.id.toggle_three, 15);
        sViewsWithIds.put(R.id.toggle_five, 16);
    }

    // views
    private final LinearLayout rootLayout;

    public ToggleGroupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 17 slots are the root at 0 and the ids at 1 through 16.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ToggleGroupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow AbstractToggleBinding's field order. toggle_one through toggle_seven,
        // in slots 6, 9, 15, 5, 16, 7 and 3, land in userAuth, userBigstage, userChat,
        // userGroupStage, userKickOut, userMic and userStage, and slot 12, toggle_icon, becomes
        // userPraiseImg. Since the seven toggles share a type, reordering them compiles but
        // rewires the fields.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.Space) bindings[10]
            , (android.widget.Space) bindings[13]
            , (android.widget.ToggleButton) bindings[6]
            , (android.widget.ToggleButton) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ToggleButton) bindings[15]
            , (android.widget.ToggleButton) bindings[5]
            , (android.widget.ToggleButton) bindings[16]
            , (android.widget.ToggleButton) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ToggleButton) bindings[3]
        );
        // The root is slot 0, kept privately and not passed to the parent.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll here replaces the all-ones start value with 0x1L and requests the first
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
