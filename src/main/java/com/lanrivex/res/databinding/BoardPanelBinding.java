/*
 * Binds the board panel layout. Its ConstraintLayout root and thirteen views with ids are mapped
 * once into a fourteen-slot array, cast to their widget types and passed to BoardSettingsBinding.
 * The binding holds no variables and observes no fields, so invalidateAll only sets one dirty bit
 * and requests a rebind, and executeBindings just clears that bit.
 */
package com.lanrivex.res.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanrivex.res.R;

public class BoardPanelBinding extends BoardSettingsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The constructor reads these slot numbers back by number, so renumbering an id needs the
        // matching change in the argument list below.
        sViewsWithIds.put(R.id.board_panel_layout, 1);
        sViewsWithIds.put(R.id.board_panel_toolbar, 2);
        sViewsWithIds.put(R.id.board_check_one, 3);
        sViewsWithIds.put(R.id.board_check_two, 4);
        sViewsWithIds.put(R.id.board_check_three, 5);
        sViewsWithIds.put(R.id.board_check_four, 6);
        sViewsWithIds.put(R.id.board_panel_overlay, 7);
        sViewsWithIds.put(R.id.board_check_five, 8);
        sViewsWithIds.put(R.id.board_panel_title, 9);
        sViewsWithIds.put(R.id.board_check_six, 10);
        sViewsWithIds.put(R.id.board_panel_list, 11);
        sViewsWithIds.put(R.id.board_panel_image, 12);
        sViewsWithIds.put(R.id.board_panel_card, 13);
    }

    // views
    private final ConstraintLayout rootLayout;

    public BoardPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 14 slots cover the root at index 0 and the thirteen ids at 1 through 13; an id not
        // found in the inflated tree leaves its slot null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private BoardPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow BoardSettingsBinding's parameter order, not slot order: the first is
        // slot 9, board_panel_title, as a TextView, and the last is slot 11, board_panel_list, as
        // a RecyclerView. Each cast throws ClassCastException if the layout uses another widget
        // type for that id.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (com.zalroren.common.view.CustomBoardCardView) bindings[13]
            , (com.zalroren.common.view.CustomBoardCheckBox) bindings[4]
            , (com.zalroren.common.view.CustomBoardImageView) bindings[12]
            , (com.zalroren.common.view.CustomBoardCheckBox) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.zalroren.common.view.CustomBoardCheckBox) bindings[5]
            , (com.zalroren.common.view.CustomBoardCheckBox) bindings[6]
            , (com.zalroren.common.view.CustomBoardCheckBox) bindings[3]
            , (com.zalroren.common.view.CustomBoardCheckBox) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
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
