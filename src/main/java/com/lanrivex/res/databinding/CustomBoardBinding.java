/*
 * Holds the two CustomBoardImageView references, left and right, that a concrete subclass finds in
 * the inflated tree and stores once through the protected constructor.
 */
package com.lanrivex.res.databinding;

import androidx.databinding.ViewDataBinding;

public abstract class CustomBoardBinding extends ViewDataBinding {
    public final com.zalroren.common.view.CustomBoardImageView boardImageLeft;
    public final com.zalroren.common.view.CustomBoardImageView boardImageRight;

    protected CustomBoardBinding(Object _bindingComponent,
        android.view.View rootView,
        int _localFieldCount,
        com.zalroren.common.view.CustomBoardImageView boardImageLeft,
        com.zalroren.common.view.CustomBoardImageView boardImageRight) {
        super(_bindingComponent, rootView, _localFieldCount);
        this.boardImageLeft = boardImageLeft;
        this.boardImageRight = boardImageRight;
    }
}
